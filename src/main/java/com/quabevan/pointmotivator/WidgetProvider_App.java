/*
 * Draws and updates this app's home-screen widget from the options in PreferenceHelper_App. During
 * layout, customizeWidgetLayout picks one of two top score layouts, shows or hides the entry list,
 * scales the fonts and makes a tap on the top line open the main activity. setRemoteViewBackground
 * colours those layouts and texts. Score text arrives separately, as broadcasts with subaction
 * 'currentScore' from EntryManager_App and RemoteViewsFactory_App, and is written into both score
 * text views.
 */
package com.quabevan.pointmotivator;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.quabevan.codybones.CodyBonesPreferenceHelper;
import com.quabevan.codybones.CodyBonesWidgetProvider;
import com.quabevan.codybones.EntryManager;

/**
 * Implementation of App Widget functionality.
 */

public class WidgetProvider_App extends CodyBonesWidgetProvider {

    @Override public Class get_WidgetClass_Configurator() { return WidgetPreferenceActivity_App.class; }
    @Override public Class get_WidgetClass_RemoteViewService() { return RemoteViewsService_App.class; }
    @Override public Class get_MainAppClass() { return MainActivity_App.class; }

    @Override public CodyBonesPreferenceHelper makePreferenceHelper() {
        return new PreferenceHelper_App();
    }
    /**
     * Relies on the base helper being the one from makePreferenceHelper; any other type would
     * throw ClassCastException.
     */
    public PreferenceHelper_App get_prefhelper_app() { return (PreferenceHelper_App)get_prefhelper(); }

    String scoreStringForSizing = "999";
    /**
     * Written in setRemoteViewBackground before it is read there; when true, the chosen foreground
     * colour goes to the label and to both score views.
     */
    boolean flag_force_textforegroundcolor = false;


    @Override
    public void appUpdateWidget(Context context, RemoteViews views, int appWidgetId) {
        super.appUpdateWidget(context, views, appWidgetId);
    }

    @Override
    public void customizeWidgetLayout
            (Context context, AppWidgetManager appWidgetManager,
             int appWidgetId, RemoteViews views) {
        super.customizeWidgetLayout(context,appWidgetManager,appWidgetId,views);

        // Only one of the two top layouts is visible at a time: layout 1 shows the label text, and
        // layout 2 is used when the label is off. That is why score text and click intents are set
        // on both.
        if (get_prefhelper_app().get_option_show_prescorelabel()) {
            views.setTextViewText(R.id.textView_widgetScoreLabel,get_prefhelper_app().get_option_prescore_label());
            views.setViewVisibility(R.id.layout_widget_appcustomtop2,View.GONE);
            views.setViewVisibility(R.id.layout_widget_appcustomtop1,View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.layout_widget_appcustomtop1,View.GONE);
            views.setViewVisibility(R.id.layout_widget_appcustomtop2,View.VISIBLE);
        }

        //option to display list of entries in a small scrollable box
        if (get_prefhelper_app().get_option_showentrylist())
            views.setViewVisibility(R.id.entryList, View.VISIBLE);
        else views.setViewVisibility(R.id.entryList, View.GONE);

        // Runs on every pass through customizeWidgetLayout, so a changed font scale takes effect
        // on the next layout.
        adjustWidgetFontSize(context, views);

        //clicking on the top line should always launch the main application
        wireTopScoreLineToLaunchApp(context, appWidgetManager, appWidgetId, views);

    }


