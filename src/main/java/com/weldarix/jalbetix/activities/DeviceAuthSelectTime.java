/*
 * Lets the user pick a start and stop time for each of seven day checkboxes and hands the chosen
 * schedule to DeviceAuthSelectFriend. Tapping a time field goes through onClick to selectTime,
 * which opens a 24-hour picker and writes the picked value as HH:mm text; a stop time is kept only
 * if it is later than that day's start time. The Next button reads each checked day's two fields
 * into the map of a SharePlansBean, adds the serial number, map type and repeat flag, and starts
 * the next screen for a result. Select-all and the day boxes keep each other in step through two
 * checked-change listeners, and onResume replaces the bean so each visit builds a new plan.
 */
package com.weldarix.jalbetix.activities;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.beans.SharePlansBean;
import com.weldarix.jalbetix.custom_views.MyTimePickerDialog;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Acts as the click listener for all fourteen time fields and seven day boxes, so onClick tells
 * them apart by view id.
 */
public class DeviceAuthSelectTime extends BaseActivity implements View.OnClickListener {

    /**
     * Day boxes in plan-key order: monday is key "1" through weekday as key "7"; cb_repeat only
     * feeds the repeat flag of the bean.
     */
    private CheckBox cb_repeat, cb_monday, cb_tuesday, cb_wednesday, cb_thursday, cb_friday, cb_saturday, cb_weekday;
    /**
     * Each day has a start and stop field whose text is both the display and the stored value,
     * read back when Next is pressed.
     */
    private TextView tv_mondayStartTime, tv_mondayStopTime, tv_tuesdayStartTime, tv_tuesdayStopTime;
    private TextView tv_wednesdayStartTime, tv_wednesdayStopTime, tv_thursdayStartTime, tv_thursdayStopTime;
    private TextView tv_fridayStartTime, tv_fridayStopTime, tv_saturdayStartTime, tv_saturdayStopTime;
    private TextView tv_weekdayStartTime, tv_weekdayStopTime;
    /**
     * Replaced in onResume, which runs after onCreate, so this initial instance is swapped out
     * before any button can be pressed.
     */
    private SharePlansBean sharePlans = new SharePlansBean();
    private CheckBox cb_selectAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_auth_select_time);
        cb_repeat = (CheckBox) findViewById(R.id.cb_repeat);
        cb_monday = (CheckBox) findViewById(R.id.cb_monday);
        cb_tuesday = (CheckBox) findViewById(R.id.cb_tuesday);
        cb_wednesday = (CheckBox) findViewById(R.id.cb_wednesday);
        cb_thursday = (CheckBox) findViewById(R.id.cb_thursday);
        cb_friday = (CheckBox) findViewById(R.id.cb_friday);
        cb_saturday = (CheckBox) findViewById(R.id.cb_saturday);
        cb_weekday = (CheckBox) findViewById(R.id.cb_weekday);

        tv_mondayStartTime = (TextView) findViewById(R.id.tv_mondayStartTime);
        tv_mondayStopTime = (TextView) findViewById(R.id.tv_mondayStopTime);
        tv_tuesdayStartTime = (TextView) findViewById(R.id.tv_tuesdayStartTime);
        tv_tuesdayStopTime = (TextView) findViewById(R.id.tv_tuesdayStopTime);
        tv_wednesdayStartTime = (TextView) findViewById(R.id.tv_wednesdayStartTime);
        tv_wednesdayStopTime = (TextView) findViewById(R.id.tv_wednesdayStopTime);
        tv_thursdayStartTime = (TextView) findViewById(R.id.tv_thursdayStartTime);
        tv_thursdayStopTime = (TextView) findViewById(R.id.tv_thursdayStopTime);
        tv_fridayStartTime = (TextView) findViewById(R.id.tv_fridayStartTime);
        tv_fridayStopTime = (TextView) findViewById(R.id.tv_fridayStopTime);
        tv_saturdayStartTime = (TextView) findViewById(R.id.tv_saturdayStartTime);
        tv_saturdayStopTime = (TextView) findViewById(R.id.tv_saturdayStopTime);
        tv_weekdayStartTime = (TextView) findViewById(R.id.tv_weekdayStartTime);
        tv_weekdayStopTime = (TextView) findViewById(R.id.tv_weekdayStopTime);

        cb_selectAll = (CheckBox) findViewById(R.id.cb_selectAll);

        // Every time field shares this activity's onClick, which maps the view id to the matching
        // field and opens the picker for it.
        tv_mondayStartTime.setOnClickListener(this);
        tv_mondayStopTime.setOnClickListener(this);
        tv_tuesdayStartTime.setOnClickListener(this);
        tv_tuesdayStopTime.setOnClickListener(this);
        tv_wednesdayStartTime.setOnClickListener(this);
        tv_wednesdayStopTime.setOnClickListener(this);
        tv_thursdayStartTime.setOnClickListener(this);
        tv_thursdayStopTime.setOnClickListener(this);
        tv_fridayStartTime.setOnClickListener(this);
        tv_fridayStopTime.setOnClickListener(this);
        tv_saturdayStartTime.setOnClickListener(this);
        tv_saturdayStopTime.setOnClickListener(this);
        tv_weekdayStartTime.setOnClickListener(this);
        tv_weekdayStopTime.setOnClickListener(this);

        // Day boxes get a click listener here and a checked-change listener further down; both run
        // when one is tapped.
        cb_monday.setOnClickListener(this);
        cb_tuesday.setOnClickListener(this);
        cb_wednesday.setOnClickListener(this);
        cb_thursday.setOnClickListener(this);
        cb_friday.setOnClickListener(this);
        cb_saturday.setOnClickListener(this);
        cb_weekday.setOnClickListener(this);

        // Goes back without building or sending any plan.
        findViewById(R.id.btnLast).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each checked day adds one entry keyed "1" to "7" with the value "start-stop",
                // for example "08:30-17:00"; unchecked days add nothing.
                HashMap<String, String> plans = sharePlans.getPlans();
                if (cb_monday.isChecked()) {
                    plans.put("1", tv_mondayStartTime.getText() + "-"
                            + tv_mondayStopTime.getText());
                }
                if (cb_tuesday.isChecked()) {
                    plans.put("2", tv_tuesdayStartTime.getText() + "-"
                            + tv_tuesdayStopTime.getText());
                }
                if (cb_wednesday.isChecked()) {
                    plans.put("3", tv_wednesdayStartTime.getText() + "-"
                            + tv_wednesdayStopTime.getText());
                }
                if (cb_thursday.isChecked()) {
                    plans.put("4", tv_thursdayStartTime.getText() + "-"
                            + tv_thursdayStopTime.getText());
                }
                if (cb_friday.isChecked()) {
                    plans.put("5", tv_fridayStartTime.getText() + "-"
                            + tv_fridayStopTime.getText());
                }
                if (cb_saturday.isChecked()) {
                    plans.put("6", tv_saturdayStartTime.getText() + "-"
                            + tv_saturdayStopTime.getText());
                }
                if (cb_weekday.isChecked()) {
                    plans.put("7", tv_weekdayStartTime.getText() + "-"
                            + tv_weekdayStopTime.getText());
                }
                // With no day checked the map is empty, so a toast is shown and the screen stays
                // open.
                if (plans.size() > 0) {
                    // The serial number and map type come from the intent that opened this screen;
                    // a missing mapType falls back to 1.
                    sharePlans.setDeviceSN(getIntent().getStringExtra("sn"));
                    sharePlans.setMapType(getIntent().getIntExtra("mapType", 1));
                    sharePlans.setRepeat(cb_repeat.isChecked());
                    Intent intent = new Intent(DeviceAuthSelectTime.this,
                            DeviceAuthSelectFriend.class);
                    intent.putExtra("sharePlans", sharePlans);
                    // Request code 1 is the one onActivityResult checks before closing this
                    // screen.
                    startActivityForResult(intent, 1);
                } else {
                    Toast.makeText(DeviceAuthSelectTime.this, "请选择时间",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Attached after the views are bound, so the calls below wire the two-way sync between
        // select-all and the seven day boxes.
        cb_selectAll.setOnCheckedChangeListener(listener);
        cb_monday.setOnCheckedChangeListener(changeListener);
        cb_tuesday.setOnCheckedChangeListener(changeListener);
        cb_wednesday.setOnCheckedChangeListener(changeListener);
        cb_thursday.setOnCheckedChangeListener(changeListener);
        cb_friday.setOnCheckedChangeListener(changeListener);
        cb_saturday.setOnCheckedChangeListener(changeListener);
        cb_weekday.setOnCheckedChangeListener(changeListener);

    }

    /**
     * Copies the select-all state onto all seven day boxes. Each day box that changes fires
     * changeListener, which calls checkAll and sets select-all again with its own listener
     * detached, so there is no loop.
     */
    CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            cb_monday.setChecked(isChecked);
            cb_tuesday.setChecked(isChecked);
            cb_wednesday.setChecked(isChecked);
            cb_thursday.setChecked(isChecked);
            cb_friday.setChecked(isChecked);
            cb_saturday.setChecked(isChecked);
            cb_weekday.setChecked(isChecked);
        }
    };

    /**
     * Runs on every day-box toggle, whether from a tap or from the select-all listener, and
     * re-derives the select-all state through checkAll.
     */
    private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            checkAll();
            if (buttonView == cb_monday || buttonView == cb_tuesday
                    || buttonView == cb_wednesday || buttonView == cb_thursday
                    || buttonView == cb_friday || buttonView == cb_saturday
                    || buttonView != cb_weekday) {
            }
        }
    };

    // Syncs the "select all" box with the day boxes without triggering its listener
    private void checkAll() {
        // True only when all seven are checked; a single unchecked day makes it false.
        boolean isSelectAll = cb_monday.isChecked() && cb_tuesday.isChecked()
                && cb_wednesday.isChecked() && cb_thursday.isChecked()
                && cb_friday.isChecked() && cb_saturday.isChecked()
                && cb_weekday.isChecked();
        // Without detaching, setChecked(false) here would fire listener and uncheck every day box,
        // so unchecking one day would clear the whole week.
        cb_selectAll.setOnCheckedChangeListener(null);
        cb_selectAll.setChecked(isSelectAll);
        cb_selectAll.setOnCheckedChangeListener(listener);
    }

    @Override
    public void onClick(View v) {
        // Time fields open the picker; day boxes fall through to the select-all check below.
        int id = v.getId();
        if (id == R.id.tv_mondayStartTime) {
            selectTime(tv_mondayStartTime);
        } else if (id == R.id.tv_mondayStopTime) {
            selectTime(tv_mondayStopTime);
        } else if (id == R.id.tv_tuesdayStartTime) {
            selectTime(tv_tuesdayStartTime);
        } else if (id == R.id.tv_tuesdayStopTime) {
            selectTime(tv_tuesdayStopTime);
        } else if (id == R.id.tv_wednesdayStartTime) {
            selectTime(tv_wednesdayStartTime);
        } else if (id == R.id.tv_wednesdayStopTime) {
            selectTime(tv_wednesdayStopTime);
        } else if (id == R.id.tv_thursdayStartTime) {
            selectTime(tv_thursdayStartTime);
        } else if (id == R.id.tv_thursdayStopTime) {
            selectTime(tv_thursdayStopTime);
        } else if (id == R.id.tv_fridayStartTime) {
            selectTime(tv_fridayStartTime);
        } else if (id == R.id.tv_fridayStopTime) {
            selectTime(tv_fridayStopTime);
        } else if (id == R.id.tv_saturdayStartTime) {
            selectTime(tv_saturdayStartTime);
        } else if (id == R.id.tv_saturdayStopTime) {
            selectTime(tv_saturdayStopTime);
        } else if (id == R.id.tv_weekdayStartTime) {
            selectTime(tv_weekdayStartTime);
        } else if (id == R.id.tv_weekdayStopTime) {
            selectTime(tv_weekdayStopTime);
        } else if (id == R.id.cb_monday || id == R.id.cb_tuesday || id == R.id.cb_wednesday
                || id == R.id.cb_thursday || id == R.id.cb_friday || id == R.id.cb_saturday
                || id == R.id.cb_weekday) {

            // When all seven boxes are checked, select-all is set to checked; a box that is
            // unchecked leaves select-all as it is here, since checkAll already handles that case.
            if (cb_monday.isChecked() && cb_thursday.isChecked()
                    && cb_wednesday.isChecked() && cb_tuesday.isChecked()
                    && cb_friday.isChecked() && cb_saturday.isChecked()
                    && cb_weekday.isChecked()) {
                cb_selectAll.setChecked(true);
            }

        }
    }

    /**
     * Opens a picker for the given field; the listener decides per field id whether the picked
     * value is written directly or first checked against a start time.
     */
    private void selectTime(final TextView tv) {
        // The picker opens at the current hour and minute in 24-hour mode.
        Calendar calendar = Calendar.getInstance();
        MyTimePickerDialog dialog = new MyTimePickerDialog(DeviceAuthSelectTime.this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Stop fields are checked against their day's start field; start fields
                        // are written as picked.
                        int id = tv.getId();
                        if (id == R.id.tv_mondayStopTime) {
                            // Relies on the start text being HH:mm as getTime writes it, so
                            // characters 0-2 give the hour and 3-5 the minute, for example "08:30"
                            // giving 8*60+30 = 510 minutes.
                            String str = tv_mondayStartTime.getText().toString();
                            // If no start time is set yet, the picked stop time is dropped without
                            // text or toast.
                            if (!TextUtils.isEmpty(str)) {
                                String strStartHour = str.substring(0, 2);
                                String strStartMinute = str.substring(3, 5);
                                mondayStartTime = Integer.parseInt(strStartHour) * 60
                                        + Integer.parseInt(strStartMinute);
                                // Must be strictly later: with start 510, a pick of 08:30 gives 0
                                // and is rejected, while 09:00 gives 540-510 = 30 and is written.
                                if (hourOfDay * 60 + minute - mondayStartTime > 0) {
                                    getTime(tv, hourOfDay, minute);
                                } else {
                                    Toast.makeText(DeviceAuthSelectTime.this, "输入的时间有误，请重新输入", Toast.LENGTH_SHORT).show();
                                }
                                // Prints the parsed start minutes and their parts to standard
                                // output for the Monday branch only.
                                System.out.println("---->mondayStartTime" + mondayStartTime + "strStartHour" + strStartHour + "strStartMinute" + strStartMinute);
                            }
                        } else if (id == R.id.tv_tuesdayStopTime) {
                            // Same parse and strictly-later check as Monday, against the Tuesday
                            // start field.
                            String str = tv_tuesdayStartTime.getText().toString();
                            if (!TextUtils.isEmpty(str)) {
                                String strStartHour = str.substring(0, 2);
                                String strStartMinute = str.substring(3, 5);
                                tuesdayStartTime = Integer.parseInt(strStartHour) * 60
                                        + Integer.parseInt(strStartMinute);
                                if (hourOfDay * 60 + minute - tuesdayStartTime > 0) {
                                    getTime(tv, hourOfDay, minute);
                                } else {
                                    Toast.makeText(DeviceAuthSelectTime.this, "输入的时间有误，请重新输入", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else if (id == R.id.tv_wednesdayStopTime) {
                            // Same parse and check, against the Wednesday start field.
                            String str = tv_wednesdayStartTime.getText().toString();
                            if (!TextUtils.isEmpty(str)) {
                                String strStartHour = str.substring(0, 2);
                                String strStartMinute = str.substring(3, 5);
                                wednesdayStartTime = Integer.parseInt(strStartHour) * 60
                                        + Integer.parseInt(strStartMinute);
                                if (hourOfDay * 60 + minute - wednesdayStartTime > 0) {
                                    getTime(tv, hourOfDay, minute);
                                } else {
                                    Toast.makeText(DeviceAuthSelectTime.this, "输入的时间有误，请重新输入", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else if (id == R.id.tv_thursdayStopTime) {
                            // Same parse and check, against the Thursday start field.
                            String str = tv_thursdayStartTime.getText().toString();
                            if (!TextUtils.isEmpty(str)) {
                                String strStartHour = str.substring(0, 2);
                                String strStartMinute = str.substring(3, 5);
                                thursdayStartTime = Integer.parseInt(strStartHour) * 60
                                        + Integer.parseInt(strStartMinute);
                                if (hourOfDay * 60 + minute - thursdayStartTime > 0) {
                                    getTime(tv, hourOfDay, minute);
                                } else {
                                    Toast.makeText(DeviceAuthSelectTime.this, "输入的时间有误，请重新输入", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else if (id == R.id.tv_fridayStopTime) {
                            // Same parse and check, against the Friday start field.
                            String str = tv_fridayStartTime.getText().toString();
                            if (!TextUtils.isEmpty(str)) {
                                String strStartHour = str.substring(0, 2);
                                String strStartMinute = str.substring(3, 5);
                                fridayStartTime = Integer.parseInt(strStartHour) * 60
                                        + Integer.parseInt(strStartMinute);
                                if (hourOfDay * 60 + minute - fridayStartTime > 0) {
                                    getTime(tv, hourOfDay, minute);
                                } else {
                                    Toast.makeText(DeviceAuthSelectTime.this, "输入的时间有误，请重新输入", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else if (id == R.id.tv_saturdayStopTime) {
                            // Same parse and check, against the Saturday start field.
                            String str = tv_saturdayStartTime.getText().toString();
                            if (!TextUtils.isEmpty(str)) {
                                String strStartHour = str.substring(0, 2);
                                String strStartMinute = str.substring(3, 5);
                                saturdayStartTime = Integer.parseInt(strStartHour) * 60
                                        + Integer.parseInt(strStartMinute);
                                if (hourOfDay * 60 + minute - saturdayStartTime > 0) {
                                    getTime(tv, hourOfDay, minute);
                                } else {
                                    Toast.makeText(DeviceAuthSelectTime.this, "输入的时间有误，请重新输入", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else if (id == R.id.tv_weekdayStopTime) {
                            // Same parse and check, against the start field paired with
                            // cb_weekday.
                            String str = tv_weekdayStartTime.getText().toString();
                            if (!TextUtils.isEmpty(str)) {
                                String strStartHour = str.substring(0, 2);
                                String strStartMinute = str.substring(3, 5);
                                weekdayStartTime = Integer.parseInt(strStartHour) * 60
                                        + Integer.parseInt(strStartMinute);
                                if (hourOfDay * 60 + minute - weekdayStartTime > 0) {
                                    getTime(tv, hourOfDay, minute);
                                } else {
                                    Toast.makeText(DeviceAuthSelectTime.this, "输入的时间有误，请重新输入", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else if (id == R.id.tv_mondayStartTime) {
                            // Start times are written without comparing them to an existing stop
                            // time, so a start later than the stop is accepted here.
                            getTime(tv, hourOfDay, minute);
                        } else if (id == R.id.tv_tuesdayStartTime) {
                            getTime(tv, hourOfDay, minute);
                        } else if (id == R.id.tv_wednesdayStartTime) {
                            getTime(tv, hourOfDay, minute);
                        } else if (id == R.id.tv_thursdayStartTime) {
                            getTime(tv, hourOfDay, minute);
                        } else if (id == R.id.tv_fridayStartTime) {
                            getTime(tv, hourOfDay, minute);
                        } else if (id == R.id.tv_saturdayStartTime) {
                            getTime(tv, hourOfDay, minute);
                        } else if (id == R.id.tv_weekdayStartTime) {
                            getTime(tv, hourOfDay, minute);
                        }
                    }

                    // Writes the time as HH:mm with zero padding
                    private void getTime(final TextView tv, int hourOfDay, int minute) {
                        // Pads each part to two digits: 9 and 5 give "09:05", 14 and 7 give
                        // "14:07", 14 and 30 give "14:30".
                        if (hourOfDay < 10) {
                            if (minute < 10) {
                                tv.setText("0" + hourOfDay + ":0" + minute);
                            } else {
                                tv.setText("0" + hourOfDay + ":" + minute);
                            }
                        } else {
                            if (minute < 10) {
                                tv.setText(hourOfDay + ":0" + minute);
                            } else {
                                tv.setText(hourOfDay + ":" + minute);
                            }

                        }
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), true);
        // Replaces the negative button with one that only dismisses the dialog, leaving the field
        // unchanged.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.show();

    }

    /**
     * Minutes since midnight of each day's start, recomputed from the start field each time a stop
     * is picked; every branch assigns before reading, so the initial 0 is never used in a
     * comparison.
     */
    private int mondayStartTime = 0;
    private int tuesdayStartTime = 0;
    private int wednesdayStartTime = 0;
    private int thursdayStartTime = 0;
    private int fridayStartTime = 0;
    private int saturdayStartTime = 0;
    private int weekdayStartTime = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 1 from the next screen closes this one too; any other result leaves it
        // open with its fields as they were.
        if (requestCode == 1 && resultCode == 1) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new bean on each resume means coming back from the next screen starts with an empty
        // map, so entries from an earlier Next press are not carried over.
        sharePlans = new SharePlansBean();
    }
}
