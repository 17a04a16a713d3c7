package com.quabevan.codybones;

import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.preference.PreferenceActivity;

//Settings screen: xml/preferences in the store that the helper names for get_widgetId().

public abstract class CodyBonesPreferencesActivityL extends PreferenceActivity {
	public abstract CodyBonesPreferenceHelper makePreferenceHelper();

	//the app's default store
	public int get_widgetId() { return AppWidgetManager.INVALID_APPWIDGET_ID; }

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName(makePreferenceHelper().get_preferencesName(this, get_widgetId()));
		addPreferencesFromResource(R.xml.preferences);
	}
}