    public void wireTopScoreLineToLaunchApp(Context context,
                         AppWidgetManager appWidgetManager,
                         int appWidgetId, RemoteViews views) {
        Intent appIntent = new Intent(context, get_MainAppClass());
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        appIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        //goto section included in intent?
        String cb_sectionguidstr = get_prefhelper_app().get_option_widget_root_guidstr();
        // With a root section GUID set, the launched activity gets a goto-section start action
        // along with that GUID; an empty string launches it with no start action.
        if (!(cb_sectionguidstr.equals(""))) {
            EntryManager.logDebug("Creating intent to go to: " + cb_sectionguidstr);
            appIntent.putExtra(context.getString(R.string.bundleVarname_cbOnStartAction),
                    context.getString(R.string.bundleVarval_cbOnStartAction_GotoSection));
            appIntent.putExtra(context.getString(R.string.bundleVarname_cbGotoSectionGuid),
                    cb_sectionguidstr);
        } else {
            EntryManager.logDebug("SectionId of widget is set to BLANK: " + cb_sectionguidstr);
        }

        // The PendingIntent below uses appWidgetId as its request code, so each widget keeps its
        // own intent, and FLAG_UPDATE_CURRENT replaces the extras of an earlier one made for the
        // same widget.
        putExtraWidgetIdAndUniqueifyIntent(appIntent,appWidgetId);

        //turn the intent for main app launch into a fully ready pending intent that can be onClick'd
        PendingIntent pendingIntent = PendingIntent.getActivity
                (context, appWidgetId, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        //then set it up to launch this intent when the widget's top score line is tapped.
        views.setOnClickPendingIntent(R.id.layout_widget_appcustomtop1, pendingIntent);
        views.setOnClickPendingIntent(R.id.layout_widget_appcustomtop2, pendingIntent);
    }


    @Override
    public void setRemoteViewBackground(Context context, RemoteViews views, int appWidgetId) {
        super.setRemoteViewBackground(context, views, appWidgetId);


        // The base background is set first; this step colours only the two top layouts.
        if (get_prefhelper_app().get_option_widget_custom_background()) {
            int backgroundcolor = get_prefhelper_app().get_option_widget_custom_background_colorval();
            backgroundcolor = 0;
            views.setInt(R.id.layout_widget_appcustomtop1, "setBackgroundColor", backgroundcolor);
            views.setInt(R.id.layout_widget_appcustomtop2, "setBackgroundColor", backgroundcolor);
        } else {
            int backgroundcolor = 0xaa0099cc;
            views.setInt(R.id.layout_widget_appcustomtop1, "setBackgroundColor", backgroundcolor);
            views.setInt(R.id.layout_widget_appcustomtop2, "setBackgroundColor", backgroundcolor);
        }

        int foregroundColor;

        // Without a custom foreground, the platform's primary_text_light colour is used, resolved
        // through ContextCompat.
        if (get_prefhelper_app().get_option_widget_custom_foreground()) {
            foregroundColor = get_prefhelper_app().get_option_widget_custom_foreground_colorval();
            flag_force_textforegroundcolor = true;
        } else {
            foregroundColor = ContextCompat.getColor(context, android.R.color.primary_text_light);
            flag_force_textforegroundcolor = true;
        }
        if (flag_force_textforegroundcolor) {
            views.setTextColor(R.id.textView_widgetScoreLabel, foregroundColor);
            views.setTextColor(R.id.textView_widgetScore1, foregroundColor);
            views.setTextColor(R.id.textView_widgetScore2, foregroundColor);
        }

    }



    /**
     * Handles the app's custom widget action; only subaction 'currentScore' changes the widget,
     * and any other subaction is only logged.
     */
    @Override
    public void handleAppCustomIntentNotification(Context context, Intent intent) {
        String subaction = intent.getStringExtra("subaction");
        Bundle bundle = intent.getExtras();
        // A missing widget id extra becomes AppWidgetManager.INVALID_APPWIDGET_ID, which is passed
        // on unchanged.
        int appWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        EntryManager.logDebug("ATTN:TESTING APP DCWIDGET CUSTOM NOTIFICATION EVENT RECEIVED subaction = " + subaction);
        if (subaction.equals("currentScore")) {
            String scorestr = intent.getStringExtra("scoreValue");
            setScoreValueTextView(context,appWidgetId,scorestr);
            EntryManager.logDebug("ATTN:TESTING APP DCWIDGET CUSTOM NOTIFICATION EVENT RECEIVED TEXT = " + scorestr + " to widget id " + Integer.toString(appWidgetId) );
        }
    }

    public void setScoreValueTextView(Context context, int appWidgetId, String scorestr) {
        // Builds a new RemoteViews holding only the two score texts and hands it to
        // pushWidgetUpdate; no layout options are applied in this path.
        RemoteViews views = new RemoteViews(context.getPackageName(), get_widgetLayoutId());
        views.setTextViewText(R.id.textView_widgetScore1, scorestr);
        views.setTextViewText(R.id.textView_widgetScore2, scorestr);
        pushWidgetUpdate(context,views,appWidgetId);
    }


    public void adjustWidgetFontSize(Context context, RemoteViews views) {
        // The stored percent becomes a factor by floating division: 150 gives 1.5, so 22 * 1.5 =
        // 33 dip, and 75 gives 0.75, so 16.5 dip.
        float fontScale = (float)(get_prefhelper_app().get_option_widget_fontscale() / 100.0);
        // Zero, negative or tiny percents are raised to 0.02, so the smallest size is 22 * 0.02 =
        // 0.44 dip.
        if (fontScale < 0.02) fontScale = 0.02f;

        // RemoteViews.setTextViewTextSize exists from API 16 (Jelly Bean); on older devices the
        // three text views keep their layout sizes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            float defaultform_fontSize = 22;
            float usefontsize = defaultform_fontSize * fontScale;
            views.setTextViewTextSize(R.id.textView_widgetScoreLabel, TypedValue.COMPLEX_UNIT_DIP, usefontsize);
            views.setTextViewTextSize(R.id.textView_widgetScore1, TypedValue.COMPLEX_UNIT_DIP, usefontsize);
            views.setTextViewTextSize(R.id.textView_widgetScore2, TypedValue.COMPLEX_UNIT_DIP, usefontsize);
        }


    }


}
