/*
 * Shows a date picker in a dialog with a single confirm button. The chosen date lives in the
 * static fields m_iYear, m_iMonthOfYear and m_iDayOfMonth. The four-argument constructor seeds
 * them, onCreate opens the picker on them, and each change in the picker writes them back. A
 * positive listener therefore reads the result from those fields.
 */
package com.jalbetix.tracker.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.jalbetix.tracker.R;

public class BottomDatePickerDialog extends Dialog implements View.OnClickListener {
    private DialogInterface.OnClickListener positiveListener;

    private TextView positiveButton;
    private DatePicker datePicker;
    private TextView title;
    /**
     * Static, so every instance shares them. The other constructors leave whatever an earlier
     * dialog stored, or 0 before any. The month follows DatePicker's zero-based count.
     */
    public static int m_iYear, m_iMonthOfYear, m_iDayOfMonth;

    public BottomDatePickerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public BottomDatePickerDialog(Context context, int theme) {
        super(context, theme);
    }

    public BottomDatePickerDialog(Context context, int year, int monthOfYear, int dayOfMonth) {
        super(context, R.style.MyDialog);
        m_iYear = year;
        m_iMonthOfYear = monthOfYear;
        m_iDayOfMonth = dayOfMonth;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#22000000")));
        setContentView(R.layout.dialog_bottom_date_selector);
        // These views exist only after onCreate, which runs when the dialog is first created or
        // shown, so setPositiveButton and setTitle must be called after that.
        positiveButton = (TextView) findViewById(R.id.button1);
        datePicker = (DatePicker) findViewById(R.id.datePicker);
        title = (TextView) findViewById(R.id.title);
        positiveButton.setOnClickListener(this);
        datePicker.init(m_iYear, m_iMonthOfYear, m_iDayOfMonth, new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                m_iYear = year;
                m_iMonthOfYear = monthOfYear;
                m_iDayOfMonth = dayOfMonth;
            }
        });
    }


    public void setPositiveButtonListener(DialogInterface.OnClickListener listener) {
        positiveListener = listener;
    }

    public TextView getPositiveButton() {
        return positiveButton;
    }

    public void setPositiveButton(String text) {
        if (TextUtils.isEmpty(text)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(text);
        }
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener is notified, and the static date fields keep
        // their values after dismissal.
        dismiss();
        switch (v.getId()) {
            case R.id.button1:
                if (positiveListener != null) {
                    positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                }
                break;
        }
    }
}
