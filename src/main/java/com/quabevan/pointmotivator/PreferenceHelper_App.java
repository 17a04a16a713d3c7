/*
 * Holds this app's widget options: font scale percent, the label shown before the score, whether
 * that label shows, and whether the widget shows its entry list. loadFromPreferences_App fills
 * them after the base helper has loaded its own options.
 */
package com.quabevan.pointmotivator;

import android.content.SharedPreferences;

import com.quabevan.codybones.CodyBonesPreferenceHelperL;

//////////////////////////////////////////////////////////////////////////////
//Helper class for managing preferences for this app
//////////////////////////////////////////////////////////////////////////////

public class PreferenceHelper_App extends CodyBonesPreferenceHelperL {

    /**
     * These start values hold only until loadFromPreferences_App runs. The load falls back to the
     * same values except for the label, whose fallback there is 'Current Score:'.
     */
    int option_widget_fontscale = 100; //scaling percent of default font used for widget
    String option_prescore_label = "";
    boolean option_show_prescorelabel = true;
    boolean option_showentrylist = false;

    public int get_option_widget_fontscale() { return option_widget_fontscale; }
    public String get_option_prescore_label() { return option_prescore_label; }
    /**
     * Package-private, and read by WidgetProvider_App, which is in this package.
     */
    boolean get_option_show_prescorelabel() { return option_show_prescorelabel; }
    boolean get_option_showentrylist() { return option_showentrylist; }

    @Override public void loadFromPreferences_App(SharedPreferences prefs, SharedPreferences default_prefs) {
        super.loadFromPreferences_App(prefs,default_prefs);
        //app-specific config for ourself
        option_widget_fontscale = get_preferenceoption_int(prefs,default_prefs,"option_widget_fontscale",100);
        option_prescore_label = get_preferenceoption_string(prefs,default_prefs,"option_prescore_label","Current Score:");
        option_show_prescorelabel = get_preferenceoption_boolean(prefs,default_prefs,"option_show_prescorelabel",true);
        option_showentrylist = get_preferenceoption_boolean(prefs,default_prefs,"option_showentrylist",false);
    }

}
