/*
 * Adds entry types that the menu can create. Registered type ids become "New <type>" items with
 * ids from 1000 in the order they were registered. Picking one opens a form with a label field and
 * a signed number field; Add parses the points, appends an EntryObject_PointScorer, saves and
 * refreshes. The type id is used only as text in the menu and the dialog title.
 */
package com.quabevan.codybones;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.Menu;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;

//Entry manager with the types that the menu can create.

public abstract class EntryManagerL extends EntryManager {
	static final int MENU_ID_NEWENTRY = 1000;
	ArrayList<String> menuCreatableTypes = new ArrayList<String>();

	/**
	 * Duplicates are kept, and each one gets its own menu item.
	 */
	public void addEntryTypeToMenuCreatableListByTypeIdStr(String typeid) { menuCreatableTypes.add(typeid); }

	public void addMenuCreatableItems(Menu menu) {
		for (int i = 0; i < menuCreatableTypes.size(); i++)
			menu.add(Menu.NONE, MENU_ID_NEWENTRY + i, Menu.NONE, "New " + menuCreatableTypes.get(i));
	}

	public boolean handleMenuItem(int itemid) {
		int i = itemid - MENU_ID_NEWENTRY;
		// Ids outside the range return false so the activity passes them on; with two types, 1002
		// gives i = 2 and false.
		if (i < 0 || i >= menuCreatableTypes.size()) return false;
		showNewEntryDialog(menuCreatableTypes.get(i));
		return true;
	}

	public void showNewEntryDialog(final String typeid) {
		LinearLayout form = new LinearLayout(activity);
		form.setOrientation(LinearLayout.VERTICAL);
		final EditText label = new EditText(activity);
		label.setHint("Label");
		final EditText points = new EditText(activity);
		points.setHint("Points");
		// This gives a signed numeric keyboard; the text is still checked below.
		points.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
		form.addView(label);
		form.addView(points);
		new AlertDialog.Builder(activity).setTitle("New " + typeid).setView(form)
			.setPositiveButton("Add", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					addNewEntry(label.getText().toString(), points.getText().toString());
				} })
			.setNegativeButton("Cancel", null)
			.show();
	}

	public void addNewEntry(String label, String points) {
		EntryObject_PointScorer entry = new EntryObject_PointScorer();
		// Empty text or a number too large for a long, such as "99999999999999999999", shows the
		// toast and adds nothing; "+5" is accepted.
		try { entry.pointvalue = Long.parseLong(points.trim()); }
		catch (NumberFormatException e) { showToast("Points must be a whole number"); return; }
		entry.label = label;
		entries.add(entry);
		set_dirty_data("entry added", true);
		// dirty is set first so this save is not skipped.
		considerAutoSaveData(false);
		appSpecificDisplayRefresh();
	}
}
