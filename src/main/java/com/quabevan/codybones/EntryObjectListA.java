/*
 * An ArrayAdapter that EntryManager.appSpecificDisplayRefresh fills with the visible entries.
 * getView reuses rows and shows each label and its signed points. A long press on the label asks
 * to delete the entry, and the points button sends the score-add trigger to the manager. The
 * static sort-mode helpers serve the managers' comparators.
 */
package com.quabevan.codybones;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

//Rows of the visible entries: label and points button.

public class EntryObjectListA extends ArrayAdapter<EntryObject> {
	EntryManager emanager;

	public EntryObjectListA(Context context, EntryManager emanager) {
		// The row layout given here is not used for binding, because getView inflates and fills
		// rows itself.
		super(context, R.layout.entry_row);
		this.emanager = emanager;
	}

	//sort modes are "<field>_asc" or "<field>_desc"; descending reverses the order
	public static int calcSignMultFromSortMode(String sortMode) {
		// Anything not ending in "_desc", "" included, counts as ascending.
		return sortMode.endsWith("_desc") ? -1 : 1;
	}

	public static boolean doesSortModeMatchAscDesc(String sortMode, String field) {
		// For example, field "points" matches "points_asc" and "points_desc" but not "points".
		return sortMode.equals(field + "_asc") || sortMode.equals(field + "_desc");
	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Recycled rows get new listeners on every bind, so they act on the entry now shown.
		if (row == null) row = LayoutInflater.from(getContext()).inflate(R.layout.entry_row, parent, false);
		final EntryObject entry = getItem(position);
		TextView label = row.findViewById(R.id.textView_entryLabel);
		label.setText(entry.get_displaylabel_forlistviewentry());
		label.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) { askDeleteEntry(entry); return true; } });
		Button points = row.findViewById(R.id.buttonPoints);
		// The cast relies on every entry being an EntryObject_PointScorer.
		points.setText(((EntryObject_PointScorer)entry).get_pointvalue_signed());
		points.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				emanager.genericEntryObjectTriggerCallback(entry, emanager.get_rstring(R.string.triggerCallbackTypeName_clickScoreAdd));
			} });
		return row;
	}

	public void askDeleteEntry(final EntryObject entry) {
		new AlertDialog.Builder(getContext())
			.setTitle("Delete entry?")
			.setMessage(entry.get_displaylabel_forlistviewentry())
			.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// The entry is only marked: it stays in the file and get_visibleentries hides
					// it; marking dirty before saving makes the save happen, and the refresh drops
					// the row.
					entry.isdeleted = true;
					emanager.set_dirty_data("entry deleted", true);
					emanager.considerAutoSaveData(false);
					emanager.appSpecificDisplayRefresh();
				} })
			.setNegativeButton("Cancel", null)
			.show();
	}
}
