/*
 * Preference screen that gives the shared preferences base this app's helper, so the app-specific
 * options load too.
 */
package com.quabevan.pointmotivator;

import com.quabevan.codybones.CodyBonesPreferenceHelper;
import com.quabevan.codybones.CodyBonesPreferencesActivityL;

//////////////////////////////////////////////////////////////////////////////
//PreferenceActivity for this app
//////////////////////////////////////////////////////////////////////////////

public class PreferenceActivity_App extends CodyBonesPreferencesActivityL {

    /**
     * Each call builds a new helper instance.
     */
    @Override public CodyBonesPreferenceHelper makePreferenceHelper() {
        return new PreferenceHelper_App();
    }

}
