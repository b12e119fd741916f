/*
 * Shows a vehicle's driving statistics for one device, for today, the current week or the current
 * month, and lets the user query a custom time span. onCreate reads the statistic type from the
 * intent and starts DeviceCarWeekStatisticsTask or DeviceDataMouthTask. Each task calls
 * ClientAPI.getDeviceDataCar with the logged-in user's id and token and the device serial. On the
 * UI thread it parses the "protocol" array into four speed bands for the RangeRoundView, and also
 * builds mileage arrays and date labels. The search popup's pickers write shared start and stop
 * fields, which the search button turns into beigin and end before it starts
 * DeviceDataSearchWeekTask.
 */
package com.weldarix.jalbetix.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.beans.Device;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.custom_views.MyDatePickerDialog;
import com.weldarix.jalbetix.custom_views.MyTimePickerDialog;
import com.weldarix.jalbetix.utils.StringUtils;
import com.weldarix.jalbetix.view.RangeRoundView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for one device's car data; the device comes from the "device" intent extra and the
 * statistic type from KEY_TYPE.
 */
public class DeviceDataCarDetailActivity extends BaseActivity   {


    /**
     * Header view that opens and closes the search popup; its listener is set in initView.
     */
    private View device_header_search;
    /**
     * True while the popup is meant to be visible; the popup's dismiss listener clears it too, so
     * an outside tap keeps it in step.
     */
    private boolean isShowSearchWindow;
    /**
     * Created on the first showSearchWindow call and reused afterwards; null until then, which
     * hideSearchWindow checks for.
     */
    private PopupWindow searchWindow;
    /**
     * Found in onCreate before initView runs, because initView clears it.
     */
    private ViewGroup statisContainer;
    /**
     * Rebound from the popup's content view on every show, then read by the search button and
     * passed to the pickers as the label to update.
     */
    private TextView tv_startDate, tv_startTime;
    private TextView tv_stopDate, tv_stopTime;
    /**
     * Taken from the intent in initView; its name fills the title and getSn() is sent with every
     * request.
     */
    private Device device;
    private TextView device_header_title;

    /**
     * Written in onDateSet from the Calendar made when the date dialog opened, so they hold the
     * dialog's opening time in milliseconds.
     */
    private long timeLongStart = 0;
    private long timeLongLast = 0;
    /**
     * Receives the four speed-band values from whichever task finishes.
     */
    private RangeRoundView device_data_car_detail_rrv;

    //查询的起止时间戳
    private long beigin;
    /**
     * With beigin, the query span in epoch milliseconds. The search button writes both, and
     * DeviceDataSearchWeekTask reads them both in the background and when formatting labels.
     */
    private long end;

    /**
     * Set by the picker callbacks and reset each time the popup is shown. A side's picked fields
     * are used only when both its date and time flags are true; otherwise the label text is parsed
     * instead.
     */
    private boolean startDateClicked = false;
    private boolean startTimeClicked = false;
    private boolean stopDateClicked = false;
    private boolean stopTimeClicked = false;

    /**
     * Picked date and time parts, 0 until picked and kept across popup shows. Months are
     * zero-based as DatePicker delivers them, and hours run 0 to 23 because the time picker is
     * 24-hour.
     */
    private int startDate_year = 0;
    private int startDate_month = 0;
    private int startDate_day = 0;
    private int startTime_hour = 0;
    private int startTime_minute = 0;
    private int stopDate_year = 0;
    private int stopDate_month = 0;
    private int stopDate_day = 0;
    private int stopTime_hour = 0;
    private int stopTime_minute = 0;


     /**
      * Intent extra key for the statistic type; callers pass one of the three TYPE constants.
      */
     public static final String KEY_TYPE = "key";
    public static final int TYPE_TODAY = 1;
    public static final int TYPE_WEEK = 2;
    public static final int TYPE_MONTH = 3;
    /**
     * Chooses which task onCreate starts and which span limit the search button uses.
     */
    private int currentType;//当前的统计类型：今天、本周或本月

