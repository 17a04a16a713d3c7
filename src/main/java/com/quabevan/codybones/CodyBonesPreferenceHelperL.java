/*
 * Adds the widget options to the helper. loadFromPreferences_App first loads the base options,
 * then reads each widget option through the same store-then-app fallback. Booleans must be stored
 * as Boolean and colours as text; otherwise the defaults here apply.
 */
package com.quabevan.codybones;

import android.content.SharedPreferences;
import android.graphics.Color;

//Preference helper with the widget options.

public class CodyBonesPreferenceHelperL extends CodyBonesPreferenceHelper {
	String option_widget_root_guidstr = ""; //entry the widget opens the app at; "" for none
	boolean option_widget_custom_background = false;
	/**
	 * This is used when the stored text is not a colour; the widget applies the background colour
	 * only while option_widget_custom_background is true.
	 */
	int option_widget_custom_background_colorval = Color.DKGRAY;
	boolean option_widget_custom_foreground = false;
	int option_widget_custom_foreground_colorval = Color.WHITE;

	public String get_option_widget_root_guidstr() { return option_widget_root_guidstr; }
	public boolean get_option_widget_custom_background() { return option_widget_custom_background; }
	public int get_option_widget_custom_background_colorval() { return option_widget_custom_background_colorval; }
	public boolean get_option_widget_custom_foreground() { return option_widget_custom_foreground; }
	public int get_option_widget_custom_foreground_colorval() { return option_widget_custom_foreground_colorval; }

	@Override public void loadFromPreferences_App(SharedPreferences prefs, SharedPreferences default_prefs) {
		// The base options are loaded first, so the sort mode and font scale are set too.
		super.loadFromPreferences_App(prefs, default_prefs);
		option_widget_root_guidstr = get_preferenceoption_string(prefs, default_prefs, "option_widget_root_guidstr", "");
		option_widget_custom_background = get_preferenceoption_boolean(prefs, default_prefs, "option_widget_custom_background", false);
		option_widget_custom_background_colorval = get_preferenceoption_color(prefs, default_prefs, "option_widget_custom_background_colorval", Color.DKGRAY);
		option_widget_custom_foreground = get_preferenceoption_boolean(prefs, default_prefs, "option_widget_custom_foreground", false);
		option_widget_custom_foreground_colorval = get_preferenceoption_color(prefs, default_prefs, "option_widget_custom_foreground_colorval", Color.WHITE);
	}

	//colours are typed as "#rrggbb"
	public int get_preferenceoption_color(SharedPreferences prefs, SharedPreferences default_prefs, String key, int defaultval) {
		// For example, "#ff0000" gives opaque red; text that Color.parseColor rejects throws
		// IllegalArgumentException, which is caught here, and defaultval is returned.
		try { return Color.parseColor(get_preferenceoption_string(prefs, default_prefs, key, "").trim()); }
		catch (RuntimeException e) { return defaultval; } //"" fails with an index exception
	}
}
