/*
 * setup stores the context, activity and widget id, makes the adapter, then
 * reloadPreferencesAndData makes a fresh helper for the store, loads the JSON file and refills the
 * adapter with the visible entries. Changes set dirty, and considerAutoSaveData writes the whole
 * file only when dirty or forced. The main activity, widget factories and alarm receiver each make
 * their own manager; all of them use the same data file, and only the settings differ per widget.
 */
package com.quabevan.codybones;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

//The app's data and its display: entries, history log and the settings of one store, saved as
//one JSON file; apps add their own data in the saveDataToStream/loadDataFromStream overrides.

public abstract class EntryManager {
	Context context;
	CodyBonesMainActivityL activity;
	Class widgetProviderClass;
	int widgetId;
	CodyBonesPreferenceHelper prefhelper;
	EntryObjectListA eadapter;
	ArrayList<EntryObject> entries = new ArrayList<EntryObject>();
	ArrayList<String> historylog = new ArrayList<String>();
	/**
	 * This is true after a change not yet written to the file.
	 */
	boolean dirty = false;

	public abstract EntryManager makeEntryManager();
	public abstract CodyBonesPreferenceHelper makePreferenceHelper();

	//activity may be null; widgetId picks the settings store (INVALID_APPWIDGET_ID: the app's)
	public void setup(Context context, CodyBonesMainActivityL activity, Class widgetProviderClass, int widgetId) {
		this.context = context;
		this.activity = activity;
		this.widgetProviderClass = widgetProviderClass;
		this.widgetId = widgetId;
		// The adapter must exist before the reload, because appSpecificDisplayRefresh fills it.
		eadapter = new EntryObjectListA(context, this);
		reloadPreferencesAndData();
	}

	public void reloadPreferencesAndData() {
		prefhelper = makePreferenceHelper();
		prefhelper.loadPreferences(context, widgetId);
		// If the file is missing, the entries already in memory are kept.
		loadData();
		appSpecificDisplayRefresh();
	}

	public Context get_context() { return context; }
	public CodyBonesMainActivityL get_activity() { return activity; }
	public Resources get_resources() { return context.getResources(); }
	public String get_rstring(int id) { return context.getString(id); }
	public Class get_WidgetProviderClass() { return widgetProviderClass; }
	public EntryObjectListA get_eadapter() { return eadapter; }
	public ArrayList<String> get_historylog() { return historylog; }

	public static void logDebug(String s) { Log.d("CodyBones", s); }
	public static void logError(String s) { Log.e("CodyBones", s); }

	public void showToast(String s) { Toast.makeText(context, s, Toast.LENGTH_SHORT).show(); }

	/**
	 * The reason is not used here.
	 */
	public void set_dirty_data(String reason, boolean dirty) { this.dirty = dirty; }

