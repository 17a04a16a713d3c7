package com.quabevan.pointmotivator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevan.codybones.Cb_CalcDialogFragment;
import com.quabevan.codybones.EntryObject;
import com.quabevan.codybones.EntryObject_PointScorer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	//the app as the launcher starts it, with the given start intent's extras
	static ActivityController<MainActivity_App> launch(Intent extras) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		if (extras != null) intent.putExtras(extras);
		return Robolectric.buildActivity(MainActivity_App.class, intent.setClassName(app, info.activityInfo.name)).setup();
	}

	static void clickMenu(MainActivity_App activity, String title) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().toString().equals(title)) activity.onOptionsItemSelected(menu.getItem(i));
	}

	//through the menu's "New Point Scorer" dialog
	static void addEntry(MainActivity_App activity, String label, String points) {
		clickMenu(activity, "New Point Scorer");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ViewGroup form = (ViewGroup)shadowOf(dialog).getView();
		((EditText)form.getChildAt(0)).setText(label);
		((EditText)form.getChildAt(1)).setText(points);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ListView list(MainActivity_App activity) {
		shadowOf(Looper.getMainLooper()).idle();
		return activity.findViewById(R.id.listView_entries);
	}

	static String text(android.view.View parent, int id) {
		return ((TextView)parent.findViewById(id)).getText().toString();
	}

	static String score(MainActivity_App activity) {
		return text(activity.getWindow().getDecorView(), R.id.textView_score);
	}

	static String latestHistoryLine(MainActivity_App activity) {
		java.util.ArrayList<String> log = activity.get_emanager_app().get_historylog();
		return log.get(log.size() - 1);
	}

	@Test public void launcherStartsScreenWithScoreAndEntries() {
		MainActivity_App activity = launch(null).get();
		assertEquals("Current Score:", text(activity.getWindow().getDecorView(), R.id.textView_scoreLabel));
		assertEquals("0", score(activity));
		addEntry(activity, "Run", "5");
		ListView list = list(activity);
		assertEquals("Run", text(list.getChildAt(0), R.id.textView_entryLabel));
		assertEquals("+5", text(list.getChildAt(0), R.id.buttonPoints));
	}

	@Test public void newPointScorerTakesNegativePointsAndRefusesOthers() {
		MainActivity_App activity = launch(null).get();
		addEntry(activity, "Junk food", "");
		assertEquals("Points must be a whole number", ShadowToast.getTextOfLatestToast());
		addEntry(activity, "Junk food", "-3");
		ListView list = list(activity);
		assertEquals(1, list.getCount());
		assertEquals("-3", text(list.getChildAt(0), R.id.buttonPoints));
	}

	@Test public void pointsTapAddsToScoreLogsAndSaves() throws Exception {
		MainActivity_App activity = launch(null).get();
		addEntry(activity, "Run", "5");
		list(activity).getChildAt(0).findViewById(R.id.buttonPoints).performClick();
		assertEquals("5", score(activity));
		assertTrue(latestHistoryLine(activity).endsWith("Run +5"));
		assertEquals("Run      +5", ShadowToast.getTextOfLatestToast());
		String saved = new String(Files.readAllBytes(new File(activity.getFilesDir(), "entrydata.json").toPath()));
		assertTrue(saved.contains("\"currentScore\":5"));
	}

	@Test public void historyModifyScoreTakesSumAndKeepsScoreOnOtherText() {
		MainActivity_App activity = launch(null).get();
		addEntry(activity, "Run", "5");
		list(activity).getChildAt(0).findViewById(R.id.buttonPoints).performClick();
		for (String typed : new String[] { "150*2", "lots" }) {
			activity.findViewById(R.id.layout_appcustomtop).performClick();
			AlertDialog log = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("History", shadowOf(log).getTitle().toString());
			log.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog calc = (AlertDialog)((Cb_CalcDialogFragment)activity.getSupportFragmentManager()
				.findFragmentByTag("fragment_calcdialog")).getDialog();
			EditText field = (EditText)shadowOf(calc).getView();
			assertEquals(typed.equals("lots") ? "300" : "5", field.getText().toString());
			field.setText(typed);
			calc.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("300", score(activity));
			String shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
			assertTrue(shown.startsWith(latestHistoryLine(activity)));
			assertTrue(latestHistoryLine(activity).endsWith("Reset score to 300 points"));
		}
	}

	@Test public void superchargeShowsToast() {
		MainActivity_App activity = launch(null).get();
		clickMenu(activity, "Supercharge");
		assertEquals("SUPERCHARGE!", ShadowToast.getTextOfLatestToast());
	}

	@Test public void dataSurvivesRestartAndIsReloadedOnResume() {
		ActivityController<MainActivity_App> controller = launch(null);
		addEntry(controller.get(), "Run", "5");
		list(controller.get()).getChildAt(0).findViewById(R.id.buttonPoints).performClick();
		controller.pause().stop().destroy();
		controller = launch(null);
		MainActivity_App activity = controller.get();
		assertEquals("5", score(activity));
		assertEquals("Run", text(list(activity).getChildAt(0), R.id.textView_entryLabel));
		assertTrue(latestHistoryLine(activity).endsWith("Run +5"));
		//the widget's own manager changes the saved data meanwhile
		EntryManager_App other = new EntryManager_App();
		other.setup(activity, null, WidgetProvider_App.class, -1);
		other.setCurrentScore(40);
		other.considerAutoSaveData(false);
		controller.pause().resume();
		assertEquals("40", score(activity));
	}

	@Test public void longPressDeletesEntry() {
		MainActivity_App activity = launch(null).get();
		addEntry(activity, "Run", "5");
		EntryObject entry = activity.get_emanager_app().get_eadapter().getItem(0);
		list(activity).getChildAt(0).findViewById(R.id.textView_entryLabel).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(0, list(activity).getCount());
		assertFalse(activity.get_emanager_app().genericEntryObjectTriggerCallback(entry,
			activity.getString(R.string.triggerCallbackTypeName_clickScoreAdd)));
		assertEquals("0", score(activity));
	}

	//many entries, so that the list can scroll; returns the guid of the 16th
	static String addManyEntries(MainActivity_App activity) {
		for (int i = 0; i < 30; i++) activity.get_emanager_app().addNewEntry(EntryObject_PointScorer.get_static_class_uniqueidstr(), "E" + i, "1");
		return activity.get_emanager_app().get_eadapter().getItem(15).get_guidstring();
	}

	static void assertScrolledToSixteenth(MainActivity_App activity) {
		assertEquals(15, list(activity).getFirstVisiblePosition());
	}

	@Test public void gotoSectionStartScrollsToEntry() {
		ActivityController<MainActivity_App> first = launch(null);
		String guid = addManyEntries(first.get());
		first.pause().stop().destroy();
		Intent extras = new Intent()
			.putExtra("cbOnStartAction", "gotoSection")
			.putExtra("cbGotoSectionGuid", guid);
		assertScrolledToSixteenth(launch(extras).get());
	}

	@Test public void dayChangeAlarmPostsNotificationThatOpensApp() {
		MainActivity_App activity = launch(null).get();
		activity.get_emanager_app().addToCurrentScore(3, "Walk");
		activity.get_emanager_app().considerAutoSaveData(false);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(0, at.get(Calendar.HOUR_OF_DAY) + at.get(Calendar.MINUTE));
		long wait = alarm.getTriggerAtMs() - System.currentTimeMillis();
		assertTrue(wait > 0 && wait <= AlarmManager.INTERVAL_DAY);
		activity.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
		shadowOf(Looper.getMainLooper()).idle();
		Notification shown = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals("Point Motivator", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(latestHistoryLine(activity), shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(MainActivity_App.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
