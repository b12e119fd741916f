package com.weldarix.jalbetix.custom_views;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * The platform time picker dialog, under the name the screens use.
 */
public class MyTimePickerDialog extends TimePickerDialog {

	public MyTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
		super(context, callBack, hourOfDay, minute, is24HourView);
	}
}
