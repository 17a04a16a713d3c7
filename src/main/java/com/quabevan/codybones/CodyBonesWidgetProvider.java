/*
 * An abstract widget provider. onUpdate loads each widget's own settings into prefhelper, builds
 * the layout with a list served by the RemoteViews service, colours the background, pushes the
 * views and asks the list to refresh. Row clicks come back as broadcasts to this provider class
 * through a pending intent template. onReceive sends the ones that carry an entry guid to
 * clickEntryPoints, which builds a factory to get an entry manager, fires the score trigger on
 * that entry and refreshes the list. prefhelper is shared state that holds the settings of the
 * widget being built.
 */
package com.quabevan.codybones;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

//Home-screen widget, built from each widget's own settings.

public abstract class CodyBonesWidgetProvider extends AppWidgetProvider {
	/**
	 * It is replaced for each widget in onUpdate and is null before the first onUpdate.
	 */
	CodyBonesPreferenceHelperL prefhelper;

	public abstract Class get_WidgetClass_Configurator();
	public abstract Class get_WidgetClass_RemoteViewService();
	public abstract Class get_MainAppClass();
	public abstract CodyBonesPreferenceHelper makePreferenceHelper();

	public CodyBonesPreferenceHelperL get_prefhelper() { return prefhelper; }
	public int get_widgetLayoutId() { return R.layout.widget; }

	@Override public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			// makePreferenceHelper must return a CodyBonesPreferenceHelperL, or this cast throws.
			prefhelper = (CodyBonesPreferenceHelperL)makePreferenceHelper();
			prefhelper.loadPreferences(context, appWidgetId);
			RemoteViews views = new RemoteViews(context.getPackageName(), get_widgetLayoutId());
			customizeWidgetLayout(context, appWidgetManager, appWidgetId, views);
			// This must run after prefhelper is loaded, because it reads this widget's background
			// options.
			setRemoteViewBackground(context, views, appWidgetId);
			appUpdateWidget(context, views, appWidgetId);
			// Without this, the list keeps its old rows after the views are replaced.
			appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.entryList);
		}
	}

	public void customizeWidgetLayout(Context context, AppWidgetManager appWidgetManager, int appWidgetId, RemoteViews views) {
		Intent serviceIntent = new Intent(context, get_WidgetClass_RemoteViewService());
		// Each widget gets its own service intent, and with it its own factory and store.
		putExtraWidgetIdAndUniqueifyIntent(serviceIntent, appWidgetId);
		views.setRemoteAdapter(R.id.entryList, serviceIntent);
		// The widget id as request code gives each widget its own pending intent; it is mutable so
		// each row's fill-in intent can add the action and the guid extra that onReceive checks.
		PendingIntent clickTemplate = PendingIntent.getBroadcast(context, appWidgetId, new Intent(context, getClass()),
			PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
		views.setPendingIntentTemplate(R.id.entryList, clickTemplate);
	}

	//extras alone don't make intents differ
	public void putExtraWidgetIdAndUniqueifyIntent(Intent intent, int appWidgetId) {
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// toUri includes the extras, so intents for different widget ids get different data.
		intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
	}

	public void setRemoteViewBackground(Context context, RemoteViews views, int appWidgetId) {
		// With the option off, the layout keeps its own background.
		if (prefhelper.get_option_widget_custom_background())
			views.setInt(R.id.layout_widget_root, "setBackgroundColor", prefhelper.get_option_widget_custom_background_colorval());
	}

	public void appUpdateWidget(Context context, RemoteViews views, int appWidgetId) {
		AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views);
	}

	public void pushWidgetUpdate(Context context, RemoteViews views, int appWidgetId) {
		// Unlike appUpdateWidget, this merges the views into the ones already shown instead of
		// replacing the layout.
		AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(appWidgetId, views);
	}

	public void handleAppCustomIntentNotification(Context context, Intent intent) {}

	@Override public void onReceive(Context context, Intent intent) {
		String guid = intent.getStringExtra(context.getString(R.string.widgetExtraVarname_EntryGuid));
		// The custom action is checked first; an update that carries a guid is a row tap; anything
		// else goes to AppWidgetProvider, which calls onUpdate and the other callbacks.
		if (context.getString(R.string.intentActionName_widgetCustomApp).equals(intent.getAction()))
			handleAppCustomIntentNotification(context, intent);
		else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction()) && guid != null)
			clickEntryPoints(context, intent, guid);
		else super.onReceive(context, intent);
	}

	//a tap on an entry's points button in the widget's list
	public void clickEntryPoints(Context context, Intent intent, String guid) {
		// The tap intent must carry the widget id, or the app's store and list id are used.
		int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		CodyBonesRemoteViewsFactory factory;
		try {
			// A bare instance made by reflection and not started by the system; it is used only to
			// make a factory. The class needs a public no-argument constructor, or the error is
			// logged and the tap is dropped.
			CodyBonesRemoteViewService service = (CodyBonesRemoteViewService)get_WidgetClass_RemoteViewService().newInstance();
			// The factory's constructor loads this widget's settings and the data.
			factory = service.makeNewFactoryInstance(context, intent, appWidgetId);
		} catch (ReflectiveOperationException e) {
			EntryManager.logError("Cannot make the widget's list factory: " + e);
			return;
		}
		EntryManager emanager = factory.get_emanager();
		EntryObject entry = emanager.findEntryByGuid(guid);
		// An unknown guid triggers nothing, but the list is still refreshed.
		if (entry != null)
			emanager.genericEntryObjectTriggerCallback(entry, emanager.get_rstring(R.string.triggerCallbackTypeName_clickScoreAdd));
		AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(appWidgetId, R.id.entryList);
	}
}
