/*
 * Passes its arguments straight to DatePickerDialog; monthOfYear is zero-based there, so 0 is
 * January.
 */
package com.selnono.client.widget;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * The app's date picker dialog; callers read the picker's date in onDateSet.
 */
public class MyDatePickerDialog extends DatePickerDialog {

	public MyDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
	}
}
