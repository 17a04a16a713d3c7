/*
 * Makes the widget list service build this app's factory, a new one per call, bound to the given
 * widget id.
 */
package com.quabevan.pointmotivator;

import android.content.Context;
import android.content.Intent;

import com.quabevan.codybones.CodyBonesRemoteViewService;
import com.quabevan.codybones.CodyBonesRemoteViewsFactory;

public class RemoteViewsService_App extends CodyBonesRemoteViewService {
    @Override public CodyBonesRemoteViewsFactory
            makeNewFactoryInstance(Context c, Intent i, int widgetId) {
        return new RemoteViewsFactory_App(c,i,widgetId);
    }
}
