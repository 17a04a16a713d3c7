/*
 * A configure screen for one widget. The widget id in the launching intent chooses the store.
 * onCreate adds a list preference whose choices are the visible entries: labels are shown, and
 * guids are stored under option_widget_root_guidstr. finish returns the widget id and broadcasts
 * an update for it.
 */
package com.quabevan.codybones;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;

import java.util.ArrayList;

//A widget's configure screen: its own settings and the entry it opens the app at.

public abstract class CodyBonesWidgetPreferenceActivityL extends CodyBonesPreferencesActivityL {
	public abstract Class get_WidgetClass();
	public abstract EntryManager makeEntryManager();

	@Override public int get_widgetId() {
		// super.onCreate calls this override, so the screen edits the store "widget_<id>".
		return getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EntryManager emanager = makeEntryManager();
		// setup loads this widget's settings, so the choices follow the widget's sort mode.
		emanager.setup(this, null, get_WidgetClass(), get_widgetId());
		ArrayList<EntryObject> entries = emanager.get_visibleentries();
		String[] labels = new String[entries.size()];
		String[] guids = new String[entries.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = entries.get(i).get_displaylabel_forlistviewentry();
			guids[i] = entries.get(i).get_guidstring();
		}
		ListPreference rootpref = new ListPreference(this);
		rootpref.setKey("option_widget_root_guidstr");
		rootpref.setTitle("Open the app at");
		rootpref.setEntries(labels);
		// The stored value is the guid, which CodyBonesPreferenceHelperL reads back as
		// option_widget_root_guidstr.
		rootpref.setEntryValues(guids);
		getPreferenceScreen().addPreference(rootpref);
	}

	@Override public void finish() {
		int[] widgetIds = { get_widgetId() };
		// The widget host adds the widget only when its configure activity returns RESULT_OK with
		// the widget id.
		setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetIds[0]));
		// This explicit update makes onUpdate run for this widget, so new colours are applied at
		// once.
		sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, this, get_WidgetClass())
			.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds));
		super.finish();
	}
}
