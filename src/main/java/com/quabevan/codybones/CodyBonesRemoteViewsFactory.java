/*
 * An abstract list factory for one widget. The constructor builds an entry manager with no
 * activity on that widget's store. onCreate and onDataSetChanged reload the settings and data, and
 * getCount and getViewAt then read the manager's adapter. Each row shows an entry's label and
 * signed points, and subclasses add click extras per row.
 */
package com.quabevan.codybones;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

//The rows of one widget's entry list.

public abstract class CodyBonesRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
	Context context;
	int widgetId;
	EntryManagerL emanager;

	public abstract Class get_WidgetProviderClass();
	public abstract Class get_intentTestClass();
	public abstract EntryManagerL makeEntryManagerL();

	public CodyBonesRemoteViewsFactory(Context context, Intent intent, int widgetId) {
		this.context = context;
		this.widgetId = widgetId;
		// This is called from the constructor, so a subclass override runs before the subclass's
		// own fields are set.
		emanager = makeEntryManagerL();
		// No activity is given, so this manager can't show dialogs; setup loads this widget's
		// settings and the data.
		emanager.setup(context, null, get_WidgetProviderClass(), widgetId);
	}

	public Context get_context() { return context; }
	public int get_widgetId() { return widgetId; }
	public EntryManagerL get_emanager() { return emanager; }
	public EntryObjectListA get_eadapter() { return emanager.get_eadapter(); }

	public void sendInitialCustomAppNotifications() {}

	public void onCreate() {
		onDataSetChanged();
		// This runs after the data is loaded, so the notifications see the current entries.
		sendInitialCustomAppNotifications();
	}

	public void onDataSetChanged() { emanager.reloadPreferencesAndData(); }
	public void onDestroy() {}
	public int getCount() { return get_eadapter().getCount(); }

	public RemoteViews getViewAt(int position) {
		EntryObject entry = get_eadapter().getItem(position);
		RemoteViews item = new RemoteViews(context.getPackageName(), R.layout.entry_row);
		item.setTextViewText(R.id.textView_entryLabel, entry.get_displaylabel_forlistviewentry());
		// The cast relies on loadData reading every entry as an EntryObject_PointScorer.
		item.setTextViewText(R.id.buttonPoints, ((EntryObject_PointScorer)entry).get_pointvalue_signed());
		wireItemOnClickExtras(item, position);
		return item;
	}

	public void wireItemOnClickExtras(RemoteViews item, int position) {}

	public RemoteViews getLoadingView() { return null; }
	public int getViewTypeCount() { return 1; }
	/**
	 * Ids are positions and not stable, so they change whenever the order or the deletions change.
	 */
	public long getItemId(int position) { return position; }
	public boolean hasStableIds() { return false; }
}