	public void addHistoryLogEntryWithDate(String text) {
		// Each line is the date and time to the minute, two spaces, then the text; Locale.US keeps
		// the digits ASCII.
		historylog.add(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()) + "  " + text);
	}

	/**
	 * There is one file for every store, whatever the widget id.
	 */
	File get_datafile() { return new File(context.getFilesDir(), "entrydata.json"); }

	public void considerAutoSaveData(boolean force) {
		if (!dirty && !force) return;
		try {
			JsonObject jo = new JsonObject();
			saveDataToStream_syncd_AppAddToJson(jo);
			// The file is replaced as a whole; if writing fails, dirty stays true, so the next
			// call tries again.
			Files.write(get_datafile().toPath(), jo.toString().getBytes(StandardCharsets.UTF_8));
			dirty = false;
		} catch (Exception e) { logError("Saving data failed: " + e); }
	}

	public void loadData() {
		if (!get_datafile().exists()) return;
		try {
			String text = new String(Files.readAllBytes(get_datafile().toPath()), StandardCharsets.UTF_8);
			// The base load ignores manageguidlocks.
			loadDataFromStream_syncd_AppGetFromJson(JsonParser.parseString(text).getAsJsonObject(), false);
			// On any failure, such as bad JSON or a missing array, the error is logged; the lists
			// may be partly filled, because each one is cleared before its array is read.
			dirty = false;
		} catch (Exception e) { logError("Loading data failed: " + e); }
	}

	public boolean saveDataToStream_syncd_AppAddToJson(JsonObject jsonstream) throws Exception {
		jsonstream.add("entries", new Gson().toJsonTree(entries));
		jsonstream.add("history", new Gson().toJsonTree(historylog));
		return true;
	}

	public boolean loadDataFromStream_syncd_AppGetFromJson(JsonObject jsonstream, Boolean manageguidlocks) throws Exception {
		entries.clear();
		// Every entry comes back as an EntryObject_PointScorer, which the casts in the row views
		// rely on.
		for (JsonElement je : jsonstream.getAsJsonArray("entries")) entries.add(new Gson().fromJson(je, EntryObject_PointScorer.class));
		historylog.clear();
		for (JsonElement je : jsonstream.getAsJsonArray("history")) historylog.add(je.getAsString());
		return true;
	}

	public EntryObject findEntryByGuid(String guid) {
		// Deleted entries are found too; a null guid matches nothing.
		for (EntryObject e : entries) if (e.guid.equals(guid)) return e;
		return null;
	}

	//all but the deleted ones, sorted by the sort mode
	public ArrayList<EntryObject> get_visibleentries() {
		ArrayList<EntryObject> list = new ArrayList<EntryObject>();
		// Deleted entries stay in entries and in the file and are only hidden here.
		for (EntryObject e : entries) if (!e.get_isdeleted()) list.add(e);
		Comparator<EntryObject> comparator = getCustomSortComparator(prefhelper.get_option_sortmode());
		// Only the copy is sorted, so entries keeps the order of the file.
		if (comparator != null) list.sort(comparator);
		return list;
	}

	//null keeps the entries in the order they were added in
	public Comparator<EntryObject> getCustomSortComparator(String sortMode) { return null; }

	//2 when both entries are of cls, for the caller to compare; else the ones of cls come first
	public int prelimComparatorCheck(EntryObject o1, EntryObject o2, Class cls) {
		boolean is1 = cls.isInstance(o1), is2 = cls.isInstance(o2);
		if (is1 && is2) return 2;
		// For example, with cls A: o1 of A and o2 not gives -1; o2 of A only gives 1; neither
		// gives 0.
		return is1 ? -1 : (is2 ? 1 : 0);
	}

	/**
	 * The base handles no trigger and returns false; subclasses act on the type name, such as the
	 * score-add one.
	 */
	public boolean genericEntryObjectTriggerCallback(EntryObject obj, String typestr) { return false; }

	public void appSpecificDisplayRefresh() {
		eadapter.clear();
		// Clearing first means removed or deleted entries drop out of the list.
		eadapter.addAll(get_visibleentries());
	}

	public View getPageFragmentView() {
		// This is null for managers made without an activity, such as the widget and alarm ones.
		return activity == null ? null : activity.findViewById(android.R.id.content);
	}

	//size in dip, times the screen font size setting when scale is true
	public void setScaleFontSizeByIdForTextView(View view, int id, int size, boolean scale) {
		TextView tv = view.findViewById(id);
		if (tv == null) return;
		// For example, size 16 with font scale 150 gives 16*150/100f = 24 dip.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, scale ? size * prefhelper.get_option_fontscale() / 100f : size);
	}

	public void doView_showLog() {
		StringBuilder log = new StringBuilder();
		// Newest first.
		for (int i = historylog.size() - 1; i >= 0; i--) log.append(historylog.get(i)).append('\n');
		// This needs a manager made with an activity, because the dialog is built on it.
		AlertDialog.Builder adbuilder = new AlertDialog.Builder(activity).setTitle("History").setMessage(log);
		customizeLogDialog(adbuilder);
		adbuilder.show();
	}

	public void customizeLogDialog(AlertDialog.Builder adbuilder) { adbuilder.setPositiveButton("OK", null); }
}
