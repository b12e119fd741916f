/*
 * Shows driving statistics for one device: a four-slot speed-distribution round chart, a per-day
 * mileage chart and a table with one row per day. The first data set arrives as a JSON string in
 * the launching intent. The search button queries a chosen date range on a background task and
 * sends the response through the same rendering path. setupRangeRoundView fills the mileages
 * field, which StaitsAdapter reads, so it must run before the table rows are built. The two range
 * ends live only as "year/month/day" text in the start and end TextViews, which selectTime,
 * dataCompare and getData parse back.
 */
package com.weldarix.jalbetix.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.beans.Device;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.custom_views.MyDatePickerDialog;
import com.weldarix.jalbetix.view.RangeRoundView;
import com.weldarix.jalbetix.view.TimeBuilder;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceDataCarDetailActivity2 extends BaseActivity {

    /**
     * Round chart that receives four integer percentages and four speed labels, one per
     * distribution slot.
     */
    private RangeRoundView device_data_car_detail_rrv;
    private Device device;
    private boolean isShowSearchWindow;
    private View device_header_search;
    private ViewGroup statisContainer;
    private LinearLayout m_ll_tabledata;
    /**
     * Formats the day column of the table as month/day only.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd");
    /**
     * Reassigned for each protocol entry, so after setupRangeRoundView these keep the last entry's
     * values; the table rows read mileages.
     */
    private JSONArray jsonArrayWeekDistributed;
    private JSONObject statisData;
    private JSONArray mileages;
    private TextView m_txt_starttime;
    private TextView m_txt_terminaltime;
    private RelativeLayout m_rl_timeselect;
    /**
     * Mirrors the visibility of the date-range panel so setTimeSelectVisible can toggle it.
     */
    private boolean misTimeSelectVisible = false;
    /**
     * Query range in epoch milliseconds, set by getData just before the background request reads
     * them.
     */
    long beginTime = 0;
    long endTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_data_car_detail_activity);
        statisContainer = (ViewGroup) findViewById(R.id.device_data_car_statis_container);
        TextView device_header_title = (TextView) findViewById(R.id.device_header_title);
        device_data_car_detail_rrv = (RangeRoundView) findViewById(R.id.device_data_car_detail_rrv);
        device_header_search = findViewById(R.id.device_header_search);
        m_txt_starttime =(TextView) findViewById(R.id.txt_starttime);
        m_txt_terminaltime =(TextView)findViewById(R.id.txt_terminaltime);

        m_rl_timeselect =(RelativeLayout)findViewById(R.id.rl_timeselect);
        // Both range ends start at today without zero padding; the 7th of March shows as .../3/7,
        // which the split-based parsers accept.
        Calendar calendar = Calendar.getInstance();//当前时间
        String strTime = calendar.get(Calendar.YEAR) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH);
        m_txt_starttime.setText(strTime);
        m_txt_terminaltime.setText(strTime);
        String str_data = getIntent().getStringExtra("data");
        // The device extra must be present, because its name is read on the next line.
        device = (Device) getIntent().getSerializableExtra("device");
        device_header_title.setText(device.getName());
        JSONObject result = null;
        // If the string is not valid JSON, setupRangeRoundView is skipped and mileages stays null,
        // so the table below gets no rows at all.
        try {
            result = new JSONObject(str_data);
            setupRangeRoundView(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter is used only as a row factory; each row, with row 0 as the header, is
        // inflated fresh and added to a plain LinearLayout.
        m_ll_tabledata = (LinearLayout) findViewById(R.id.statis_container);
        StaitsAdapter staitsAdapter = new StaitsAdapter();
        for(int i=0; i<staitsAdapter.getCount(); i++){
            m_ll_tabledata.addView(staitsAdapter.getView(i, null, statisContainer));
        }
        findViewById(R.id.txt_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });

    }

    /**
     * For each protocol entry, copies the distribution labels and percentages into four slots,
     * then turns that entry's mileages into day and distance arrays sorted by day for the day
     * chart.
     */
    private void setupRangeRoundView(JSONObject result) {

        int[] percentArr = new int[4];
        String[] speedArr = new String[4];


        //获取protocol数组,所有数据都在里面
        try {
            JSONArray jsonArrayProtocol = result.getJSONArray("protocol");
            List<Statis> sortList = new ArrayList<Statis>();
            List<long[]> datetimes = new ArrayList<long[]>();
            List<double[]> datas = new ArrayList<double[]>();
            for (int i = 0; i < jsonArrayProtocol.length(); i++) {
                //protocol数组中的对象
                statisData = jsonArrayProtocol.getJSONObject(i);
                //获取星期数数据
                jsonArrayWeekDistributed = statisData.getJSONArray("distributed");
                mileages = statisData.getJSONArray("mileages");
                for (int j = 0; j < jsonArrayWeekDistributed.length(); j++) {


                    JSONObject jsonObjectWeekDistributed = jsonArrayWeekDistributed.getJSONObject(j);
                    String show = jsonObjectWeekDistributed.getString("show");
                    // The cast drops the fraction, so a percent of 37.9 is passed to the chart as
                    // 37.
                    int percent = (int) jsonObjectWeekDistributed.getDouble("percent");
                    speedArr[j] = show;
                    percentArr[j] = percent;


                }
                JSONArray jsonArrayWeekMileages = statisData.getJSONArray("mileages");
                for(int j=0; j<jsonArrayWeekMileages.length(); j++){
                    Statis statis = new Statis();
                    // The day value is the sort key; the distance stays paired with it through the
                    // sort.
                    statis.day = jsonArrayWeekMileages.getJSONObject(j).getLong("day");
                    statis.distance = jsonArrayWeekMileages.getJSONObject(j).getDouble("distance");
                    sortList.add(statis);
                }
                // Sorts ascending by day, so each chart series runs in date order whatever order
                // the server used.
                Collections.sort(sortList);
                long[] days = new long[jsonArrayWeekMileages.length()];
                double[] distances = new double[jsonArrayWeekMileages.length()];
                for(int j=0; j<sortList.size(); j++){
                    days[j] = sortList.get(j).day;
                    distances[j] = sortList.get(j).distance;
                }
                datetimes.add(days);
                datas.add(distances);

            }
            // Clearing first means a later search replaces the chart instead of stacking a second
            // one.
            statisContainer.removeAllViews();
            statisContainer.addView(new TimeBuilder(this).buildDay(datetimes, datas));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // These calls sit outside the try, so after a JSON error the chart still gets whatever
        // slots were filled: 0 for unset percentages and null for unset labels.
        device_data_car_detail_rrv.setData(percentArr[0], percentArr[1], percentArr[2], percentArr[3]);
        device_data_car_detail_rrv.setDataPercent(percentArr[0], percentArr[1], percentArr[2], percentArr[3]);
        device_data_car_detail_rrv.setDataShowSpeed(speedArr[0], speedArr[1], speedArr[2], speedArr[3]);
    }


    /**
     * Starts this screen; data is the JSON text holding the protocol array, and the device is read
     * back with getSerializableExtra.
     */
    public static void launch(Context context, String data, Device device) {
        Intent intent = new Intent(context, DeviceDataCarDetailActivity2.class);
        intent.putExtra("data", data);
        intent.putExtra("device", device);
        context.startActivity(intent);
    }

    /**
     * Dispatches header and range-picker clicks by view id.
     */
    public void onHeadBtnClick(View v) {
        switch (v.getId()) {
            case R.id.device_header_back:
                finish();
                break;
            // Closes this screen and then opens the main screen.
            case R.id.device_header_home:
                finish();
                startActivity(new Intent(this, MainActivity.class));
                break;

            case R.id.device_header_search:
                setTimeSelectVisible();
                break;
            case R.id.ll_starttime:

                String strStartTime = String.valueOf(m_txt_starttime.getText());
                // An empty text is skipped, because selectTime splits it into three numeric parts.
                // Type 0 means the start date is being edited, type 1 the end date.
                if (strStartTime.length() > 0) {
                    selectTime(m_txt_starttime, strStartTime, 0);
                }
                break;
            case R.id.ll_terminaltime:

                String strTerminalTime = String.valueOf(m_txt_terminaltime.getText());
                if (strTerminalTime.length() > 0) {
                    selectTime(m_txt_terminaltime, strTerminalTime, 1);
                }
                break;
            default:
                break;
        }
    }

    private void setTimeSelectVisible() {
        if (misTimeSelectVisible) {
            misTimeSelectVisible = false;
            m_rl_timeselect.setVisibility(View.GONE);
        } else {
            misTimeSelectVisible = true;
            m_rl_timeselect.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses the current "y/M/d" text to set the picker's starting date. The picker counts months
     * from zero, hence the minus one: text .../3/7 opens on month index 2, day 7.
     */
    private void selectTime(final TextView textView, String strTime, final int type) {
        String[] selectTime = strTime.split("/");
        int year = Integer.valueOf(selectTime[0]);
        final int month = Integer.valueOf(selectTime[1]) - 1;
        int day = Integer.valueOf(selectTime[2]);
        final MyDatePickerDialog dateDialog = new MyDatePickerDialog(this,

                new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker dp, int myyear, int monthOfYear,
                                          int dayOfMonth) {

                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, myyear);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // A rejected date leaves the TextView unchanged and shows a toast asking
                        // the user to pick again.
                        boolean isDate = dataCompare(calendar, type);
                        if (isDate) {
                            textView.setText(myyear + "/"
                                    + (monthOfYear + 1) + "/" + dayOfMonth);
                        } else {

                            Toast.makeText(DeviceDataCarDetailActivity2.this, "输入的时间有误,请重新选择", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, year, month, day);

        // Cancel only dismisses the dialog; neither date text changes.
        dateDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dateDialog.dismiss();
                    }
                });

        dateDialog.show();

    }

    /**
     * Checks a picked date against the other end of the range. Type 0 (start) passes if it is not
     * after the end date. Type 1 (end) passes if it is not before the start date and not later
     * than now. With the start at 3/5, an end of 3/4 gives firstTime minus secondTime above 0 and
     * returns false. Any other type returns false.
     */
    private boolean dataCompare(Calendar calendar, int type) {
        long firstTime = 0;
        long secondTime = calendar.getTimeInMillis();
        String strCompareTime = null;
        if (type == 0) {
            strCompareTime = String.valueOf(m_txt_terminaltime.getText());
        } else if (type == 1) {
            strCompareTime = String.valueOf(m_txt_starttime.getText());
        }
        // Relies on the other TextView holding "y/M/d" text, as set in onCreate or by a previous
        // successful pick.
        String[] selectTime = strCompareTime.split("/");
        int year = Integer.valueOf(selectTime[0]);
        int month = Integer.valueOf(selectTime[1]) - 1;
        int day = Integer.valueOf(selectTime[2]);
        Calendar calendar_compare = Calendar.getInstance();
        calendar_compare.set(Calendar.YEAR, year);
        calendar_compare.set(Calendar.MONTH, month);
        calendar_compare.set(Calendar.DAY_OF_MONTH, day);
        firstTime = calendar_compare.getTimeInMillis();
        if (type == 0) {
            if ((secondTime - firstTime) <= 0) {
                return true;
            } else {
                return false;
            }
        } else if (type == 1) {
            if ((firstTime - secondTime) <= 0) {
                if ((secondTime - System.currentTimeMillis()) <= 0) {
                    return true;

                } else {
                    return false;
                }

            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Shows positive values with exactly three decimals, so "12.3456" becomes "12.346". With the
     * "###" integer part, "0.5" becomes ".500". Zero and negative values come back as given. Text
     * that is not a number throws NumberFormatException.
     */
    private String doubleFormat(String ds) {
        String str = ds;
        DecimalFormat df = new DecimalFormat("###.000");
        double da = Double.valueOf(str);
        if (da > 0) {
            str = df.format(da);
        }
        return str;
    }

    /**
     * Produces the table rows: position 0 is a fixed header and position n shows mileages entry
     * n-1.
     */
    private class StaitsAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public StaitsAdapter() {
            this.inflater = LayoutInflater.from(DeviceDataCarDetailActivity2.this);
        }

        @Override
        public int getCount() {
            // The extra one is the header row; with mileages null there are no rows, not even the
            // header.
            return mileages != null ? mileages.length() + 1 : 0;
        }

        @Override
        public Object getItem(int position) {
            JSONObject jsonObject = null;
            try {
                // position 0 is the header row
                jsonObject = mileages.getJSONObject(position - 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_statis_car, parent, false);
            }
            TextView time = (TextView) convertView.findViewById(R.id.statis_time);
            TextView distance = (TextView) convertView.findViewById(R.id.statis_distance);
            TextView speed = (TextView) convertView.findViewById(R.id.statis_speed);
            TextView times = (TextView) convertView.findViewById(R.id.statis_times);

            if (position == 0) {
                time.setText("时间");
                distance.setText("里程");
                speed.setText("平均速度");
                times.setText("超速次数");
            } else {
                JSONObject jsonObject = (JSONObject) getItem(position);
                System.out.println(position);
                System.out.println(jsonObject);
                try {
                    // day is epoch milliseconds, formatted in the device's default time zone.
                    time.setText(DATE_FORMAT.format(new Date(jsonObject.getLong("day"))));
                    distance.setText(doubleFormat(jsonObject.getString("distance")));
                    speed.setText(doubleFormat(jsonObject.getString("avgSpeed")));
                    // The speeding count is shown as the server sent it, without number
                    // formatting.
                    times.setText(jsonObject.getString("speeding"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return convertView;
        }
    }

    /**
     * Turns the two date texts into an inclusive millisecond range and fetches statistics for this
     * device off the main thread, then redraws the chart and table from the response.
     */
    private void getData() {
        String strStartTime = String.valueOf(m_txt_starttime.getText());
        String strTerminalTime = String.valueOf(m_txt_terminaltime.getText());
        // "yyyy/MM/dd" also parses the unpadded text, so "2/3/7" reads as month 3, day 7.
        SimpleDateFormat Gmt = new SimpleDateFormat("yyyy/MM/dd");
        try {
            Date date = Gmt.parse(strStartTime);
            beginTime = date.getTime();
            Date date2 = Gmt.parse(strTerminalTime);
            // Adding 86399999 ms, which is one day minus 1 ms, moves the end to 23:59:59.999 of
            // the end date, so that whole day is included. If parsing fails, the earlier beginTime
            // and endTime stay and the request is still sent.
            endTime = date2.getTime() + 86399999L;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // User id and token from the application object authenticate the request.
        final User user = ((MyApplication) getApplication()).getUser_2();

        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog(null, "正在查询数据...");
            }

            @Override
            protected JSONObject doInBackground(Void... voids) {
                return ClientAPI.getDeviceCarStatisticData(String.valueOf(user.getId()), user.getToken(), device.getSn(), beginTime, endTime);
            }

            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                hideProgressDialog();
                // A null response only hides the progress dialog; the charts and table keep their
                // previous content.
                if (jsonObject != null) {
                    // Must run before the new adapter is created, because it replaces the mileages
                    // array that the adapter counts and reads.
                    setupRangeRoundView(jsonObject);
                    m_ll_tabledata.removeAllViews();
                    StaitsAdapter staitsAdapter = new StaitsAdapter();
                    for(int i=0; i<staitsAdapter.getCount(); i++){
                        m_ll_tabledata.addView(staitsAdapter.getView(i, null, m_ll_tabledata));
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Pairs a day with its distance so setupRangeRoundView can sort both together. compareTo
     * orders by day ascending and returns 0 for equal days.
     */
    public static class Statis implements Comparable<Statis>{
        long day;
        double distance;

        @Override
        public int compareTo(Statis another) {
            int ret = 0;
            if(this.day == another.day)
                ret = 0;
            else if(this.day < another.day)
                ret = -1;
            else if(this.day > another.day)
                ret = 1;
            return ret;
        }
    }
}
