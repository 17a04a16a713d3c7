/*
 * A dialog fragment that shows one text field, prefilled from its arguments. On OK it works the
 * text out as a sum and hands the result and the dialog's tag to the hosting main activity.
 * newInstance packs the title, tag, initial value and decimal flag into the fragment's arguments,
 * which are kept when the fragment is recreated; onCreateDialog reads them back. calculate is
 * static and shares no state.
 */
package com.quabevan.codybones;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

//Calculator dialog: takes a value or a sum such as "150*2"; OK hands it to onAcceptCalcDialog.

public class Cb_CalcDialogFragment extends DialogFragment {
	/**
	 * One term of a sum: an optional operator, then an unsigned number that may have a fraction,
	 * with the whitespace around both taken in; for " * 2.5 ", group 1 is "*" and group 2 is
	 * "2.5", and "2." also matches.
	 */
	static final Pattern TERM = Pattern.compile("\\s*([-+*/]?)\\s*(\\d+(?:\\.\\d*)?)\\s*");

	public static Cb_CalcDialogFragment newInstance(String title, String calctag, String initval, boolean allowdecimal) {
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("calctag", calctag);
		args.putString("initval", initval);
		args.putBoolean("allowdecimal", allowdecimal);
		Cb_CalcDialogFragment frag = new Cb_CalcDialogFragment();
		frag.setArguments(args);
		return frag;
	}

	@Override public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Bundle args = getArguments();
		final EditText field = new EditText(getActivity());
		field.setText(args.getString("initval"));
		return new AlertDialog.Builder(getActivity()).setTitle(args.getString("title")).setView(field)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// The host activity must be a CodyBonesMainActivityL, or the cast throws; the
					// base onAcceptCalcDialog does nothing.
					String result = calculate(field.getText().toString(), args.getBoolean("allowdecimal"));
					((CodyBonesMainActivityL)getActivity()).onAcceptCalcDialog(result, args.getString("calctag"));
				} })
			.setNegativeButton("Cancel", null)
			.create();
	}

	//works the sum left to right; text that isn't a sum comes back as typed
	public static String calculate(String text, boolean allowdecimal) {
		// A leading minus gets a zero in front so the first term has no operator: "-5+3" becomes
		// "0-5+3", which gives 0, then -5, then -2.
		String sum = text.trim().startsWith("-") ? "0" + text.trim() : text;
		Matcher m = TERM.matcher(sum);
		double result = 0;
		int pos = 0;
		while (pos < sum.length()) {
			m.region(pos, sum.length());
			// The first term must have no operator and each later term must have one; "5 5" and
			// "*5" both come back unchanged.
			if (!m.lookingAt() || m.group(1).isEmpty() != (pos == 0)) return text;
			double value = Double.parseDouble(m.group(2));
			// There is no precedence, so "2+3*4" gives (2+3)*4 = 20.
			switch (pos == 0 ? "+" : m.group(1)) {
				case "+": result += value; break;
				case "-": result -= value; break;
				case "*": result *= value; break;
				default: result /= value;
			}
			pos = m.end();
		}
		// pos stays 0 only for empty text; division by zero gives an infinity or NaN, and then the
		// typed text is returned.
		if (pos == 0 || Double.isInfinite(result) || Double.isNaN(result)) return text;
		// Whole results go through Math.round, so 7/2 gives "4" and -2.5 gives "-2"; with
		// decimals, "150*2" gives "300.0".
		return allowdecimal ? Double.toString(result) : Long.toString(Math.round(result));
	}
}
