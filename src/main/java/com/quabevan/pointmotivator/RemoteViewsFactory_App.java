/*
 * Feeds a widget's scrollable entry list from an EntryManager_App, so the current score text is at
 * hand. When the factory starts, it broadcasts that score to its own widget, and
 * WidgetProvider_App handles it under the 'currentScore' subaction. After the base wiring, each
 * list item gets a fill-in intent on its points button that carries the widget id and the entry's
 * GUID.
 */
package com.quabevan.pointmotivator;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.quabevan.codybones.CodyBonesRemoteViewsFactory;
import com.quabevan.codybones.EntryManager;
import com.quabevan.codybones.EntryManagerL;
import com.quabevan.codybones.EntryObject;

public class RemoteViewsFactory_App extends CodyBonesRemoteViewsFactory {

    @Override public Class get_WidgetProviderClass() { return WidgetProvider_App.class; }
    @Override public Class get_intentTestClass() { return RemoteViewsFactory_App.class; }

    @Override public EntryManagerL makeEntryManagerL() { return new EntryManager_App(); }

    public RemoteViewsFactory_App(Context context, Intent intent, int currwidgetid) {
        super(context,intent,currwidgetid);
    }

    public EntryManager_App get_emanager_app() { return (EntryManager_App)get_emanager(); }

    @Override public void sendInitialCustomAppNotifications() { sendWidgetCurrentScoreNotification(); }
    /**
     * Uses the same action and extras as EntryManager_App.notifyScoreChangesToWidgets, but sends
     * only to the widget id this factory was built for rather than to every widget instance.
     */
    public void sendWidgetCurrentScoreNotification() {
        //if the remoteviewsfactory is started after a change in a score,
        //it needs to notify the (app-instance-owned) widget to reflect the new value
        String scorestr = get_emanager_app().get_currentScore_asText();
        Intent intent = new Intent(get_context(), get_WidgetProviderClass());
        intent.setAction(get_context().getString(R.string.intentActionName_widgetCustomApp));
        intent.putExtra("subaction", "currentScore");
        intent.putExtra("scoreValue", scorestr);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, get_widgetId());
        get_context().sendBroadcast(intent);
        EntryManager.logDebug("From factory DCWIDGET sending text " + scorestr + " to widget id " + Integer.toString(get_widgetId()));
    }


    //////////////////////////////////////////////////////////////////////////////
    //implement some other callbacks to get runtime info as data items arrive
    //////////////////////////////////////////////////////////////////////////////

    @Override public void wireItemOnClickExtras(RemoteViews item, int position) {
        super.wireItemOnClickExtras(item,position);
        EntryObject entryObj = null;
        // If the adapter cannot return the item at this position, the error is logged and the row
        // keeps only the base class wiring, with no points-button intent.
        try { entryObj = get_eadapter().getItem(position); }
        catch (Exception e) {
            EntryManagerL.logError("Exception in CodyBonesRemoteViewsFactory.wireItemOnClickExtras while trying to call getItem: " + e.toString());
            return;
        }

        //construct a fill-in intent for a click on the entry's points button
        final Intent clickentryapp_fillInIntent = new Intent(get_context(), get_intentTestClass());
        // The platform merges this fill-in into the list's click template, so these extras tell
        // the receiver which widget and which entry's points button was tapped.
        clickentryapp_fillInIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, get_widgetId());
        clickentryapp_fillInIntent.putExtra("action", AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        clickentryapp_fillInIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        clickentryapp_fillInIntent.putExtra(get_context().getString(R.string.widgetExtraVarname_EntryGuid), entryObj.get_guidstring());
        item.setOnClickFillInIntent(R.id.buttonPoints, clickentryapp_fillInIntent);
    }
}
