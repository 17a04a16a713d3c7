package com.quabevan.pointmotivator;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabevan.codybones.Cb_CalcDialogFragment;
import com.quabevan.codybones.CodyBonesPreferenceHelper;
import com.quabevan.codybones.EntryManager;
import com.quabevan.codybones.EntryManagerL;
import com.quabevan.codybones.EntryObject;
import com.quabevan.codybones.EntryObjectListA;
import com.quabevan.codybones.EntryObject_PointScorer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;

//Class that encapsulates app-specific details of the point motivator.
//Note use of onPageViewBuilt.

public class EntryManager_App extends EntryManagerL {

    /**
     * Each factory hook returns the App subclass, so code that casts the manager or helper to its
     * App type gets the right class.
     */
    @Override public EntryManager makeEntryManager() { return new EntryManager_App(); }

    @Override public CodyBonesPreferenceHelper makePreferenceHelper() {
        return new PreferenceHelper_App();
    }

    /**
     * Only the "points" sort mode, ascending or descending, gets a custom comparator; every other
     * mode returns null.
     */
    @Override public Comparator<EntryObject> getCustomSortComparator(String sortMode) {
        int signmult = EntryObjectListA.calcSignMultFromSortMode(sortMode);
        if (EntryObjectListA.doesSortModeMatchAscDesc(sortMode, "points"))
            return new Comparator<EntryObject>() {
                public int compare(EntryObject o1, EntryObject o2) {
                    // Any result other than 2 is final. Only 2 falls through to the point
                    // comparison, which casts both entries to EntryObject_PointScorer.
                    int genericCompareResult = prelimComparatorCheck(o1, o2, EntryObject_PointScorer.class);
                    if (genericCompareResult != 2) { return genericCompareResult; }
                    long num = ((EntryObject_PointScorer)o1).get_pointvalue() - ((EntryObject_PointScorer)o2).get_pointvalue();
                    // Multiplying by signmult before signum lets the sort mode reverse the order.
                    // For example, 5 - 3 = 2 gives 1, or -1 with a negative signmult.
                    return Long.signum(num * signmult);
                }
            };
        else return null;
    }



	/**
	 * Running score total. It is saved and loaded through the JSON overrides below and pushed to
	 * widgets whenever it changes.
	 */
	long currentScore = 0;
	
	public long getCurrentScore() { return currentScore; }

    public String get_currentScore_asText() { return Long.toString(currentScore); }
	
	/**
	 * howmuch may be negative. Logs and toasts the change, marks data dirty, and refreshes the
	 * page view and widgets; returns the new total.
	 */
	public long addToCurrentScore(long howmuch, String explanationstr) {
		//default behavior: add to current score value and log to the history
		currentScore += howmuch;
		String logentrystr = Long.toString(howmuch);
		// Zero and positive amounts get an explicit "+", e.g. "+5" or "+0"; negatives already
		// carry "-" from toString.
		if (howmuch >= 0) { logentrystr = "+" + logentrystr; }
		addHistoryLogEntryWithDate(explanationstr + " " + logentrystr);
		showToast(explanationstr + "      " + logentrystr);
		set_dirty_data("score changed", true);
		updateCurrentScoreView();
		notifyScoreChanges();
		return currentScore;
	}

	public void setCurrentScoreFromString(String newscorestr) {
		logDebug("ATTN: in setCurrentScoreFromString");
		long newscorenum = currentScore;
	   	// Null or unparseable input leaves newscorenum at the old score, so the reset is still
	   	// logged and notified with the unchanged value.
	   	try { newscorenum = Long.parseLong(newscorestr); } catch (Exception e) { }
	   	setCurrentScore(newscorenum);
	}
	
	/**
	 * Replaces the score outright. Unlike addToCurrentScore, it shows no toast.
	 */
	public void setCurrentScore(long newscorenum) {
		//notification of a change to currently set score: store the score,
		//and log the event to history
		currentScore = newscorenum;
		addHistoryLogEntryWithDate( "Reset score to " +  Long.toString(currentScore) + " points" );
		set_dirty_data("score changed", true);
		updateCurrentScoreView();
		notifyScoreChanges();
	}
	
	public void notifyScoreChanges() {
		notifyScoreChangesToWidgets();
	}
	
