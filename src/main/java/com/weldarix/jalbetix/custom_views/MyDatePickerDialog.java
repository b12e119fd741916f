package com.weldarix.jalbetix.custom_views;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * The platform date picker dialog, under the name the screens use.
 */
public class MyDatePickerDialog extends DatePickerDialog {

	public MyDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
	}
}
