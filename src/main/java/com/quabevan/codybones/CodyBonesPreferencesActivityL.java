/*
 * A settings screen that points its PreferenceManager at the store the helper names for
 * get_widgetId, which is the app's store by default. The preferences from R.xml.preferences then
 * read and write that store.
 */
package com.quabevan.codybones;

import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.preference.PreferenceActivity;

//Settings screen on the store that the helper names.

public abstract class CodyBonesPreferencesActivityL extends PreferenceActivity {
	public abstract CodyBonesPreferenceHelper makePreferenceHelper();

	public int get_widgetId() { return AppWidgetManager.INVALID_APPWIDGET_ID; }

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The name is set before the preferences are added, so they load their values from this
		// store.
		getPreferenceManager().setSharedPreferencesName(makePreferenceHelper().get_preferencesName(this, get_widgetId()));
		addPreferencesFromResource(R.xml.preferences);
	}
}
