/*
 * An abstract main activity that subclasses complete by naming the alarm receiver, settings
 * activity and widget provider classes and by making the entry manager. onCreate builds the
 * manager on the app's own settings store, lets subclasses register entry types, binds the list to
 * the manager's adapter and schedules the daily alarm. onResume reloads settings and data and
 * jumps to a section named in the intent; onPause saves only changed data. The options menu joins
 * the manager's "New" items with a fixed Settings item.
 */
package com.quabevan.codybones;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.GregorianCalendar;

//Main activity: entry list, main menu and the daily alarm.

public abstract class CodyBonesMainActivityL extends FragmentActivity {
	/**
	 * This id sits below EntryManagerL's new-entry ids, which start at 1000, so the two sets never
	 * collide.
	 */
	static final int MENU_ID_SETTINGS = 999;
	protected EntryManager emanager;

	public abstract Class get_AlarmReceiverClass();
	public abstract Class get_PreferencesActivityClass();
	public abstract Class get_WidgetProviderClass();
	public abstract EntryManager makeEntryManager();

	/**
	 * This assumes makeEntryManager returned an EntryManagerL; the menu methods rely on it.
	 */
	public EntryManagerL get_emanagerl() { return (EntryManagerL)emanager; }
	public void addEmanagerEntryTypes() {}
	public void addEmanagerMenuCreateableEntryTypes() {}
	public void onAcceptCalcDialog(String newval, String calctag) {}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		emanager = makeEntryManager();
		// The activity is both context and activity, so the manager can open dialogs; setup
		// already loads the settings and data.
		emanager.setup(this, this, get_WidgetProviderClass(), AppWidgetManager.INVALID_APPWIDGET_ID);
		// These hooks run after the data is loaded; by default both do nothing.
		addEmanagerEntryTypes();
		addEmanagerMenuCreateableEntryTypes();
		((ListView)findViewById(R.id.listView_entries)).setAdapter(emanager.get_eadapter());
		// This runs on every onCreate; setting the alarm again with an equal PendingIntent
		// replaces the earlier alarm.
		scheduleDayChangeAlarm();
	}

	@Override protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// onResume reads getIntent, so a later intent's goto-section request must replace the
		// stored one.
		setIntent(intent);
	}

	//the widget may have changed them
	@Override protected void onResume() {
		super.onResume();
		emanager.reloadPreferencesAndData();
		gotoSectionFromIntent(getIntent());
	}

	@Override protected void onPause() {
		super.onPause();
		// false means the data is written only when it is dirty.
		emanager.considerAutoSaveData(false);
	}

	public void gotoSectionFromIntent(Intent intent) {
		String startaction = getString(R.string.bundleVarname_cbOnStartAction);
		if (!getString(R.string.bundleVarval_cbOnStartAction_GotoSection).equals(intent.getStringExtra(startaction))) return;
		// The extra is removed so later resumes with the same intent don't jump again.
		intent.removeExtra(startaction);
		String guid = intent.getStringExtra(getString(R.string.bundleVarname_cbGotoSectionGuid));
		EntryObjectListA eadapter = emanager.get_eadapter();
		final ListView list = findViewById(R.id.listView_entries);
		for (int i = 0; i < eadapter.getCount(); i++) {
			// A missing guid extra is null, equals is then false for every row, and nothing is
			// selected.
			if (!eadapter.getItem(i).get_guidstring().equals(guid)) continue;
			final int position = i;
			//posted: a selection made before the list's first layout is lost
			list.post(new Runnable() { public void run() { list.setSelection(position); } });
		}
	}

	public void scheduleDayChangeAlarm() {
		Calendar now = Calendar.getInstance();
		// Tomorrow at 00:00 local time; the lenient calendar rolls day 32 over, so on 31 January
		// it gives 1 February.
		Calendar daychange = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH) + 1);
		PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, get_AlarmReceiverClass()),
			PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// RTC does not wake the device; an alarm due during sleep is delivered when the device
		// next wakes.
		getSystemService(AlarmManager.class).setRepeating(AlarmManager.RTC, daychange.getTimeInMillis(),
			AlarmManager.INTERVAL_DAY, alarmIntent);
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) { return buildMainMenu(menu); }

	public boolean buildMainMenu(Menu menu) {
		get_emanagerl().addMenuCreatableItems(menu);
		menu.add(Menu.NONE, MENU_ID_SETTINGS, Menu.NONE, "Settings");
		return true;
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_ID_SETTINGS) {
			startActivity(new Intent(this, get_PreferencesActivityClass()));
			return true;
		}
		// The manager gets the id first; ids it doesn't own go to the framework.
		return get_emanagerl().handleMenuItem(item.getItemId()) || super.onOptionsItemSelected(item);
	}

	public void showToast(String s) { Toast.makeText(this, s, Toast.LENGTH_SHORT).show(); }
}
