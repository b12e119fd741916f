/*
 * Centered dialog around a CustomCalendarView, with previous-month, next-month and close buttons.
 * The header shows the calendar's current year and month. It reads them as a dash-separated string
 * and adds the year and month characters each time the month changes. The item click listener
 * reaches the calendar only in onCreate, so setOnItemClickListener must be called before the
 * dialog is first shown.
 */
package com.jalbetix.tracker.component;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.custom_views.CustomCalendarView;

public class CalendarDialog extends CenterAlertDialog implements View.OnClickListener {

    private TextView date;
    private CustomCalendarView calendarView;
    private CustomCalendarView.OnItemClickListener itemClickListener;

    public CalendarDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_calendar);

        date = (TextView) findViewById(R.id.date);
        findViewById(R.id.pre_month).setOnClickListener(this);
        findViewById(R.id.next_month).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);

        calendarView = (CustomCalendarView) findViewById(R.id.calendar);
        calendarView.setOnItemClickListener(itemClickListener);

        setCanceledOnTouchOutside(true);

        // The string is split on "-": the first part is shown as the year and the second as the
        // month.
        String[] ya = calendarView.getYearAndmonth().split("-");
        date.setText(ya[0] + "年" + ya[1] + "月");
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.pre_month:
                // clickLeftMonth and clickRightMonth move the calendar and return the new
                // year-month string, which replaces the header text.
                String[] ya = calendarView.clickLeftMonth().split("-");
                date.setText(ya[0] + "年" + ya[1] + "月");
                break;
            case R.id.next_month:
                String[] ya1 = calendarView.clickRightMonth().split("-");
                date.setText(ya1[0] + "年" + ya1[1] + "月");
                break;
        }
    }

    public void setOnItemClickListener(CustomCalendarView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
