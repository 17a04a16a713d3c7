/*
 * Handles the daily alarm. It builds an entry manager with no activity on the app's store to read
 * the history, posts the newest line (or a fixed text when the history is empty) on its own
 * channel, and opens the main activity when tapped.
 */
package com.quabevan.codybones;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

//The day change alarm: notifies the newest history line.

public abstract class EmAlarmReceiver extends BroadcastReceiver {
	public abstract Class get_MainActivityClass();
	public abstract EntryManager makeEntryManager();

	@Override public void onReceive(Context context, Intent intent) {
		EntryManager emanager = makeEntryManager();
		emanager.setup(context, null, null, AppWidgetManager.INVALID_APPWIDGET_ID);
		ArrayList<String> historylog = emanager.get_historylog();
		// The last line is the newest, because addHistoryLogEntryWithDate appends.
		String text = historylog.isEmpty() ? "A new day has begun" : historylog.get(historylog.size() - 1);
		NotificationManager nm = context.getSystemService(NotificationManager.class);
		// The channel must exist before notify; creating the same id again on each alarm is
		// allowed.
		nm.createNotificationChannel(new NotificationChannel("daychange", "Day change", NotificationManager.IMPORTANCE_DEFAULT));
		PendingIntent openApp = PendingIntent.getActivity(context, 0, new Intent(context, get_MainActivityClass()),
			PendingIntent.FLAG_IMMUTABLE);
		// The fixed id 1 makes each day's notification replace the one before.
		nm.notify(1, new Notification.Builder(context, "daychange")
			.setSmallIcon(android.R.drawable.ic_popup_reminder)
			.setContentTitle(context.getString(R.string.app_name))
			.setContentText(text)
			.setContentIntent(openApp)
			.setAutoCancel(true)
			.build());
	}
}
