/*
 * Holds the settings of one store. loadPreferences turns a widget id into a store name, then
 * loadFromPreferences_App fills the option fields. Each typed getter takes the raw value from
 * whichever store holds the key and keeps the code's default when the value is missing or of
 * another type. Subclasses override loadFromPreferences_App to read more options.
 */
package com.quabevan.codybones;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

//Settings of one store, read from prefs, then default_prefs (the app's), then the code's default.

public class CodyBonesPreferenceHelper {
	/**
	 * "" means no sort mode; EntryManager passes it to getCustomSortComparator.
	 */
	String option_sortmode = "";
	int option_fontscale = 100; //percent

	public String get_option_sortmode() { return option_sortmode; }
	public int get_option_fontscale() { return option_fontscale; }

	//a widget's store, or the app's for INVALID_APPWIDGET_ID
	public String get_preferencesName(Context context, int widgetId) {
		// For the app itself, both stores given to loadFromPreferences_App are the same default
		// store.
		if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) return PreferenceManager.getDefaultSharedPreferencesName(context);
		// For example, widget 42 uses the store "widget_42".
		return "widget_" + widgetId;
	}

	public void loadPreferences(Context context, int widgetId) {
		loadFromPreferences_App(context.getSharedPreferences(get_preferencesName(context, widgetId), Context.MODE_PRIVATE),
			PreferenceManager.getDefaultSharedPreferences(context));
	}

	public void loadFromPreferences_App(SharedPreferences prefs, SharedPreferences default_prefs) {
		option_sortmode = get_preferenceoption_string(prefs, default_prefs, "option_sortmode", "");
		option_fontscale = get_preferenceoption_int(prefs, default_prefs, "option_fontscale", 100);
	}

	Object get_preferenceoption(SharedPreferences prefs, SharedPreferences default_prefs, String key) {
		// If prefs holds the key, its value is used even when it has the wrong type; the app store
		// is not tried then. If neither store has the key, the result is null.
		return (prefs.contains(key) ? prefs : default_prefs).getAll().get(key);
	}

	public String get_preferenceoption_string(SharedPreferences prefs, SharedPreferences default_prefs, String key, String defaultval) {
		Object val = get_preferenceoption(prefs, default_prefs, key);
		// Null and values that are not strings both give defaultval.
		return val instanceof String ? (String)val : defaultval;
	}

	public boolean get_preferenceoption_boolean(SharedPreferences prefs, SharedPreferences default_prefs, String key, boolean defaultval) {
		Object val = get_preferenceoption(prefs, default_prefs, key);
		return val instanceof Boolean ? (Boolean)val : defaultval;
	}

	//ints are stored as text by the settings screen
	public int get_preferenceoption_int(SharedPreferences prefs, SharedPreferences default_prefs, String key, int defaultval) {
		// Missing values give "" and then defaultval; " 120 " gives 120. A value stored as an
		// Integer is not a String, so it also gives defaultval.
		try { return Integer.parseInt(get_preferenceoption_string(prefs, default_prefs, key, "").trim()); }
		catch (NumberFormatException e) { return defaultval; }
	}
}
