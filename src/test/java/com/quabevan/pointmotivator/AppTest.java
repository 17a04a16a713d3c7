/*
 * Robolectric tests that drive the app as a user and a launcher would: they start the main screen
 * from a launcher intent, press menu items, dialog buttons, list rows and widget views, then check
 * the score text, history log, toasts, the saved file, preferences, alarms and notifications. The
 * fields give each test the application, its widget shadow and the default preferences, all set up
 * again for every test instance. The helpers idle the main looper before reading list rows,
 * because rows and widget updates appear only after posted work has run.
 */
package com.quabevan.pointmotivator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.appwidget.AppWidgetManager;
import android.content.*;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.*;
import android.view.*;
import android.widget.*;

import com.quabevan.codybones.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The Config line installs the shadow below for every test, so each AppWidgetManager call in these
 * tests goes through it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.ShadowPartialUpdate.class)
public class AppTest {
	//Robolectric leaves partial widget updates out; this reapplies them, as a launcher does
	@Implements(AppWidgetManager.class)
	public static class ShadowPartialUpdate extends ShadowAppWidgetManager {
		@Implementation protected void partiallyUpdateAppWidget(int id, RemoteViews views) {
			// Applies the partial RemoteViews onto the view the shadow already holds for that id.
			// Later getViewFor calls then show the changed text instead of the first full update.
			views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
		}
	}

	Application app = RuntimeEnvironment.getApplication();
	ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
	SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(app);

	//the app as the launcher starts it, with the start intent's extras
	ActivityController<MainActivity_App> launch(Intent extras) {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// The activity is found through the manifest's MAIN/LAUNCHER filter rather than named
		// directly, so the launch fails here with a null pointer if that filter is missing.
		intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		// setup() takes the activity through create, start, resume and visible. A null argument
		// leaves the intent without extras.
		return Robolectric.buildActivity(MainActivity_App.class, extras == null ? intent : intent.putExtras(extras)).setup();
	}

