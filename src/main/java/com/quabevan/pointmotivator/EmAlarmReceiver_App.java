/*
 * Supplies the base alarm receiver with this app's main activity class and a new EntryManager_App.
 */
package com.quabevan.pointmotivator;

import com.quabevan.codybones.EmAlarmReceiver;
import com.quabevan.codybones.EntryManager;

public class EmAlarmReceiver_App extends EmAlarmReceiver {
	@Override public Class get_MainActivityClass() { return MainActivity_App.class; }
    @Override public EntryManager makeEntryManager() { return new EntryManager_App(); }
}