    /**
     * setContentView must run before any findViewById, and statisContainer must be found before
     * initView, which calls removeAllViews on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_data_car_detail_activity);
        statisContainer = (ViewGroup) findViewById(R.id.device_data_car_statis_container);
        initView();
        device_header_title = (TextView) findViewById(R.id.device_header_title);
        // A missing extra falls back to TYPE_TODAY, which starts no request.
        currentType = getIntent().getIntExtra(KEY_TYPE, TYPE_TODAY);

        if (currentType == TYPE_TODAY) {
            //今天的类型在此不请求数据
        } else {
            // executeOnExecutor with the thread pool runs the task in parallel with other
            // AsyncTasks instead of on the default serial executor.
            if (currentType == TYPE_WEEK) {
                new DeviceCarWeekStatisticsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (currentType == TYPE_MONTH) {
                new DeviceDataMouthTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    private void initView() {
        /*获取传过来的数据*/
        device = (Device) getIntent().getSerializableExtra("device");
        // device must be non-null here: getName() is called on it without a check.
        TextView tvTitle = (TextView) findViewById(R.id.device_header_title);
        device_data_car_detail_rrv = (RangeRoundView) findViewById(R.id.device_data_car_detail_rrv);
        device_header_search = (View) findViewById(R.id.device_header_search);
        tvTitle.setText(device.getName());
        //创建假数据
        String[] ss = {"mon", "tue", "web", "thu", "fri", "sat", "sun"};
        // Fixed sample labels and values; they are built and passed to clear but not handed to any
        // view.
        String[] ss1 = {"01", "02", "03", "04", "05", "06", "07"};
        float[] fs = {  0, 2, 230, 1000, 3443, 2321, 211};
        // clear adds 1 to later duplicates in place; these seven values have no duplicates, so
        // they stay as written.
        clear(fs);/*调用clear()方法*/
        statisContainer.removeAllViews();
        // Each tap on the search header flips the popup between shown and hidden, based on
        // isShowSearchWindow.
        device_header_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowSearchWindow) {
                    hideSearchWindow();
                } else {
                    showSearchWindow();
                }
            }
        });
    }

    /**
     * Handles header taps by view id. Back finishes; home opens MainActivity and finishes this
     * screen; the search branch is empty because the listener set in initView covers that view.
     */
    public void onHeadBtnClick(View v) {
        int id = v.getId();
        if (id == R.id.device_header_back) //返回
        {
            finish();
        } else if (id == R.id.device_header_search)//查询
        {

        } else if (id == R.id.device_header_home)//返回主页
        {
            // finish() after startActivity removes this screen from the back stack, so back from
            // the main screen does not return here.
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * The flag is cleared before dismiss, and the dismiss listener clears it again, so either path
     * leaves it false.
     */
    private void hideSearchWindow() {
        isShowSearchWindow = false;
        if (null != searchWindow) {
            searchWindow.dismiss();
        }
    }

    /**
     * The popup is inflated once and reused. Each show finds the four fields again, resets their
     * text to the current time, clears the picked flags and rebinds the listeners, while picked
     * values from earlier shows remain.
     */
    private void showSearchWindow() {
        isShowSearchWindow = true;
        View contentView;
        if (null == searchWindow) {
            contentView = LayoutInflater.from(this).inflate(R.layout.window_device_detail_search, null);
            // Full-width popup, as tall as its content.
            searchWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
             // A background drawable is set along with outside-touchable so that taps outside the
             // popup dismiss it; PopupWindow needs a background for this on older platform
             // versions.
             searchWindow.setOutsideTouchable(true);
            searchWindow.setTouchable(true);
            searchWindow.setBackgroundDrawable(new BitmapDrawable());
            // Covers dismissals that do not go through hideSearchWindow, such as an outside tap or
            // the search button's own dismiss.
            searchWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isShowSearchWindow = false;
                }
            });
        } else {
            contentView = searchWindow.getContentView();
        }
        // Looked up again on every show, so the fields always point at the single reused content
        // view.
        tv_startDate = (TextView) contentView.findViewById(R.id.tv_startDate);
        tv_startTime = (TextView) contentView.findViewById(R.id.tv_startTime);
        tv_stopDate = (TextView) contentView.findViewById(R.id.tv_stopDate);
        tv_stopTime = (TextView) contentView.findViewById(R.id.tv_stopTime);

        /****************************默认时间和点击时间*********************************************/
        Calendar calendar = Calendar.getInstance();//默认显示系统时间
        // Defaults the labels to now as year/month/day, adding 1 to the zero-based Calendar month.
        tv_startDate.setText(calendar.get(Calendar.YEAR) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH));//默认显示系统时间
        // Minutes are not zero-padded here, so five past nine reads "9:5", unlike the labels that
        // selectTime writes.
        tv_startTime.setText(calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));
        tv_stopDate.setText(calendar.get(Calendar.YEAR) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH));//默认显示系统时间
        tv_stopTime.setText(calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));
        // Resetting the flags means a search uses the picked fields only if date and time were
        // both picked since this show.
        startDateClicked = startTimeClicked = stopDateClicked = stopTimeClicked = false;

        // Type 1 sends picked values into the start fields and type 2 into the stop fields.
        tv_startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDate(1,tv_startDate);
            }
        });
        tv_startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTime(1,tv_startTime);
            }
        });
        tv_stopDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDate(2, tv_stopDate);
            }
        });
        tv_stopTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTime(2, tv_stopTime);
            }
        });



        /****************/
        contentView.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            //记录查询的是哪周的哪天
            private String beginWeek;

            // Builds beigin and end, checks the span for the current type, starts the search task
            // when the span is allowed, and then always dismisses the popup.
            @Override
            public void onClick(View view) {

                //传入日期的时间戳；

                Calendar calendar_ = Calendar.getInstance();


                // calendar_ starts at the current instant and only year through minute are
                // replaced, so the current seconds and milliseconds stay in the timestamp.
                calendar_.set(Calendar.YEAR, startDate_year);
                calendar_.set(Calendar.MONTH, startDate_month );
                calendar_.set(Calendar.DAY_OF_MONTH, startDate_day );
                calendar_.set(Calendar.HOUR_OF_DAY, startTime_hour);
                calendar_.set(Calendar.MINUTE, startTime_minute);

                // Start uses the picked fields only if both start flags are set; otherwise
                // StringUtils.getLongDateTime derives it from the two start labels.
                boolean isClicked = startDateClicked&&startTimeClicked?true:false;
                if (isClicked) {
                    beigin = calendar_.getTimeInMillis();//
                    } else {

                    beigin = StringUtils.getLongDateTime(tv_startDate,tv_startTime);
                    System.out.println("我是没有被点击的时间"+beigin);
                }

                // DAY_OF_WEEK minus one maps Sunday to 0, Monday to 1, through Saturday to 6. It
                // comes from calendar_ even when beigin was taken from the labels.
                beginWeek = String.valueOf(calendar_.get(Calendar.DAY_OF_WEEK)-1);
                System.out.println("begin---"+calendar_.getTime().toString());

                System.out.println("----startDate_year"+startDate_year + "startDate_month"+startDate_month +" startDate_day="+startDate_day+"startTime_hour"+ startTime_hour+"-===beigin"+beigin);

                // The same Calendar is reused for the stop side. Its start values have already
                // been read, so overwriting them is harmless.
                calendar_.set(Calendar.YEAR, stopDate_year);
                calendar_.set(Calendar.MONTH, stopDate_month);
                calendar_.set(Calendar.DAY_OF_MONTH, stopDate_day);
                calendar_.set(Calendar.HOUR_OF_DAY, stopTime_hour);
                calendar_.set(Calendar.MINUTE, stopTime_minute);

                String date = calendar_.getTime().toString();
                System.out.println("---date"+date);

                // Same rule as the start side: both stop flags must be set for the picked fields
                // to be used.
                boolean isClickedStop = stopDateClicked&&stopTimeClicked?true:false;
                if (isClickedStop) {
                    end = calendar_.getTimeInMillis();//

                    System.out.println("我是被点击了的时间"+end);

                } else {

                    end = StringUtils.getLongDateTime(tv_stopDate,tv_stopTime);
                    System.out.println("我是没有被点击的结束时间"+end);
                }
                // Same weekday mapping as beginWeek, taken from the stop fields.
                String endWeek = String.valueOf(calendar_.get(Calendar.DAY_OF_WEEK)-1);
                System.out.println("end---"+calendar_.getTime().toString());
                System.out.println("我是时间周"+beginWeek+"end" +endWeek);
                System.out.println("----stopDate_year"+stopDate_year + "stopDate_month"+stopDate_month +" stopDate_day="+stopDate_day+"stopTime_minute"+ stopTime_minute+"-===beigin"+beigin);

                System.out.println("end-beigin时间"+(end-beigin)+"---end"+end+"--begin"+beigin);
                // Month view: a span longer than 30 days is rejected and exactly 30 days passes.
                // The L suffix keeps 30·24·60·60·1000 = 2,592,000,000 in long arithmetic; as an
                // int it would exceed 2,147,483,647.
                if (currentType == TYPE_MONTH) {
                    if (end-beigin-30L*24*60*60*1000 > 0) {
                        Toast.makeText(DeviceDataCarDetailActivity.this,"请输入30天之内的时间段",Toast.LENGTH_SHORT).show();
                    } else {
                        if (end - beigin < 0) {
                            Toast.makeText(DeviceDataCarDetailActivity.this,"不要输入非法数据",Toast.LENGTH_SHORT).show();
                        } else {
                            //AsyncTask
                            new DeviceDataSearchWeekTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                } else if (currentType == TYPE_WEEK) {//周
                    System.out.println("我是end"+end+"--beigin"+beigin+"end-begin"+(end-beigin));
                    // Week view uses >= 0, so a span of exactly 30 days is already rejected here.
                    // TYPE_TODAY matches neither branch, so it only dismisses.
                    if (end-beigin-30L*24*60*60*1000 >= 0) {
                        Toast.makeText(DeviceDataCarDetailActivity.this,"请输入30天的时间段",Toast.LENGTH_SHORT).show();
                    } else {
                        // An end before the start gives a negative difference and only shows a
                        // toast; both types start the same search task otherwise.
                        if (end - beigin< 0) {
                            Toast.makeText(DeviceDataCarDetailActivity.this,"不要输入非法数据",Toast.LENGTH_SHORT).show();
                        } else {
                            //AsyncTask
                            new DeviceDataSearchWeekTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }

                // Runs whether the search started or was rejected, which also triggers the dismiss
                // listener that clears isShowSearchWindow.
                searchWindow.dismiss();
            }
        });

        // The popup drops down below the layout_banner view.
        searchWindow.showAsDropDown(findViewById(R.id.layout_banner));
    }


    /**
     * Opens a date dialog that starts at today and stores the chosen date in the start or stop
     * fields according to type.
     */
    private void selectDate(final int type,  final TextView tv_date) {
        Calendar calendar = Calendar.getInstance();
        // calendar is captured here, when the dialog opens, and is not changed by the chosen date.
        final MyDatePickerDialog picker = new MyDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                if (type == 1) {
                    startDate_year = year;
                    startDate_month = month;
                    startDate_day = dayOfMonth;
                    // millis is the dialog's opening time, not the chosen date.
                    long millis = calendar.getTimeInMillis();
                    timeLongStart = millis;
                    startDateClicked = true;

                } else if (type == 2) {
                    stopDate_year = year;
                    stopDate_month = month;
                    stopDate_day = dayOfMonth;
                    long milliss = calendar.getTimeInMillis();
                    timeLongLast = milliss;
                    stopDateClicked = true;
                }
                // The label shows the one-based month: a picker month of 0 appears as 1.
                tv_date.setText(year + "/" + (month + 1) + "/" + dayOfMonth);

            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Replaces the negative button with one that only dismisses, so the date fields and flags
        // stay unchanged.
        picker.setButton(DatePickerDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                picker.dismiss();
            }
        });
        picker.show();

    }

    /**
     * Opens a 24-hour time dialog starting at the current time and stores the choice in the start
     * or stop fields according to type.
     */
    private void selectTime(final int type, final TextView tv_time) {
        Calendar calendar = Calendar.getInstance();
        final MyTimePickerDialog picker = new MyTimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                if (type == 1) {
                    startTime_hour = hour;
                    startTime_minute = minute;
                    startTimeClicked = true;
                } else if (type == 2) {
                    stopTime_hour = hour;
                    stopTime_minute = minute;
                    stopTimeClicked = true;
                }
                // Only minutes are padded: hour 9, minute 5 gives "9:05", and hour 14, minute 30
                // gives "14:30".
                if (minute >= 0 && minute < 10) {
                    tv_time.setText(hour + ":0" + minute);
                } else {
                    tv_time.setText(hour + ":" + minute);
                }

            }

        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        // DatePickerDialog.BUTTON_NEGATIVE is the inherited DialogInterface constant, so it also
        // names the time dialog's negative button.
        picker.setButton(DatePickerDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                picker.dismiss();
            }
        });
        picker.show();
    }

    /**
     * 根据某一年某一月获得某月的天数
     */
    private int getDays(String year, int erMouthday, int parseMouth) {
        // parseMouth is one-based. A value outside 1 to 12 matches no case and returns the
        // erMouthday passed in unchanged.
        switch (parseMouth) {
            case 1:
                erMouthday = 31;
                break;
            case 2:
                // && binds tighter than ||, so the test reads (divisible by 4 and not by 100) or
                // divisible by 400. A year divisible by 100 but not by 400 gets 28, and one
                // divisible by 400 gets 29. year must be a numeric string or parseInt throws.
                if (Integer.parseInt(year) % 4 == 0 &&
                        (Integer.parseInt(year) % 100) != 0 || Integer.parseInt(year) % 400 == 0) {
                    erMouthday = 29;
                } else {
                    erMouthday =  28;
                }
                break;
            case 3:
                erMouthday = 31;
                break;
            case 4:
                erMouthday =  30;
                break;
            case 5:
                erMouthday =  31;
                break;
            case 6:
                erMouthday =  30;
                break;
            case 7:
                erMouthday =  31;
                break;
            case 8:
                erMouthday =  31;
                break;
            case 9:
                erMouthday = 30;
                break;
            case 10:
                erMouthday = 31;
                break;
            case 11:
                erMouthday = 30;
                break;
            case 12:
                erMouthday = 31;
                break;
        }
        // Callers pass a field as erMouthday and store the result back; that field's old value is
        // only used as the result for an unmatched month.
        return erMouthday;
    }

    /**
     * For every pair i < j with equal values, adds 1 to the later one, in place. {5,5,5}: i=0
     * turns both later fives into 6, then i=1 turns the last 6 into 7, giving {5,6,7}.
     */
    public void clear(float[] arr) {
        for (int i = 0; i < arr.length; i++) {
            for (int j = i + 1; j < arr.length; j++) {
                if (arr[i] == arr[j])
                    arr[j] = arr[j] + 1;
            }
        }
    }
    /**
     * Returns the longest string; on a tie the earliest one wins. An empty array throws on
     * math[0].
     */
    private String getLength(String[] math) {
        String zeroHeight = math[0];
        for (int j = 1; j < math.length; j++) {
            if (math[j].length() > zeroHeight.length()) {
                zeroHeight = math[j];
            }
        }
        return zeroHeight;
    }
    /**
     * Fetches data for the span in beigin and end, then builds date labels and mileage samples for
     * up to seven points before updating the speed bands.
     */
    class DeviceDataSearchWeekTask extends AsyncTask<Void,Void,JSONObject> {
        private String dateSearchWeekBegin;
        private String dateSearchWeekEnd;
        private int erMouthdaySearchWeek;
        private int erMouthdaySearchWeekEnd;
        private String[] mathDateWeekSearchTwos;
        private String[] englishWeekSearchs;
        /**
         * Default labels, overwritten in place by onPostExecute; the fewer-than-seven branch
         * copies only the first n of them.
         */
        private  String[] mathDateWeek = {"1","2","3","4","5","6","7"};
        private  String[] englishDateSearchWeek = {"","","","","","",""};
        private float[] arrs;
        private float[] arr1s;
        /**
         * Set when the response has fewer than seven mileages; only then is the reversed copy arr2
         * filled.
         */
        private boolean isSeven = false;
        private int daySearchWeek;

        /**
         * Runs off the UI thread and reads beigin and end when it runs. The other string arguments
         * are passed empty.
         */
        @Override
        protected JSONObject doInBackground(Void... voids) {
            MyApplication app = (MyApplication) getApplication();//获取存储在application上面的数据
            final User user = app.getUser_2();//获取到用户对象，用于后面进行网络访问
            // The user id is turned into a string by concatenation, and the token and device
            // serial are sent along with the span.
            JSONObject object = ClientAPI.getDeviceDataCar(user.getId() + "", user.getToken(), "", device.getSn(), beigin,  end,"");
            return object;
        }

        /**
         * Runs on the UI thread, so it can touch the views directly.
         */
        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // A null response leaves the screen unchanged.
            if (jsonObject == null) {
                return;
            }
            // Sized for four speed bands, filled by position from "distributed". Slots the
            // response does not fill stay 0 or null.
            int[] percentArr = new int[4];
            String[] speedArr = new String[4];
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("protocol");
                // Formats in the default time zone; yyyy-MM-dd puts the year at 0–4, the month at
                // 5–7 and the day at 8–10, which the substrings below depend on.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date dateBegin = new Date(beigin);
                Date dateEnd = new Date(end);
                dateSearchWeekBegin = format.format(dateBegin);
                dateSearchWeekEnd = format.format(dateEnd);
                String substringBegin = dateSearchWeekBegin.substring(5,7);//查询的周月份
                erMouthdaySearchWeek = getDays(dateSearchWeekBegin.substring(0,4),erMouthdaySearchWeek,Integer.parseInt(substringBegin));
                String mouthSearchBegin = substringBegin;
                String daySearchBegin = dateSearchWeekBegin.substring(8,10);
                // The days in the end month are looked up with the begin date's year.
                erMouthdaySearchWeekEnd = getDays(dateSearchWeekBegin.substring(0,4),erMouthdaySearchWeek,Integer.parseInt(dateSearchWeekEnd.substring(5,7))) ;

                // Every protocol entry overwrites the bands and mileage arrays, so the last entry
                // decides what is shown.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    JSONArray jsonArrayWeekDistributed = jsonObject1.getJSONArray("distributed");
                    for (int j = 0 ; j < jsonArrayWeekDistributed.length(); j++) {
                        JSONObject jsonObjectWeekDistributed = jsonArrayWeekDistributed.getJSONObject(j);
                        String show = jsonObjectWeekDistributed.getString("show");
                        // The percent is truncated toward zero by the int cast: 37.9 becomes 37.
                        int percent = (int) jsonObjectWeekDistributed.getDouble("percent");
                        speedArr[j] = show;
                        percentArr[j] = percent;
                    }

                     JSONArray jsonArrayWeekSearchMileages = jsonObject1.getJSONArray("mileages");//　总共多少个数字
                    // The arrays hold min(n, 7) values, where n is the number of mileage entries.
                    if ( jsonArrayWeekSearchMileages.length() < 7) {
                        arrs = new float[ jsonArrayWeekSearchMileages.length()];
                        arr1s = new float[ jsonArrayWeekSearchMileages.length()];
                    } else {
                        arrs = new float[7];
                        arr1s = new float[7];
                    }


                        //对起始时间截取月份
                     int countAvg = 1;
                    // With fewer than seven entries, the labels step one day at a time from the
                    // begin day and roll into the next month when past its length.
                    if ( jsonArrayWeekSearchMileages.length() < 7) {
                        int parser = (int) ((end - beigin)/(24*60*60*1000));
                        System.out.println("---" + parser);


                        for (int y = 1; y <  jsonArrayWeekSearchMileages.length(); y++) {
                            // Example: begin "04" day 29 in a 30-day month. y=1 gives 30 and the
                            // label "04/30"; y=2 gives 31, which is more than 30, so the day
                            // becomes 1 and the month "5", giving "5/1".
                            int bottom = (Integer.parseInt(daySearchBegin))+countAvg*y ;

                            if (bottom > erMouthdaySearchWeek  ) {
                                bottom = bottom - erMouthdaySearchWeek;
                                if (mouthSearchBegin .equals("12")) {
                                    mouthSearchBegin = "1";
                                } else {
                                    mouthSearchBegin = String.valueOf(Integer.parseInt(mouthSearchBegin) + 1);
                                }
                                daySearchBegin = String.valueOf(bottom - erMouthdaySearchWeek);
                            }
                            if (mouthSearchBegin.contains("0")) {
                                mouthSearchBegin.replace("0", "");
                            }
                            mathDateWeek[y] = (mouthSearchBegin + "/" +bottom);
                        }
                        // Index 0 is always the begin date itself, such as "04/29" for the example
                        // above.
                        mathDateWeek[0] = substringBegin + "/" +dateSearchWeekBegin.substring(8,10);//加上第一个
                        // Copies the first n labels into a fresh array, and the matching blank
                        // English labels into englishWeekSearchs.
                        mathDateWeekSearchTwos = new String[jsonArrayWeekSearchMileages.length()];
                        for (int j = 0; j < mathDateWeekSearchTwos.length; j++) {
                            mathDateWeekSearchTwos[j] = mathDateWeek[j];
                        }

                        englishWeekSearchs = new String[jsonArrayWeekSearchMileages.length()];
                        for (int j = 0; j < mathDateWeekSearchTwos.length; j++) {
                            englishWeekSearchs[j] = englishDateSearchWeek[j];
                        }
                    } else {
                         int i1 = erMouthdaySearchWeek - Integer.parseInt(dateSearchWeekBegin.substring(8,10));
                         // With seven or more entries, labels 1 to 5 are spaced (n − 2) / 5 days
                         // apart. For n = 30 the step is 5, and a begin day of 10 gives days 15,
                         // 20, 25, 30 and 35.
                         int everyData = (jsonArrayWeekSearchMileages.length()-2) / (6-1);

                        for (int k = 1; k < 6; k++) {
                            // A day past the begin month's length moves to the next month, with
                            // December wrapping to 1. Day 35 in a 31-day month becomes "next
                            // month/4".
                            int length = Integer.parseInt(dateSearchWeekBegin.substring(8,10))  + (everyData) * k  ;
                            if (length <= erMouthdaySearchWeek) {
                                mathDateWeek[k] = dateSearchWeekBegin.substring(5,7) + "/" +length;
                            } else {

                                String yueFen = dateSearchWeekBegin.substring(5,7);
                               if (yueFen.equals("12")) {
                                   yueFen = "1";
                               } else {
                                   yueFen = String.valueOf(Integer.parseInt(yueFen) + 1);
                                }
                                length =length - erMouthdaySearchWeek;
                                mathDateWeek[k] = yueFen + "/" + length;
                            }
                        }

                        mathDateWeek[0] = substringBegin + "/" +dateSearchWeekBegin.substring(8,10);//加上第一个
                        // The last label is the end date; label 0 was set to the begin date just
                        // above.
                        mathDateWeek[mathDateWeek.length-1] = dateSearchWeekEnd.substring(5,7) + "/" +dateSearchWeekEnd.substring(8,10);//加上最后一个
                        // Drops one leading zero per label, so "04/15" becomes "4/15". The
                        // fewer-than-seven branch skips this step.
                        for (int m =0; m < mathDateWeek.length; m++) {
                            if (mathDateWeek[m].startsWith("0")) {
                                mathDateWeek[m] = mathDateWeek[m].replaceFirst("0","");
                            }
                        }
                    }


                    // Fewer than seven entries are copied in response order.
                    if ( jsonArrayWeekSearchMileages.length() < 7) {
                        //数据少于７的是时候
                        isSeven = true;
                        for (int k = 0; k < jsonArrayWeekSearchMileages.length(); k++) {
                           JSONObject jsonObjectWeekSearchMileages = jsonArrayWeekSearchMileages.getJSONObject(k);//得到里程数组
                            float distance = (float) jsonObjectWeekSearchMileages.getDouble("distance");
                            arrs[k] = distance;
                            arr1s[k] = distance;
                        }
                    } else {
                        // Seven or more entries are sampled: index 0 takes the last entry, index 6
                        // the first, and 1 to 5 take points stepped back from the end.
                        int avgSearchMouthMileages = (jsonArrayWeekSearchMileages.length() - 2)/(6-1);//品均数

                        for (int k = 1; k < 6; k++) {//中间的左标
                            int l  = jsonArrayWeekSearchMileages.length() - ((jsonArrayWeekSearchMileages.length() - 2)/(6-1) * k )  ;
                            System.out.println("l" + l);
                            // Reads entry l − 1 with l = n − step·k. For n = 7 the step is 1 and k
                            // = 1 to 5 read entries 5 down to 1, so the result is the full
                            // response reversed. For n = 30 with step 5, k = 1 to 5 read entries
                            // 24, 19, 14, 9 and 4.
                            float distance = (float) jsonArrayWeekSearchMileages.getJSONObject(l-1).getDouble("distance");
                            arrs[k] = distance;
                            arr1s[k] = distance;
                        }
                    System.out.println("我是品均" + avgSearchMouthMileages + "数组的长度" + arrs.length);
                    // These end points are written by fixed index, which needs the seven-slot
                    // arrays that this branch creates.
                    arrs[0] = (float) jsonArrayWeekSearchMileages.getJSONObject( jsonArrayWeekSearchMileages.length()-1).getDouble("distance");
                    arr1s[0] = (float) jsonArrayWeekSearchMileages.getJSONObject( jsonArrayWeekSearchMileages.length()-1).getDouble("distance");
                    arrs[6] = (float) jsonArrayWeekSearchMileages.getJSONObject( 0).getDouble("distance");
                    arr1s[6] = (float) jsonArrayWeekSearchMileages.getJSONObject( 0).getDouble("distance");


                     }

                }

                // arrs is assigned only inside the protocol loop, so this line expects at least
                // one protocol entry. arr2 is filled in reverse only when isSeven is set.
                float[] arr2 = new float[arrs.length];
                 if (isSeven) {
                    for (int l = arr1s.length - 1; l >= 0; l--) {
                        arr2[arr1s.length - l - 1] = arr1s[l];
                    }
                }
                // Nudges equal mileages apart in place, as clear describes.
                clear(arrs);
                getLength(mathDateWeek);
                statisContainer.removeAllViews();
                // All four bands go to the view; setData and setDataPercent receive the same
                // percent values.
                device_data_car_detail_rrv.setData(percentArr[0], percentArr[1], percentArr[2], percentArr[3]);
                device_data_car_detail_rrv.setDataPercent(percentArr[0], percentArr[1], percentArr[2], percentArr[3]);
                device_data_car_detail_rrv.setDataShowSpeed(speedArr[0], speedArr[1], speedArr[2], speedArr[3]);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Fetches the current month from the first of the month up to now, then samples up to seven
     * mileage points and date labels from the response.
     */
    class DeviceDataMouthTask extends AsyncTask<Void, Void, JSONObject> {
        private int count = 1;
        private String dateMouth;
        private int erMouthday = 0;
        private float[] arrMouth;
        private float[] arr1Mouth;
        /**
         * Default labels. Branches that prefix label 0 keep its "1", which gives "M/1".
         */
        private String[] mathDateMouth = {"1", "2", "3", "4", "5", "6", "7"};
        private String[] englishDateMouth = {"", "", "", "", "", "", ""};


        /**
         * Works out the days in the current month before the request, because onPostExecute relies
         * on erMouthday.
         */
        @Override
        protected JSONObject doInBackground(Void... voids) {
            /*请求服务我们的数据*/
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date(System.currentTimeMillis());//根据系统时间获取当前日期
            dateMouth = (format.format(date));
            System.out.println("---日期" + dateMouth);
            String year = dateMouth.substring(0, 4);
            // Month number from yyyy-MM-dd, such as "03" parsed to 3.
            int parseMouth = Integer.parseInt(dateMouth.substring(5, 7));
            erMouthday = getDays(year, erMouthday, parseMouth);
            MyApplication app = (MyApplication) getApplication();//获取存储在application上面的数据
            // Goes back (day − 1) whole 24-hour days from now. On day 5 that is 4 × 86,400,000 =
            // 345,600,000 ms, which lands on the 1st at the current clock time. The 1000L makes
            // the final multiplication long.
            long beginCurrent = System.currentTimeMillis() - (((Integer.parseInt(dateMouth.substring(8, 10)) - 1) * 24 * 60 * 60 * 1000L));
            System.out.println("====开始时间" + beginCurrent);

            final User user = app.getUser_2();//获取到用户对象，用于后面进行网络访问
            // Same request as the other tasks, with the span from the month's start to now.
            JSONObject object = ClientAPI.getDeviceDataCar(user.getId() + "", user.getToken(), "", device.getSn(), beginCurrent, System.currentTimeMillis(), "");

            if (erMouthday == 28 || erMouthday == 29 || erMouthday == 30) {
            } else if (erMouthday == 31) {
            }
            System.out.println("开始的时间" + (System.currentTimeMillis() - (((Integer.parseInt(dateMouth.substring(8, 10)) - 1) * 24 * 60 * 60 * 1000)))
                    + "结束的时间" + System.currentTimeMillis() + "月份" + parseMouth + "天数" + erMouthday);
            // Returns the response unchanged, null included.
            return null == object ? null : object;
        }


        /**
         * Parses the month response on the UI thread; label month prefixes use
         * dateMouth.substring(6, 7), the second month digit of yyyy-MM-dd.
         */
        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            System.out.println("我是月份的数据" + jsonObject);
            // A null response leaves the screen unchanged.
            if (jsonObject == null) {
                return;
            }
            try {
                int[] percentArr = new int[4];
                String[] speedArr = new String[4];
                JSONArray jsonArray = jsonObject.getJSONArray("protocol");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    JSONArray jsonArrayMouthDistributed = jsonObject1.getJSONArray("distributed");
                    for (int j = 0; j < jsonArrayMouthDistributed.length(); j++) {
                        JSONObject jsonObjectMouthDistributed = jsonArrayMouthDistributed.getJSONObject(j);
                        String show = jsonObjectMouthDistributed.getString("show");
                        int percent = (int) jsonObjectMouthDistributed.getDouble("percent");
                        speedArr[j] = show;
                        percentArr[j] = percent;
                    }
                    JSONArray jsonArrayMouthMileages = jsonObject1.getJSONArray("mileages");
                    // Both branches make seven slots, so the sampling below can index up to 6
                    // whatever the length.
                    if (jsonArrayMouthMileages.length() < 7) {
                        arrMouth = new float[7];
                        arr1Mouth = new float[7];
                    } else {
                        arrMouth = new float[7];
                        arr1Mouth = new float[7];
                    }

                    if (jsonArrayMouthMileages.length() < 7) {
                            count =  1;
                        } else {
                            count = (jsonArrayMouthMileages.length() - 2)  /5 ;
                        }

                        // Exactly seven entries set labels for days 1 to 5, then 7, then the last
                        // day of the month. The else branch further down matches none of its
                        // ranges for n = 7, so these labels stand.
                        if (jsonArrayMouthMileages.length() == 7) {
                            for (int k = 0; k < jsonArrayMouthMileages.length() - 1; k++) {//给日期标签赋值
                                if (k == 5) {
                                    mathDateMouth[k] = Integer.parseInt(dateMouth.substring(6, 7)) + "/" + (k + 2);
                                } else {
                                    mathDateMouth[k] = Integer.parseInt(dateMouth.substring(6, 7)) + "/" + (k + 1);}
                            }
                            mathDateMouth[6] = Integer.parseInt(dateMouth.substring(6, 7)) + "/" + erMouthday;
                            int q = 0;
                            for (int s = jsonArrayMouthMileages.length() - 1; s >=0; s--) {
                                JSONObject jsonObject2 = jsonArrayMouthMileages.getJSONObject(s);
                                double doubleSevenXiaoYu = jsonObject2.getDouble("distance");
                                 if (s == 0 ) {
                                    arrMouth[5] = (float) doubleSevenXiaoYu;
                                    arr1Mouth[5] = (float) doubleSevenXiaoYu;
                                } else {
                                    arr1Mouth[q] = (float) doubleSevenXiaoYu;
                                    arrMouth[q] = (float) doubleSevenXiaoYu;
                                }
                                q++;
                            }
                        }
                        // With fewer than seven entries, the first n labels are days 1 to n, and
                        // the rest until index 5 are spread over the remaining days.
                        if ( jsonArrayMouthMileages.length() < 7) {
                            for (int k = 0;  k < jsonArrayMouthMileages.length(); k++) {//给日期标签赋值
                                 mathDateMouth[k] = Integer.parseInt(dateMouth.substring(6, 7)) + "/" + (k + 1);
                            }

                            int countMXiaoYuSeven = 1;
                            for (int m =  jsonArrayMouthMileages.length(); m < 6; m++) {
                                // The step is (days − n) / (6 − n). For n = 3 in a 30-day month it
                                // is 27 / 3 = 9, giving labels 9, 18 and 27 at indices 3 to 5, and
                                // 30 at index 6.
                                int l  = ((erMouthday - jsonArrayMouthMileages.length()) / (6-  jsonArrayMouthMileages.length()));

                                if ( jsonArrayMouthMileages.length() + countMXiaoYuSeven - 6 <= 0) {
                                    mathDateMouth[m] = Integer.parseInt(dateMouth.substring(6, 7)) + "/" + (l*countMXiaoYuSeven);
                                }
                                countMXiaoYuSeven++;
                            }
                            mathDateMouth[6] = Integer.parseInt(dateMouth.substring(6, 7)) + "/" + erMouthday;


                            int q = 0;
                            // Writes distances in reverse: for n = 3, slot 0 takes entry 2, slot 1
                            // entry 1 and slot 2 entry 0, and slots 3 to 6 stay 0.
                            for (int s = jsonArrayMouthMileages.length()-1; s >=0; s--) {//给里程数赋值
                                JSONObject jsonObject2 = jsonArrayMouthMileages.getJSONObject(s);
                                double doubleSevenXiaoYu = jsonObject2.getDouble("distance");
                                arrMouth[q] =  (float) doubleSevenXiaoYu;
                                arr1Mouth[q] = (float) doubleSevenXiaoYu;
                                q++;
                            }

                        } else {
                            int i1 = (erMouthday - 1) / 5;//分层数
                            System.out.println("jsonArrayMouthMileages" + jsonArrayMouthMileages.length());
                             // 8 to 15 entries: label 1 is (n − 1) / 2, label 2 is n, and labels 3
                             // to 5 step by (days − 16) / 3 from n.
                             if (jsonArrayMouthMileages.length() > 7 && jsonArrayMouthMileages.length() <= 15) {
                                mathDateMouth[1] =  Integer.parseInt(dateMouth.substring(6, 7)) + "/" + (jsonArrayMouthMileages.length() - 1)/2;
                                mathDateMouth[2] = Integer.parseInt(dateMouth.substring(6, 7)) + "/" + jsonArrayMouthMileages.length();

                                int countSevenTofifteen = 1;
                                for (int j = 3; j < mathDateMouth.length - 1; j++) {//给左标赋值
                                    // Example n = 11 in a 31-day month: label 1 is 5 and label 2
                                    // is 11; the step is 15 / 3 = 5, so labels 3 to 5 are 16, 21
                                    // and 26, and label 6 is 31.
                                    mathDateMouth[j] = Integer.parseInt(dateMouth.substring(6, 7)) + "/" + ((erMouthday-16) / 3* countSevenTofifteen + jsonArrayMouthMileages.length());
                                    countSevenTofifteen ++ ;
                                }
                                mathDateMouth[mathDateMouth.length-1] = Integer.parseInt(dateMouth.substring(6, 7)) + "/" +  String.valueOf(erMouthday);
                                mathDateMouth[0] = Integer.parseInt(dateMouth.substring(6, 7)) + "/" + mathDateMouth[0] ;
                            }
                            // 16 to 20 entries: thirds of n, then n, then two steps of (days − 1 −
                            // n) / 2.
                            if (jsonArrayMouthMileages.length() > 15 && jsonArrayMouthMileages.length() <= 20) {
                                mathDateMouth[1] =  Integer.parseInt(dateMouth.substring(6, 7)) + "/" + jsonArrayMouthMileages.length()/3;
                                mathDateMouth[2] = Integer.parseInt(dateMouth.substring(6, 7)) + "/" + jsonArrayMouthMileages.length()/3*2;
                                mathDateMouth[3] =  Integer.parseInt(dateMouth.substring(6, 7)) + "/" + jsonArrayMouthMileages.length();


                                int fifTeenToTwenty = 1;
                                for (int j = 4; j < mathDateMouth.length - 1; j++) {//给左标赋值
                                    // Example n = 18 in a 30-day month gives 6, 12 and 18; the
                                    // step is 11 / 2 = 5, so labels 4 and 5 are 23 and 28, and
                                    // label 6 is 30.
                                    mathDateMouth[j] = Integer.parseInt(dateMouth.substring(6, 7)) + "/" +((erMouthday-1-jsonArrayMouthMileages.length()) / 2 * fifTeenToTwenty + jsonArrayMouthMileages.length());
                                    fifTeenToTwenty ++ ;
                                }
                                mathDateMouth[mathDateMouth.length-1] =   Integer.parseInt(dateMouth.substring(6, 7)) + "/" +  String.valueOf(erMouthday);
                                mathDateMouth[0] =  Integer.parseInt(dateMouth.substring(6, 7)) + "/" + mathDateMouth[0] ;
                            }
                            // 21 to 25 entries: quarters of n up to n at index 4.
                            if (jsonArrayMouthMileages.length() > 20 && jsonArrayMouthMileages.length() <= 25) {
                                mathDateMouth[1] =  Integer.parseInt(dateMouth.substring(6, 7)) + "/" +  jsonArrayMouthMileages.length()/4;
                                mathDateMouth[2] = Integer.parseInt(dateMouth.substring(6, 7)) + "/" + jsonArrayMouthMileages.length()/4*2;
                                mathDateMouth[3] = Integer.parseInt(dateMouth.substring(6, 7)) + "/" +  jsonArrayMouthMileages.length()/4*3;
                                mathDateMouth[4] = Integer.parseInt(dateMouth.substring(6, 7)) + "/" +  jsonArrayMouthMileages.length();
                                // Halfway between n and the month's last day: n = 24 in a 31-day
                                // month gives 6 / 2 + 24 = 27.
                                mathDateMouth[5] = Integer.parseInt(dateMouth.substring(6, 7)) + "/" + ((erMouthday -1- jsonArrayMouthMileages.length()) / 2 +  jsonArrayMouthMileages.length());

                                mathDateMouth[mathDateMouth.length - 1] = Integer.parseInt(dateMouth.substring(6, 7)) + "/" + String.valueOf(erMouthday);
                                mathDateMouth[0] = Integer.parseInt(dateMouth.substring(6, 7)) + "/" + mathDateMouth[0];
                            }


                            // From 26 entries up to one less than the month's days: four steps of
                            // (n − 2) / 4, then n. n = 28 gives 6, 12, 18, 24 and 28.
                            if (jsonArrayMouthMileages.length() > 25 && jsonArrayMouthMileages.length() <= erMouthday - 1) {
                                for (int z= 1; z < 5; z++) {
                                    mathDateMouth[z] =  Integer.parseInt(dateMouth.substring(6, 7)) + "/" + ( (jsonArrayMouthMileages.length()-2)/4 * z);
                                }
                                mathDateMouth[5] = Integer.parseInt(dateMouth.substring(6, 7)) + "/" + jsonArrayMouthMileages.length() ;
                                mathDateMouth[mathDateMouth.length - 1] = Integer.parseInt(dateMouth.substring(6, 7)) + "/" + String.valueOf(erMouthday);
                                mathDateMouth[0] = Integer.parseInt(dateMouth.substring(6, 7)) + "/" + mathDateMouth[0];
                            }
                            // A full month (n equal to the days): five steps of (n − 2) / 5. For
                            // 31 days that is 29 / 5 = 5, giving 5 to 25.
                            if (jsonArrayMouthMileages.length() == erMouthday) {
                                for (int k = 1; k < 6; k++) {//给日期标签赋值
                                     mathDateMouth[k] =  Integer.parseInt(dateMouth.substring(6, 7)) + "/" + ( (jsonArrayMouthMileages.length()-2)/5 * k);
                                }
                                mathDateMouth[0] = Integer.parseInt(dateMouth.substring(6, 7)) + "/" + mathDateMouth[0];
                                mathDateMouth[mathDateMouth.length - 1] = Integer.parseInt(dateMouth.substring(6, 7)) + "/" + String.valueOf(erMouthday);
                            }
                        }



                    // 8 to 15 entries fill only slots 0 to 2: the last entry, one near the middle,
                    // and the first. Slots 3 to 6 stay 0.
                    if (jsonArrayMouthMileages.length() > 7 && jsonArrayMouthMileages.length() <= 15) {
                        arrMouth[0] = (float) jsonArrayMouthMileages.getJSONObject(jsonArrayMouthMileages.length() - 1).getDouble("distance");
                        // For n = 11, l = 11 − 10 / 2 = 6, so slot 1 reads entry 6.
                        int l  = jsonArrayMouthMileages.length() -  (jsonArrayMouthMileages.length() - 1) / 2  ;
                        arrMouth[1] = (float) jsonArrayMouthMileages.getJSONObject(l).getDouble("distance");
                        arrMouth[2] = (float) jsonArrayMouthMileages.getJSONObject(0).getDouble("distance");


                        arr1Mouth[0] = (float) jsonArrayMouthMileages.getJSONObject(jsonArrayMouthMileages.length() - 1).getDouble("distance");
                        arr1Mouth[1] = (float) jsonArrayMouthMileages.getJSONObject(l).getDouble("distance");
                        arr1Mouth[2] = (float) jsonArrayMouthMileages.getJSONObject(0).getDouble("distance");
                    }
                    // 16 to 20 entries: slots 1 and 2 read n − ((n − 1) / 3)·k. For n = 18 the
                    // step is 17 / 3 = 5, so they read entries 13 and 8.
                    if (jsonArrayMouthMileages.length() > 15 && jsonArrayMouthMileages.length() <= 20) {
                        arrMouth[0] = (float) jsonArrayMouthMileages.getJSONObject(jsonArrayMouthMileages.length() - 1).getDouble("distance");
                        for (int k = 1; k < 3; k++) {//中间的左标
                                // Unlike the week search task, l is used directly as the index,
                                // not l − 1.
                                int l  = jsonArrayMouthMileages.length() - ((jsonArrayMouthMileages.length()  - 1 ) / 3 * k  )  ;
                            System.out.println("小标" + l);
                            arrMouth[k] = (float) jsonArrayMouthMileages.getJSONObject(l).getDouble("distance");
                            arr1Mouth[k] = (float) jsonArrayMouthMileages.getJSONObject(l).getDouble("distance");
                        }
                        arrMouth[3] = (float) jsonArrayMouthMileages.getJSONObject(0).getDouble("distance");

                        arr1Mouth[0] = (float) jsonArrayMouthMileages.getJSONObject(jsonArrayMouthMileages.length() - 1).getDouble("distance");
                        arr1Mouth[3] = (float) jsonArrayMouthMileages.getJSONObject(0).getDouble("distance");
                    }
                    // 21 to 25 entries fill slots 0 to 4, with the first entry at slot 4.
                    if (jsonArrayMouthMileages.length() > 20 && jsonArrayMouthMileages.length() <= 25) {
                        arrMouth[0] = (float) jsonArrayMouthMileages.getJSONObject(jsonArrayMouthMileages.length() - 1).getDouble("distance");
                        for (int k = 1; k < 4; k++) {//中间的左标
                             // For n = 24 the step is 23 / 4 = 5, so slots 1 to 3 read entries 19,
                             // 14 and 9.
                             int l  = jsonArrayMouthMileages.length() - ((jsonArrayMouthMileages.length()  - 1) / 4 * k)  ;
                            System.out.println("小标" + l);
                            arrMouth[k] = (float) jsonArrayMouthMileages.getJSONObject(l).getDouble("distance");
                            arr1Mouth[k] = (float) jsonArrayMouthMileages.getJSONObject(l).getDouble("distance");
                        }
                        arrMouth[4] = (float) jsonArrayMouthMileages.getJSONObject(0).getDouble("distance");

                        arr1Mouth[0] = (float) jsonArrayMouthMileages.getJSONObject(jsonArrayMouthMileages.length() - 1).getDouble("distance");
                        arr1Mouth[4] = (float) jsonArrayMouthMileages.getJSONObject(0).getDouble("distance");

                    }

                    // n − days + 1 ≤ 0 means n ≤ days − 1, the same range as the label block
                    // above. The step is (n − 2) / 4, so n = 28 reads entries 22, 16, 10 and 4.
                    if (jsonArrayMouthMileages.length() > 25 && (jsonArrayMouthMileages.length() - erMouthday) + 1 <= 0) {
                         arr1Mouth[0] = (float) jsonArrayMouthMileages.getJSONObject(jsonArrayMouthMileages.length() - 1).getDouble("distance");
                         arrMouth[0] = (float) jsonArrayMouthMileages.getJSONObject(jsonArrayMouthMileages.length() - 1).getDouble("distance");
                        for (int k = 1; k < 5; k++) {//中间的左标
                             int l  = jsonArrayMouthMileages.length() - ((jsonArrayMouthMileages.length() - 2)  / 4 * k  )  ;
                            System.out.println("都是谁的小标" + l);
                          arr1Mouth[k] = (float) jsonArrayMouthMileages.getJSONObject(l).getDouble("distance");
                          arrMouth[k] = (float) jsonArrayMouthMileages.getJSONObject(l).getDouble("distance");
                        }

                         arr1Mouth[5] = (float) jsonArrayMouthMileages.getJSONObject(0).getDouble("distance");
                         arrMouth[5] = (float) jsonArrayMouthMileages.getJSONObject(0).getDouble("distance");

                    }
                    // A full month fills all seven slots. For 31 entries the step is 29 / 5 = 5,
                    // so slots 1 to 5 read entries 26, 21, 16, 11 and 6, and slot 6 reads entry 0.
                    if (jsonArrayMouthMileages.length() == erMouthday) {
                        arrMouth[0] = (float) jsonArrayMouthMileages.getJSONObject(jsonArrayMouthMileages.length() - 1).getDouble("distance");
                        arr1Mouth[0] = (float) jsonArrayMouthMileages.getJSONObject(jsonArrayMouthMileages.length() - 1).getDouble("distance");
                        for (int k = 1; k < 6; k++) {//中间的左标
                            int l = jsonArrayMouthMileages.length() - ((jsonArrayMouthMileages.length() -2) / 5 * k);
                            arrMouth[k] = (float) jsonArrayMouthMileages.getJSONObject(l).getDouble("distance");
                            arr1Mouth[k] = (float) jsonArrayMouthMileages.getJSONObject(l).getDouble("distance");
                        }

                        arrMouth[6] = (float) jsonArrayMouthMileages.getJSONObject(0).getDouble("distance");
                        arr1Mouth[6] = (float) jsonArrayMouthMileages.getJSONObject(0).getDouble("distance");
                    }
                }

                System.out.println("啦啦" + arrMouth.length + arrMouth.length);
                float[] fs = new float[arrMouth.length];

                // Nudges equal mileages apart in place, as clear describes.
                clear(arrMouth);
                getLength(mathDateMouth);
                statisContainer.removeAllViews();
                // The view gets the bands of the last protocol entry parsed.
                device_data_car_detail_rrv.setData(percentArr[0], percentArr[1], percentArr[2], percentArr[3]);
                device_data_car_detail_rrv.setDataPercent(percentArr[0], percentArr[1], percentArr[2], percentArr[3]);
                device_data_car_detail_rrv.setDataShowSpeed(speedArr[0], speedArr[1], speedArr[2], speedArr[3]);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Fetches the current week from Monday up to now and passes its speed bands to the view.
     */
    class DeviceCarWeekStatisticsTask extends AsyncTask<String, Void, JSONObject> {
        private float[] arrs;
        private float[] arr1s;

        /**
         * Runs off the UI thread; the String parameters go unused because onCreate starts it with
         * no arguments.
         */
        @Override
        protected JSONObject doInBackground(String... vittals) {
            /*请求服务我们的数据*/
            MyApplication app = (MyApplication) getApplication();//获取存储在application上面的数据

            final User user = app.getUser_2();//获取到用户对象，用于后面进行网络访问
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Calendar numbers days from Sunday = 1. Sunday is moved to 7 and the rest shifted
            // down by 1, so Monday is 1 and Saturday is 6.
            int weekday = calendar.get(Calendar.DAY_OF_WEEK);
            if (weekday == 1) {
                weekday = 7;
            } else if (weekday > 1) {
                weekday = weekday - 1;
            }
           // Goes back to Monday at the current clock time. This is int arithmetic, but its
           // largest value, 6 × 86,400,000 = 518,400,000, fits an int. Wednesday gives 2 days,
           // 172,800,000 ms.
           long sevenDayHaoMiao = (weekday - 1) * 24 * 60 * 60 * 1000;
            System.out.println("我是七天吗" + ( System.currentTimeMillis() - (sevenDayHaoMiao)));
            System.out.println("我是device"+String.valueOf(device));
            System.out.println("我是现在的时间"+System.currentTimeMillis());
            // Same request as the other tasks, with the span from Monday at this clock time to
            // now.
            JSONObject object = ClientAPI.getDeviceDataCar(user.getId() + "", user.getToken(),
                    "", device.getSn(), System.currentTimeMillis() - (sevenDayHaoMiao), System.currentTimeMillis(), "");

            return null == object ? null : object;
        }

        @Override
        protected void onPostExecute(JSONObject object) {
            super.onPostExecute(object);
            System.out.println("object" + object + "");
            if (object == null) {
                return;
            }
            try {
                int[] percentArr = new int[4];
                String[] speedArr = new String[4];
                JSONArray jsonArray = object.getJSONArray("protocol");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    JSONArray jsonArrayWeekDistributed = jsonObject.getJSONArray("distributed");
                    for (int j = 0; j < jsonArrayWeekDistributed.length(); j++) {
                        JSONObject jsonObjectWeekDistributed = jsonArrayWeekDistributed.getJSONObject(j);
                        String show = jsonObjectWeekDistributed.getString("show");
                        int percent = (int) jsonObjectWeekDistributed.getDouble("percent");
                        speedArr[j] = show;
                        percentArr[j] = percent;
                    }
                    // Sized to the response's mileage count; each protocol entry replaces the
                    // arrays, so the last one wins.
                    JSONArray jsonArrayWeekMileages = jsonObject.getJSONArray("mileages");
                    arrs = new float[jsonArrayWeekMileages.length()];
                    arr1s = new float[jsonArrayWeekMileages.length()];
                    for (int m = 0; m < jsonArrayWeekMileages.length(); m++) {
                        JSONObject jsonObjectWeekMileages = jsonArrayWeekMileages.getJSONObject(m);
                        float distance = (float) jsonObjectWeekMileages.getDouble("distance");
                        arrs[m] = distance;
                        arr1s[m] = distance;
                    }
                }


                // arrs is assigned only inside the loop, so these lines expect at least one
                // protocol entry.
                System.out.println("啦啦" + arrs.length + arr1s.length);
                float[] arr2 = new float[arr1s.length];
                // arr2 holds arr1s reversed. A single value is copied directly; the reverse loop
                // would give the same result.
                if (arr1s.length != 1) {
                        for (int l = arr1s.length - 1; l >= 0; l--) {
                        arr2[arr1s.length - l - 1] = arr1s[l];
                    }
                } else {
                    arr2[0] = arr1s[0];
                }
                // Nudges equal mileages apart in place, as clear describes.
                clear(arrs);
                String[] ss = {"mon", "tue", "web", "thu", "fri", "sat", "sun"};
                String[] ss1 = {"01", "02", "03", "04", "05", "06", "07"};

                statisContainer.removeAllViews();

                // As in the other tasks, only the four speed bands reach the view, with the same
                // percents passed to both setters.
                device_data_car_detail_rrv.setData(percentArr[0], percentArr[1], percentArr[2], percentArr[3]);
                device_data_car_detail_rrv.setDataPercent(percentArr[0], percentArr[1], percentArr[2], percentArr[3]);
                device_data_car_detail_rrv.setDataShowSpeed(speedArr[0], speedArr[1], speedArr[2], speedArr[3]);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
