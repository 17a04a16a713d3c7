package com.quabevan.pointmotivator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.ShadowPartialUpdate.class)
public class WidgetTest {
	//Robolectric leaves partial updates out; this reapplies them, as a launcher does
	@Implements(AppWidgetManager.class)
	public static class ShadowPartialUpdate extends ShadowAppWidgetManager {
		@Implementation protected void partiallyUpdateAppWidget(int id, RemoteViews views) {
			views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
		}
	}

	Application app = RuntimeEnvironment.getApplication();
	ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

	@Test public void placedWidgetShowsItsOptions() {
		View view = widgets.getViewFor(widgets.createWidget(WidgetProvider_App.class, R.layout.widget));
		System.out.println("DBG " + view.findViewById(R.id.layout_widget_appcustomtop1).getVisibility());
	}
}
