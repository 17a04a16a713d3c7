/*
 * Widget configuration screen tied to this app's widget provider, preference helper and entry
 * manager; the helper and the manager are built new on each call.
 */
package com.quabevan.pointmotivator;

import com.quabevan.codybones.CodyBonesPreferenceHelper;
import com.quabevan.codybones.CodyBonesWidgetPreferenceActivityL;
import com.quabevan.codybones.EntryManager;

//////////////////////////////////////////////////////////////////////////////
//WidgetPreferenceActivity for this app
//////////////////////////////////////////////////////////////////////////////

public class WidgetPreferenceActivity_App extends CodyBonesWidgetPreferenceActivityL {

    /**
     * WidgetProvider_App names this class as its configurator, which links the two in both
     * directions.
     */
    @Override public Class get_WidgetClass() { return WidgetProvider_App.class; }
    @Override public CodyBonesPreferenceHelper makePreferenceHelper() {
        return new PreferenceHelper_App();
    }
    @Override public EntryManager makeEntryManager() { return new EntryManager_App(); }
}