	public void notifyScoreChangesToWidgets() {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(get_context());
		// Finds every placed instance of this app's widget provider.
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(get_context(), get_WidgetProviderClass()));
        if (appWidgetIds.length == 0) { return; } //dont bother if there's no instance
        String scorestr = get_currentScore_asText();		
		Intent intent = new Intent(get_context(), get_WidgetProviderClass());        
		intent.setAction(get_context().getString(R.string.intentActionName_widgetCustomApp));
		intent.putExtra("subaction", "currentScore");		
		intent.putExtra("scoreValue", scorestr);
		//send to each active app widget
		for (int curid : appWidgetIds) {
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, curid);			
			get_context().sendBroadcast(intent);
			EntryManager.logDebug("From factory DCWIDGET sending text " + scorestr + " to widget id " + Integer.toString(curid) );
		}		
	}

	/**
	 * Does nothing when the page fragment view or the score TextView isn't available yet.
	 */
	public void updateCurrentScoreView() {	
		View pageview;
		pageview = getPageFragmentView();
		if (pageview == null) return;
		TextView scoreText = pageview.findViewById(R.id.textView_score);
		if (scoreText == null) return;
		scoreText.setText(get_currentScore_asText());	
	}	


    
	//add the current score to the saved json data
	@Override public boolean saveDataToStream_syncd_AppAddToJson (JsonObject jsonstream) throws Exception {
		// The score is written only when the base class serialization succeeds.
		boolean success = super.saveDataToStream_syncd_AppAddToJson(jsonstream);
		if (success) {
			jsonstream.addProperty(get_rstring(R.string.serializeVarName_currentScore), currentScore);
		}
		return success;
	}
	
	//read the current score back from the loaded json data
	@Override public boolean loadDataFromStream_syncd_AppGetFromJson (JsonObject jsonstream, Boolean manageguidlocks ) throws Exception {
		boolean success = super.loadDataFromStream_syncd_AppGetFromJson(jsonstream,manageguidlocks);
		if (success) {			
			JsonElement jemember;
			jemember = jsonstream.getAsJsonPrimitive(get_rstring(R.string.serializeVarName_currentScore));					
			// A file without the score key keeps the in-memory score unchanged.
			if (jemember != null) { currentScore = jemember.getAsLong(); }
		}
		return success;
	}

	
	/**
	 * Returns true only when a score-add click was handled for a non-deleted PointScorer. Other
	 * entry types are ignored.
	 */
	@Override public boolean genericEntryObjectTriggerCallback(EntryObject obj, String typestr) {
		//distribute results based on trigger type
		
		//1. Ignore non-PointScorer objects
		if ( (obj.get_isdeleted()) || (!EntryObject_PointScorer.class.isInstance(obj)) )
			return false;
		EntryObject_PointScorer pscorer = (EntryObject_PointScorer)obj; //save from having to cast every time
		//2. Trigger click of AddPoints button
		if (get_rstring(R.string.triggerCallbackTypeName_clickScoreAdd).equals(typestr)) {
			// The entry's point value is added, labeled with its list display text, and then an
			// autosave check runs.
			addToCurrentScore(pscorer.get_pointvalue(), pscorer.get_displaylabel_forlistviewentry());
			considerAutoSaveData(false);
			return true;
		}
		return false;
	}
	

   	@Override public void appSpecificDisplayRefresh() {
   		super.appSpecificDisplayRefresh();
   		// Rewires the score-area click handler and font scaling on every refresh, then redraws the
   		// score.
   		onPageViewBuilt();
   		refreshScoreDisplay();
   	}
	
    /**
     * Does nothing without a page view. setOnClickListener replaces any earlier listener, so
     * repeated calls don't stack handlers.
     */
    public void onPageViewBuilt() {
    	View pageview;
    	pageview = getPageFragmentView();
    	if (pageview == null) return;
    	//set up basics
    	RelativeLayout layoutAppCustomTop = pageview.findViewById(R.id.layout_appcustomtop);
    	if (layoutAppCustomTop != null) {
    		layoutAppCustomTop.setOnClickListener(new View.OnClickListener(){
    			public void onClick(View v) { clickOnCurrentScore(v); } });
    	}
    	// Label and value are scaled from the same base of 22 so they stay matched.
    	setScaleFontSizeByIdForTextView(pageview, R.id.textView_scoreLabel, 22, true);
    	setScaleFontSizeByIdForTextView(pageview, R.id.textView_score, 22, true);
    }
    
    
	
    public void refreshScoreDisplay() { 
    	//called when there is a refresh of the entry display due to a change in state
    	//(e.g. change in the data itself)
    	logDebug("ATTN: in refreshScoreDisplay.");
    	updateCurrentScoreView(); 
    }
    public void clickOnCurrentScore(View v) { 
    	doView_showLog();
    }

    
	/**
	 * Opens the calculator seeded with the current score. The result comes back through
	 * MainActivity_App.onAcceptCalcDialog under the calcActivityTagModifyScore tag.
	 */
	public void doEditScore() {
		String scorestr = get_currentScore_asText();
    	//show calculator fragment for getting the new score value
    	FragmentManager fm = get_activity().getSupportFragmentManager();
    	Cb_CalcDialogFragment calcframe = Cb_CalcDialogFragment.newInstance("Modify your current score", 
    			get_resources().getString(R.string.calcActivityTagModifyScore), 
    			scorestr, false);
    	calcframe.show(fm, "fragment_calcdialog");   
	}


	@Override public void customizeLogDialog(AlertDialog.Builder adbuilder) {
		//allow the log display to modify score
		//e.g. if you've made a mistake or a multiplier affected things
		super.customizeLogDialog(adbuilder);
		// The negative button slot carries the modify-score action. The log is reopened after the
		// edit is accepted.
		adbuilder.setNegativeButton(get_resources().getString(R.string.buttonModifyScoreLabel), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int id) { doEditScore(); }
		});	
	}

	
	public void customizeMainMenu(Menu menu) { 
	} //any overall main menu changes for the app	

}
