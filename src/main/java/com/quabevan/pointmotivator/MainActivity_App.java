package com.quabevan.pointmotivator;

import android.view.Menu;
import android.view.MenuItem;

import com.quabevan.codybones.CodyBonesMainActivityL;
import com.quabevan.codybones.EntryManager;
import com.quabevan.codybones.EntryObject_PointScorer;

//Main activity with the app-specific details of the point motivator.

public class MainActivity_App extends CodyBonesMainActivityL {
	@Override public Class get_AlarmReceiverClass() { return EmAlarmReceiver_App.class; }
	@Override public Class get_PreferencesActivityClass() { return PreferenceActivity_App.class; }
	@Override public Class get_WidgetProviderClass() { return WidgetProvider_App.class; }
	@Override public EntryManager makeEntryManager() { return new EntryManager_App(); }
	
	/**
	 * The cast assumes emanager was created by makeEntryManager above.
	 */
	public EntryManager_App get_emanager_app() { return (EntryManager_App)emanager; }	
	

    //use for setup once main activity/framework is prepared to deal with adding; refresh for initial load and day change
	@Override public void addEmanagerEntryTypes() {}
	@Override public void addEmanagerMenuCreateableEntryTypes() {
		// PointScorer is the only entry type offered for creation from the menu.
		get_emanagerl().addEntryTypeToMenuCreatableListByTypeIdStr( EntryObject_PointScorer.get_static_class_uniqueidstr() );		
	}
	@Override public boolean buildMainMenu(Menu menu) {
		// Base menu items come first, then this app's menu resource, then the entry manager's
		// hook.
		super.buildMainMenu(menu);
		getMenuInflater().inflate(R.menu.menu_main, menu);		
		get_emanager_app().customizeMainMenu(menu);
		return true;
	}
	
	
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Handle the app-specific menu items. 
		int id = item.getItemId();
		if (id == R.id.action_supercharge) {
			showToast("SUPERCHARGE!");
			return true;
		}
		return super.onOptionsItemSelected(item);
	}	
	
    @Override public void onAcceptCalcDialog(String newval, String calctag) {
    	//main activity notification that the calculator has been used, what tag was used?
    	if (getString(R.string.calcActivityTagModifyScore).equals(calctag)) {
    		get_emanager_app().setCurrentScoreFromString(newval);
    		get_emanager_app().doView_showLog();
    	}
    }    	
}