	/**
	 * Runs every task posted to the main looper. List rows, dialogs and widget updates only exist
	 * after this.
	 */
	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	static void clickMenu(MainActivity_App activity, String title) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		// Only an item whose title matches exactly is selected. A title with no match does
		// nothing, without an error.
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().toString().equals(title)) activity.onOptionsItemSelected(menu.getItem(i));
	}

	static AlertDialog dialog() { return ShadowAlertDialog.getLatestAlertDialog(); }
	static void clickDialog(AlertDialog dialog, int button) { dialog.getButton(button).performClick(); idle(); }

	static void addEntry(MainActivity_App activity, String label, String points) {
		clickMenu(activity, "New Point Scorer");
		// Relies on the form's order: child 0 is the label field and child 1 is the points field.
		ViewGroup form = (ViewGroup)shadowOf(dialog()).getView();
		((EditText)form.getChildAt(0)).setText(label);
		((EditText)form.getChildAt(1)).setText(points);
		clickDialog(dialog(), AlertDialog.BUTTON_POSITIVE);
	}

	static View row(MainActivity_App activity, int i) {
		idle();
		// getChildAt returns null for a position with no laid-out row, which the tests use to mean
		// that no entry exists.
		return ((ListView)activity.findViewById(R.id.listView_entries)).getChildAt(i);
	}

	static String text(View parent, int id) { return ((TextView)parent.findViewById(id)).getText().toString(); }
	static String score(Activity activity) { return text(activity.getWindow().getDecorView(), R.id.textView_score); }

	static String latestHistoryLine(MainActivity_App activity) {
		ArrayList<String> log = activity.get_emanager_app().get_historylog();
		// Throws when the log is empty, so callers need at least one scoring step first.
		return log.get(log.size() - 1);
	}

	//main screen

	@Test public void launcherStartsScreenWithScoreAndEntries() {
		MainActivity_App activity = launch(null).get();
		assertEquals("0", score(activity));
		addEntry(activity, "Run", "5");
		assertEquals("Run", text(row(activity, 0), R.id.textView_entryLabel));
		assertEquals("+5", text(row(activity, 0), R.id.buttonPoints));
	}

	@Test public void newPointScorerTakesNegativePointsAndRefusesNone() {
		MainActivity_App activity = launch(null).get();
		addEntry(activity, "Snack", "");
		// Empty points text is rejected with a toast and adds no row. The later "-3" is shown
		// without a plus sign.
		assertEquals("Points must be a whole number", ShadowToast.getTextOfLatestToast());
		assertNull(row(activity, 0));
		addEntry(activity, "Snack", "-3");
		assertEquals("-3", text(row(activity, 0), R.id.buttonPoints));
	}

	@Test public void pointsTapAddsToScoreLogsAndSaves() throws Exception {
		MainActivity_App activity = launch(null).get();
		addEntry(activity, "Run", "5");
		row(activity, 0).findViewById(R.id.buttonPoints).performClick();
		assertEquals("5", score(activity));
		assertTrue(latestHistoryLine(activity).endsWith("Run +5"));
		// The toast puts spaces between the label and the signed points, while the history line
		// has a single space.
		assertEquals("Run      +5", ShadowToast.getTextOfLatestToast());
		// The score is saved straight away to entrydata.json under the files directory, as a JSON
		// field.
		assertTrue(new String(Files.readAllBytes(new File(app.getFilesDir(), "entrydata.json").toPath())).contains("\"currentScore\":5"));
	}

	@Test public void historyModifyScoreTakesSumAndKeepsScoreOnOtherText() {
		MainActivity_App activity = launch(null).get();
		activity.get_emanager_app().setCurrentScore(5);
		// First pass: the field starts at the current 5, and "150*2" evaluates to 300, which
		// becomes the score. Second pass: the field starts at 300, and "lots" does not parse, so
		// the score stays 300.
		for (String typed : new String[] { "150*2", "lots" }) {
			activity.findViewById(R.id.layout_appcustomtop).performClick();
			assertEquals("History", shadowOf(dialog()).getTitle().toString());
			// The History dialog's negative button opens the calculator dialog for changing the
			// score.
			clickDialog(dialog(), AlertDialog.BUTTON_NEGATIVE);
			AlertDialog calc = dialog();
			EditText field = (EditText)shadowOf(calc).getView();
			assertEquals(typed.equals("lots") ? "300" : "5", field.getText().toString());
			field.setText(typed);
			clickDialog(calc, AlertDialog.BUTTON_POSITIVE);
			assertEquals("300", score(activity));
			assertTrue(latestHistoryLine(activity).endsWith("Reset score to 300 points"));
			// After accepting, the History dialog is shown again with the newest line at the top.
			assertTrue(shadowOf(dialog()).getMessage().toString().startsWith(latestHistoryLine(activity)));
		}
		// Calls the accept handler directly with the modify-score tag, which sets the score to the
		// given text.
		activity.onAcceptCalcDialog("7", new String(activity.getString(R.string.calcActivityTagModifyScore)));
		assertEquals("7", score(activity));
	}

	@Test public void calculatorWorksLeftToRightAndHandsOnOtherText() {
		// Operators apply left to right without precedence: 2+3 gives 5, then 5*4 gives 20, not
		// 14. A true second argument gives a decimal result such as "-3.0", and leading spaces and
		// a negative first number are accepted.
		assertEquals("20", Cb_CalcDialogFragment.calculate("2+3*4", false));
		assertEquals("-3.0", Cb_CalcDialogFragment.calculate(" -5 + 2", true));
		// Empty text, division by zero, a trailing operator and a leading operator each come back
		// unchanged.
		for (String other : new String[] { "", "5/0", "2+", "*2" })
			assertEquals(other, Cb_CalcDialogFragment.calculate(other, false));
	}

	@Test public void superchargeShowsToast() {
		clickMenu(launch(null).get(), "Supercharge");
		assertEquals("SUPERCHARGE!", ShadowToast.getTextOfLatestToast());
	}

	@Test public void dataSurvivesRestartAndIsReloadedOnResume() {
		ActivityController<MainActivity_App> controller = launch(null);
		addEntry(controller.get(), "Run", "5");
		row(controller.get(), 0).findViewById(R.id.buttonPoints).performClick();
		controller.pause().stop().destroy();
		controller = launch(null);
		MainActivity_App activity = controller.get();
		assertEquals("5", score(activity));
		assertEquals("Run", text(row(activity, 0), R.id.textView_entryLabel));
		EntryManager_App widgetsManager = new EntryManager_App();
		// A second manager, set up as for widget 1, shares storage with the activity. After its
		// save, pausing and resuming the activity reloads the score as 40.
		widgetsManager.setup(app, null, WidgetProvider_App.class, 1);
		widgetsManager.setCurrentScore(40);
		widgetsManager.considerAutoSaveData(false);
		controller.pause().resume();
		assertEquals("40", score(activity));
	}

	@Test public void longPressDeletesEntry() {
		MainActivity_App activity = launch(null).get();
		addEntry(activity, "Run", "5");
		EntryObject entry = activity.get_emanager_app().get_eadapter().getItem(0);
		String type = new String(activity.getString(R.string.triggerCallbackTypeName_clickScoreAdd));
		// The callback returns true while the entry is in the adapter and false once it has been
		// deleted.
		assertTrue(activity.get_emanager_app().genericEntryObjectTriggerCallback(entry, type));
		row(activity, 0).findViewById(R.id.textView_entryLabel).performLongClick();
		clickDialog(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertNull(row(activity, 0));
		assertFalse(activity.get_emanager_app().genericEntryObjectTriggerCallback(entry, type));
	}

	//30 entries, for the list to scroll; returns the 16th's guid
	static String addManyEntries(MainActivity_App activity) {
		// Adds E0 to E29 worth 1 point each. Index 15 is the 16th entry.
		for (int i = 0; i < 30; i++) activity.get_emanager_app().addNewEntry("E" + i, "1");
		return activity.get_emanager_app().get_eadapter().getItem(15).get_guidstring();
	}

	static void assertScrolledToSixteenth(MainActivity_App activity) {
		idle();
		// A first visible position of 15 means the list scrolled so that the chosen entry is at
		// its top.
		assertEquals(15, ((ListView)activity.findViewById(R.id.listView_entries)).getFirstVisiblePosition());
	}

	@Test public void gotoSectionStartScrollsToEntry() {
		// The first activity is paused before the second launch, which then shows the 30 entries.
		String guid = addManyEntries(launch(null).pause().get());
		assertScrolledToSixteenth(launch(new Intent().putExtra("cbOnStartAction", "gotoSection")
			.putExtra("cbGotoSectionGuid", guid)).get());
	}

	@Test public void dayChangeAlarmPostsNotificationThatOpensApp() {
		MainActivity_App activity = launch(null).get();
		activity.get_emanager_app().addToCurrentScore(3, "Walk");
		activity.get_emanager_app().considerAutoSaveData(false);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
		long wait = alarm.getTriggerAtMs() - System.currentTimeMillis();
		// The alarm fires later but within one day, on a whole minute, and repeats daily.
		assertTrue(wait > 0 && wait <= AlarmManager.INTERVAL_DAY && alarm.getTriggerAtMs() % 60000 == 0);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		// Sends the alarm's own intent as the day change would, which posts a notification.
		app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
		idle();
		Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals(latestHistoryLine(activity), shown.extras.getString(Notification.EXTRA_TEXT));
		// The notification's text is the newest history line, and tapping it opens the main
		// activity.
		assertEquals(MainActivity_App.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	//settings

	@Test public void settingsMenuOpensAppStoreThatIsBehindEachWidgetStoreAndUnparsableTextGivesDefault() {
		MainActivity_App activity = launch(null).get();
		clickMenu(activity, "Settings");
		PreferenceActivity_App screen = Robolectric.buildActivity(PreferenceActivity_App.class,
			shadowOf(activity).getNextStartedActivity()).setup().get();
		((EditTextPreference)screen.findPreference("option_prescore_label")).setText("Points:");
		PreferenceHelper_App helper = new PreferenceHelper_App();
		helper.loadPreferences(app, 5);
		assertEquals("Points:", helper.get_option_prescore_label());
		// A value in the widget's own file "widget_5" overrides the app value.
		app.getSharedPreferences("widget_5", 0).edit().putString("option_prescore_label", "Mine").commit();
		appPrefs.edit().putString("option_widget_fontscale", "abc").putString("option_widget_custom_background_colorval", "blue?").commit();
		helper.loadPreferences(app, 5);
		assertEquals("Mine", helper.get_option_prescore_label());
		assertEquals(100, helper.get_option_widget_fontscale());
		// Unparsable font scale text falls back to 100, and an unparsable colour falls back to
		// dark grey.
		assertEquals(Color.DKGRAY, helper.get_option_widget_custom_background_colorval());
	}

	static String pointsShown(MainActivity_App activity) {
		String shown = "";
		// Joins the points buttons of the first three rows, such as "+9+1-3".
		for (int i = 0; i < 3; i++) shown += text(row(activity, i), R.id.buttonPoints);
		return shown;
	}

	@Test public void sortModeOrdersListAndFontSizeScalesScore() {
		appPrefs.edit().putString("option_sortmode", "points_desc").putString("option_fontscale", "200").commit();
		ActivityController<MainActivity_App> controller = launch(null);
		for (String points : new String[] { "1", "9", "-3" }) addEntry(controller.get(), "E", points);
		// "points_desc" puts 9 first and -3 last.
		assertEquals("+9+1-3", pointsShown(controller.get()));
		// A font scale of "200" makes the score text size 44.
		assertEquals(44f, ((TextView)controller.get().findViewById(R.id.textView_score)).getTextSize(), 0.01);
		appPrefs.edit().putString("option_sortmode", "points_asc").commit();
		// Resuming reads the sort mode again, so "points_asc" reverses the order without a
		// relaunch.
		assertEquals("-3+1+9", pointsShown(controller.pause().resume().get()));
	}

	//widget

	int placeWidget() { return widgets.createWidget(WidgetProvider_App.class, R.layout.widget); }

	static void assertVisibility(View view, int id, int visibility) { assertEquals(visibility, view.findViewById(id).getVisibility()); }

	@Test public void placedWidgetShowsItsOptions() {
		View view = widgets.getViewFor(placeWidget());
		// With default options, the second top line and the entry list are hidden and the label
		// reads "Current Score:".
		assertVisibility(view, R.id.layout_widget_appcustomtop2, View.GONE);
		assertEquals("Current Score:", text(view, R.id.textView_widgetScoreLabel));
		assertEquals(0xaa0099cc, ((ColorDrawable)view.findViewById(R.id.layout_widget_appcustomtop1).getBackground()).getColor());
		assertVisibility(view, R.id.entryList, View.GONE);
		appPrefs.edit().putBoolean("option_show_prescorelabel", false).putBoolean("option_showentrylist", true)
			.putString("option_widget_fontscale", "200").putBoolean("option_widget_custom_background", true)
			.putString("option_widget_custom_background_colorval", "#102030").putBoolean("option_widget_custom_foreground", true)
			.putString("option_widget_custom_foreground_colorval", "#ffff00").commit();
		view = widgets.getViewFor(placeWidget());
		// Turning off the pre-score label hides the first top line.
		assertVisibility(view, R.id.layout_widget_appcustomtop1, View.GONE);
		TextView score = view.findViewById(R.id.textView_widgetScore2);
		assertEquals(44f, score.getTextSize(), 0.01);
		// The foreground colour "#ffff00" is given full alpha, becoming 0xffffff00. The background
		// "#102030" likewise becomes 0xff102030.
		assertEquals(0xffffff00, score.getCurrentTextColor());
		assertEquals(0xff102030, ((ColorDrawable)view.getBackground()).getColor());
		assertVisibility(view, R.id.entryList, View.VISIBLE);
	}

	//one widget: Robolectric hands on the broadcast intent itself, which the loop over widgets reuses
	@Test public void scoreChangeReachesPlacedWidget() {
		View view = widgets.getViewFor(placeWidget());
		launch(null).get().get_emanager_app().addToCurrentScore(7, "Bonus");
		idle();
		// A score change in the app reaches the placed widget's score text once the looper has
		// idled.
		assertEquals("7", text(view, R.id.textView_widgetScore1));
	}

	@Test public void topLineOpensAppAtChosenEntry() {
		// Makes the 16th entry the widget's root entry in the app preferences.
		appPrefs.edit().putString("option_widget_root_guidstr", addManyEntries(launch(null).pause().get())).commit();
		widgets.getViewFor(placeWidget()).findViewById(R.id.layout_widget_appcustomtop1).performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		// The intent started by tapping the widget's top line opens the app scrolled to that
		// entry.
		assertScrolledToSixteenth(Robolectric.buildActivity(MainActivity_App.class, started).setup().get());
	}

	@Test public void configureScreenStoresOwnOptionsAndUpdatesWidget() {
		addEntry(launch(null).get(), "Run", "5");
		int id = placeWidget();
		WidgetPreferenceActivity_App screen = Robolectric.buildActivity(WidgetPreferenceActivity_App.class,
			new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
		// The configure screen offers the saved entries as choices for the root entry, with "Run"
		// first.
		assertEquals("Run", ((ListPreference)screen.findPreference("option_widget_root_guidstr")).getEntries()[0]);
		((CheckBoxPreference)screen.findPreference("option_show_prescorelabel")).setChecked(false);
		screen.finish();
		// Finishing the configure screen returns RESULT_OK to the host.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		idle();
		assertVisibility(widgets.getViewFor(id), R.id.layout_widget_appcustomtop1, View.GONE);
		// The unchecked option is stored only for this widget, so the app preferences stay without
		// it.
		assertFalse(appPrefs.contains("option_show_prescorelabel"));
	}

	@Test public void widgetListShowsSortedEntriesAndItsTapAddsPoints() {
		MainActivity_App activity = launch(null).pause().get();
		addEntry(activity, "Snack", "-3");
		addEntry(activity, "Run", "5");
		int id = placeWidget();
		// This widget's own sort mode "points_desc" puts Run +5 before Snack -3 in its list.
		app.getSharedPreferences("widget_" + id, 0).edit().putString("option_sortmode", "points_desc").commit();
		RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(RemoteViewsService_App.class)
			.onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		factory.onCreate();
		idle();
		final View widget = widgets.getViewFor(id);
		// Before any tap, the widget shows a score of 0.
		assertEquals("0", text(widget, R.id.textView_widgetScore1));
		RemoteViews item = factory.getViewAt(0);
		((RemoteViewsFactory_App)factory).wireItemOnClickExtras(item, 2);
		//as a launcher does: a row of its list, under the list that holds the click template
		item.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
		final View row = item.apply(app, null);
		assertEquals("Run+5", text(row, R.id.textView_entryLabel) + text(row, R.id.buttonPoints));
		// A throwaway ListView carries the widget list's tag and holds the row as a child, so the
		// row's click finds its list parent as it would under a launcher.
		new ListView(app) {{ setTag(widget.findViewById(R.id.entryList).getTag()); addViewInLayout(row, 0, generateDefaultLayoutParams()); }};
		row.findViewById(R.id.buttonPoints).performClick();
		idle();
		// The tap adds Run's 5 points, and the widget shows the new score.
		assertEquals("5", text(widget, R.id.textView_widgetScore1));
		// A fresh launch reads the saved history, which ends with the tapped entry.
		assertTrue(latestHistoryLine(launch(null).get()).endsWith("Run +5"));
	}
}
