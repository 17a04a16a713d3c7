/*
 * A service the widget's list binds to; it reads the widget id from the intent and asks the
 * subclass for a factory for that widget.
 */
package com.quabevan.codybones;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViewsService;

//Gives each widget's entry list a factory of the app's kind.

public abstract class CodyBonesRemoteViewService extends RemoteViewsService {
	public abstract CodyBonesRemoteViewsFactory makeNewFactoryInstance(Context c, Intent i, int widgetId);

	@Override public RemoteViewsFactory onGetViewFactory(Intent intent) {
		// The intent comes from customizeWidgetLayout, which puts the widget id in; without it the
		// app's store id is used.
		return makeNewFactoryInstance(this, intent,
			intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID));
	}
}
