/*
 * Shows a tracked device's activity figures for one day or for a chosen time range. The figures
 * come from ClientAPI on background AsyncTasks, and each reply is cached in a local SQLite table
 * keyed by the device serial number plus the start and end millis stored as text. The static
 * current holds the day on screen. The previous/next buttons, the month calendar and the search
 * popup each turn a choice into a start/end pair and call queryCache, and they start a network
 * load only when queryCache returns false. The loaders' onPostExecute methods, and queryCache on a
 * hit, fill the same four text views and the circular progress bar; a non-null network reply is
 * then written back through updateCache. initDatabase runs in onCreate before the first load, and
 * onDestroy closes the database.
 */
package com.weldarix.jalbetix.activities;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldarix.jalbetix.beans.BiontStatisticsBean;
import com.weldarix.jalbetix.beans.Device;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.custom_views.CustomCalendarView;
import com.weldarix.jalbetix.custom_views.MyDatePickerDialog;
import com.weldarix.jalbetix.custom_views.MyTimePickerDialog;
import com.weldarix.jalbetix.utils.MyLog;
import com.weldarix.jalbetix.utils.StringUtils;
import com.weldarix.jalbetix.view.CircleProgressBar;


import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceDataPersonActivity extends BaseActivity {
	/**
	 * Log tag, used only by the search branch of onHeadBtnClick.
	 */
	private static final String TAG = "DeviceDataPetActivity";
	private CircleProgressBar circleProgressBar;
	/**
	 * Every display path sets these four views from the bean's fraction, avgFraction, lastfraction
	 * and avgFraction, in that order, so both average views always show the same value.
	 */
	private TextView device_data_pet_tody_sport, device_data_pet_average_sport_1, device_data_pet_yestody_sport, device_data_pet_average_sport_2;
	private CustomCalendarView calander;
	private TextView data_text;
	/**
	 * Read from the "device" intent extra in onCreate. Its serial number is both the request
	 * parameter and the first part of every cache key.
	 */
	private Device device; // device商品的详细信息
	private View calendarButton, layout_calander, layout_progress;
	/**
	 * 1000*60*60*24 is 86,400,000, which still fits in an int, so the constant is exact before it
	 * is widened to long. skipToDesDay adds it as a fixed 24 hours, so 10:15 on one day becomes
	 * 10:15 on the next.
	 */
	private final static long DAY = 1000 * 60 * 60 * 24;
	private final static long HOUR = 1000 * 60 * 60;
	/**
	 * Static, so it is shared by every instance of the activity and readable from the static
	 * getSpecifiedDayAfter. onCreate resets it to the current instant, and skipToDesDay and the
	 * calendar tap move it.
	 */
	private static long current; // 上一页和下一页时，时间的偏移量
	private TextView calendarCenter;
	/**
	 * Set to "yyyy-MM-dd" in initViewCustomCalendar. The calendar tap handler relies on its fixed
	 * character positions when it cuts the year, month and day back out with substring.
	 */
	private SimpleDateFormat format;
	private String urlPicture;

	//查询窗口
	private PopupWindow searchWindow;
	/**
	 * True from showSearchWindow until hideSearchWindow or the popup's dismiss listener clears it.
	 */
	private boolean isShowSearchWindow;
	//标识当用户的开始日期没有点击时，用获当前的日期列表
	private boolean startDateClicked = false;
	private boolean startTimeClicked = false;
	private boolean stopDateClicked = false;
	private boolean stopTimeClicked = false;

    //查询窗口记录用户选择的时间
    private int startDate_year = 0;
    /**
     * Months are stored 0-based, as DatePickerDialog delivers them, and are later passed unchanged
     * to Calendar.MONTH.
     */
    private int startDate_month = 0;
    private int startDate_day = 0;
    private int startTime_hour = 0;
    private int startTime_minute = 0;
    private int stopDate_year = 0;
    private int stopDate_month = 0;
    private int stopDate_day = 0;
    private int stopTime_hour = 0;
    private int stopTime_minute = 0;


    private long mStarttime;
    private long mEndtime;

   
    /**
     * Opened in initDatabase and closed in onDestroy. queryCache and updateCache use it from click
     * handlers and onPostExecute, both of which run on the UI thread.
     */
    private SQLiteDatabase mSqLiteDatabase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.device_data_pet_activity);
		layout_calander = findViewById(R.id.layout_calander);
		layout_progress = findViewById(R.id.layout_score);
		data_text = (TextView) findViewById(R.id.data_text);
		// Must run before initViewCustomCalendar, because initViews assigns calander and
		// calendarButton, which the calendar setup and its tap handler dereference.
		initViews();
		device_data_pet_tody_sport = (TextView) findViewById(R.id.device_data_pet_tody_sport);
		device_data_pet_average_sport_1 = (TextView) findViewById(R.id.device_data_pet_average_sport_1);
		device_data_pet_yestody_sport = (TextView) findViewById(R.id.device_data_pet_yestody_sport);
		device_data_pet_average_sport_2 = (TextView) findViewById(R.id.device_data_pet_average_sport_2);

		// getSerializableExtra returns null when the extra is absent, so the title and image lines
		// below are guarded.
		device = (Device) getIntent().getSerializableExtra("device");
		TextView device_header_title = (TextView) findViewById(R.id.device_header_title);
		ImageView iv_icon = (ImageView) findViewById(R.id.device_data_pet_image);
		// The default icon stays in place unless urlPicture was built from a non-null device. In
		// that case ImageLoader replaces it once the image loads.
		iv_icon.setImageResource(R.drawable.ic_default_people);

		if (device != null) {
			device_header_title.setText(device.getName());
			urlPicture = ClientAPI.API_IMAGE_URL + device.getIcon_url();
		}
		// 加載图片 urlPicture
		if (!TextUtils.isEmpty(urlPicture)) {
			ImageLoader.getInstance().displayImage(urlPicture, iv_icon);
		}
		/**初始化自定义日历*/
		initViewCustomCalendar();
        //sqlite
        initDatabase();
		// The initial load uses the exact current instant. loadData cuts it down to that day's
		// window and does not consult the cache first.
		current = System.currentTimeMillis();
		loadData(current);
	}
	/**初始化自定义日历*/
	private void initViewCustomCalendar() {
		format = new SimpleDateFormat("yyyy-MM-dd");
		calander.setSelectMore(false); // 单选
		calendarCenter = (TextView) findViewById(R.id.calendarCenter);
		Date date2 = null;
		try {
			// Today's date in the pattern, so the calendar opens on the current month; the catch
			// exists only because parse declares ParseException.
			date2 = format.parse(format.format(new Date()));
			calander.setCalendarData(date2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The calendar reports "year-month". clickLeftMonth and clickRightMonth return the same
		// form, so the header label is rebuilt the same way after every move.
		String[] ya = calander.getYearAndmonth().split("-");
		calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
		// 上个月
		findViewById(R.id.btn_previous_day).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String leftYearAndmonth = "";
				leftYearAndmonth = calander.clickLeftMonth();
				String[] ya = leftYearAndmonth.split("-");
				calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
			}
		});

		// 下个月
		findViewById(R.id.btn_next_day).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String rightYearAndmonth = "";
				rightYearAndmonth = calander.clickRightMonth();
				String[] ya = rightYearAndmonth.split("-");
				calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
			}
		});

		calander.setOnItemClickListener(new CustomCalendarView.OnItemClickListener() {
			@Override
			public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {
				// setSelectMore(false) was called above, so a tap is handled as a single day using
				// downDate. The start and end arguments are not read.
				if (!calander.isSelectMore()) {
					String date = format.format(downDate);
					System.out.println("-----date" + format.format(downDate));

					Calendar calendar = Calendar.getInstance();
					calendar.clear();
					// Calendar months are 0-based, so "2015-03-07" gives month 2. Calendar.set(y,
					// m, d, h, min) does not touch SECOND and MILLISECOND, so clear() first sets
					// them to 0.
					calendar.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1,
							Integer.parseInt(date.substring(8, 10)), 0, 0);
					// Because clear() zeroed the seconds and milliseconds, the day's start is
					// local midnight and the end taken two lines later is 23:59:00.000, which is
					// start plus 86,340,000 ms. Those exact values become the cache key.
					long startTimeCustomCalendar = calendar.getTimeInMillis();
					calendar.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) -1, Integer.parseInt(date.substring(8, 10)), 23, 59);
					long endTimeCustomCalendar = calendar.getTimeInMillis();
					System.out.println("开始日历"+startTimeCustomCalendar+"结束的日历"+endTimeCustomCalendar);
					// Moves current to the tapped day so the previous/next buttons continue from
					// it, unless the day is refused below.
					long tn = System.currentTimeMillis();
					if (startTimeCustomCalendar <= tn) current = startTimeCustomCalendar;
					// Tapping today passes, because today's midnight is not after now. Tapping
					// tomorrow fails, because its midnight lies ahead of now, and the view is left
					// unchanged.
					if (startTimeCustomCalendar > tn) {
						Toast.makeText(DeviceDataPersonActivity.this, "无法获取明天以后的数据!", Toast.LENGTH_SHORT).show();
					} else if (!queryCache(device.getSn(), startTimeCustomCalendar, endTimeCustomCalendar))
					{
						// On a cache hit, queryCache has already filled the views, so a request is
						// sent only on a miss.
						loadDataCustomCalendar(startTimeCustomCalendar,endTimeCustomCalendar);

					}
					
					// Whatever the outcome above, the calendar panel closes and the progress panel
					// reopens.
					calendarButton.setVisibility(View.VISIBLE);
					layout_calander.setVisibility(View.GONE);
					layout_progress.setVisibility(View.VISIBLE);

				}
			}
		});
	}

	@SuppressLint("NewApi")
	private void initViews() {
		TextView device_header_title = (TextView) findViewById(R.id.device_header_title);
		device_header_title.setText("张三");

		TextView device_data_pet_tody_sport = (TextView) findViewById(R.id.device_data_pet_tody_sport);
		TextView device_data_pet_average_sport_1 = (TextView) findViewById(R.id.device_data_pet_average_sport_1);

		TextView device_data_pet_yestody_sport = (TextView) findViewById(R.id.device_data_pet_yestody_sport);
		TextView device_data_pet_average_sport_2 = (TextView) findViewById(R.id.device_data_pet_average_sport_2);
		// 假数据
		float[] date = { 0, 0, 200, 200, 2000, 3344, 233 };
		String arr[] = { "00:00", "04:00", "08:00", "12:00", "16:00", "20:00", "24:00" };
		clearPerson(date);

		// 环形指示器
		this.circleProgressBar = (CircleProgressBar) findViewById(R.id.device_data_pet_circle_progressbar);
		// 日历
		this.calander = (CustomCalendarView) findViewById(R.id.device_data_pet_calendar);
		calendarButton = findViewById(R.id.device_data_pet_calendar_btn);
		// The calendar panel and the progress panel are shown one at a time. This button swaps
		// them, and the calendar tap handler also switches back to the progress panel.
		calendarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (layout_calander.getVisibility() == View.GONE) {
					layout_calander.setVisibility(View.VISIBLE);
					layout_progress.setVisibility(View.GONE);
				} else {
					layout_calander.setVisibility(View.GONE);
					layout_progress.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void onHeadBtnClick(View view) {
		// Back only finishes the activity. Home finishes it and then starts MainActivity. Search
		// only writes a log line.
		if (view.getId() == R.id.device_header_back) {
			finish();
		} else if (view.getId() == R.id.device_header_home) {
			finish();
			startActivity(new Intent(this, MainActivity.class));
		} else if (view.getId() == R.id.device_header_search) {
			MyLog.i(TAG, ">>>search");
		}
	}

	public void skipToDesDay(View view) {
		if (view.getId() == R.id.device_data_pet_next) {
			// Next is refused when current plus 24 hours lies after now. Right after onCreate,
			// current is the launch instant, so the first Next is always refused. After one
			// Previous, current is a day earlier and Next returns to today.
			long tn = System.currentTimeMillis();
			if (current + DAY > tn) {
				Toast.makeText(this, "无法获取明天的数据!", Toast.LENGTH_SHORT).show();
				return;
			}
			else
			{
				current += DAY;
			}

			// Passing 0 as the end tells queryCache to derive the day window from current itself,
			// the same way loadData does, so both produce the same key.
			if (!queryCache(device.getSn(), current, 0))
			{
				loadData(current);
			}
			
		} else if (view.getId() == R.id.device_data_pet_previous) {
			// Previous has no lower bound and moves back by 24 hours each time.
			current -= DAY;
			if (!queryCache(device.getSn(), current, 0))
			{
				loadData(current);
			}
		}
	}
	/**得到加减日期的返回值*/
	 public static long getSpecifiedDayAfter(int daySel){
		 Calendar c = Calendar.getInstance();
		 c.setTimeInMillis(current);
		 int day = c.get(Calendar.DAY_OF_MONTH);
		 if (daySel == 0)
			 c.set(Calendar.DAY_OF_MONTH, day - 1);
		 else
		 c.set(Calendar.DAY_OF_MONTH, day + 1);
		 long time=c.getTimeInMillis();
		 return time;
	}

	/**
	 * 加载数据 时间 long
	 */
	private void loadData(final long time) {
		// Read on the UI thread before the task starts, so doInBackground uses this captured user.
		final User user = ((MyApplication) getApplication()).getUser_2();
		// THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
		// waiting in the default serial queue.
		new AsyncTask<Void, Void, JSONObject>() {
			

			private long mStarttime;
			private long mEndtime;

			@Override
			protected void onPreExecute() {
				// Runs on the UI thread before doInBackground. The dialog is hidden again in
				// onPostExecute.
				showProgressDialog(null, "正在加载数据...");
			}

			@Override
			protected JSONObject doInBackground(Void... voids) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(time);
				// Hour, minute and second are reset, but MILLISECOND keeps the value from time. A
				// time of 10:15:30.250 gives a begin of 00:00:00.250 and an end of 23:59:59.250,
				// which is exactly the window queryCache derives from the same instant.
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				long begintime = calendar.getTimeInMillis();
				mStarttime = begintime;
				
				Calendar calendar2 = Calendar.getInstance();
				calendar2.setTimeInMillis(time);
				calendar2.set(Calendar.HOUR_OF_DAY, 23);
				calendar2.set(Calendar.MINUTE, 59);
				calendar2.set(Calendar.SECOND, 59);
				long endtime = calendar2.getTimeInMillis();
				mEndtime = endtime;
				// 传递参数给后台
				return ClientAPI.getRecordWalk(String.valueOf(user.getId()), user.getToken(), device.getSn(), begintime, endtime);
			}

			@Override
			protected void onPostExecute(JSONObject object) {
				// Runs on the UI thread. The reply is cached only when it is non-null and the
				// database is still open.
				SetDataText(time);
				hideProgressDialog();
				BiontStatisticsBean statisData = new BiontStatisticsBean(object);
				device_data_pet_tody_sport.setText(String.valueOf(statisData.fraction));
				device_data_pet_average_sport_1.setText(String.valueOf(statisData.avgFraction));
				device_data_pet_yestody_sport.setText(String.valueOf(statisData.lastfraction));
				device_data_pet_average_sport_2.setText(String.valueOf(statisData.avgFraction));
				try {
					// Any exception from the progress bar is printed and swallowed, so the text
					// views set above keep their new values.
					circleProgressBar.setProgress(statisData.fraction);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				//拿到数据进行存储

				int[] graphData = new int[statisData.fractionDetailBeans.size()];
				double[] graphDataYValue = new double[statisData.fractionDetailBeans.size()];
				String arr[] = { "00:00", "04:00", "08:00", "12:00", "16:00", "20:00", "24:00" };
				
				// Copies each detail entry's clock and fraction into the two arrays at the same
				// index.
				for (int i = 0; i < statisData.fractionDetailBeans.size(); i++) {
					graphData[i] = statisData.fractionDetailBeans.get(i).clock;
					graphDataYValue[i] = (double) statisData.fractionDetailBeans.get(i).fraction;
				}
				// The key is the window this task computed in doInBackground, so a later
				// queryCache for the same instant finds this row. The isOpen check skips the write
				// if onDestroy has already closed the database.
				if (object != null && mSqLiteDatabase.isOpen())
				{
					updateCache(device.getSn(),mStarttime,mEndtime,String.valueOf(object));
				}

			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void hideSearchWindow() {
		// The flag is cleared even when the popup was never created.
		isShowSearchWindow = false;
		if (searchWindow != null) {
			searchWindow.dismiss();
		}
	}

	private void showSearchWindow() {
		isShowSearchWindow = true;
		View view;
		// The popup and its content view are built once and reused. The text values and click
		// listeners below are set again on every opening.
		if (searchWindow == null) {
			view = LayoutInflater.from(this).inflate(R.layout.window_device_detail_search, null);
			searchWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			searchWindow.setOutsideTouchable(true);
			searchWindow.setTouchable(true);
			searchWindow.setBackgroundDrawable(new BitmapDrawable());
			searchWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					isShowSearchWindow = false;
				}
			});
		} else {
			view = searchWindow.getContentView();
		}

		
		
		final TextView tv_startDate = (TextView) view.findViewById(R.id.tv_startDate);
		final TextView tv_startTime = (TextView) view.findViewById(R.id.tv_startTime);
		final TextView tv_stopDate = (TextView) view.findViewById(R.id.tv_stopDate);
		final TextView tv_stopTime = (TextView) view.findViewById(R.id.tv_stopTime);

		Calendar calendar = Calendar.getInstance();
		// The text uses an unpadded year/month/day form with MONTH shifted to 1-based, and an
		// unpadded hour:minute form, so five past nine shows as 9:5.
		tv_startDate.setText(calendar.get(Calendar.YEAR) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + (calendar.get(Calendar.DAY_OF_MONTH)));
		tv_startTime.setText(calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));
		tv_stopDate.setText(calendar.get(Calendar.YEAR) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + (calendar.get(Calendar.DAY_OF_MONTH)));
		tv_stopTime.setText(calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));

		tv_startDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectDate(1, tv_startDate);
			}
		});

		tv_startTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectTime(1, tv_startTime);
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

		view.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Dismissing fires the dismiss listener, which clears isShowSearchWindow.
				DeviceDataPersonActivity.this.searchWindow.dismiss();
				/*	此处查询数据逻辑代码：先通过是否被点击确定传递的日期参数
				 *	用户开始时间和结束时间是获得的是Mill出来的时间*/
				long beigin, end;
				// The calendar starts at now, and only year, month, day, hour and minute are
				// overwritten, so the current seconds and milliseconds carry into the computed
				// start.
				Calendar calendar_ = Calendar.getInstance();
				calendar_.set(Calendar.YEAR, startDate_year);
				calendar_.set(Calendar.MONTH, startDate_month);
				calendar_.set(Calendar.DAY_OF_MONTH, startDate_day);
				calendar_.set(Calendar.HOUR_OF_DAY, startTime_hour);
				calendar_.set(Calendar.MINUTE, startTime_minute);
				boolean isClicked = startDateClicked && startTimeClicked;
				if(isClicked){
					beigin = calendar_.getTimeInMillis();
				}else{
					//若 isClicked 为false则说明用户没点击相应的日期或者时间，则取得当前日期
					beigin = StringUtils.getLongDateTime(tv_startDate, tv_startTime);
					System.out.println("我是没有被点击的时间"+beigin);
				}
				
				// The same calendar is reused for the end, but the same five fields are
				// overwritten, so nothing of the start remains except the seconds and milliseconds
				// taken from now.
				calendar_.set(Calendar.YEAR, stopDate_year);
				calendar_.set(Calendar.MONTH, stopDate_month);
				calendar_.set(Calendar.DAY_OF_MONTH, stopDate_day);
				calendar_.set(Calendar.HOUR_OF_DAY, stopTime_hour);
				calendar_.set(Calendar.MINUTE, stopTime_minute);
				boolean isClickedStop = stopDateClicked && stopTimeClicked;

				if(isClickedStop){

					end = calendar_.getTimeInMillis();
					System.out.println("我是被点击了的时间"+end);
				}else{
					end = StringUtils.getLongDateTime(tv_stopDate, tv_stopTime);
					System.out.println("我是没有被点击的结束时间"+end);
				}
				
				// Equal start and end are accepted. Only an end strictly before the start is
				// refused.
				if (end - beigin < 0) {
					Toast.makeText(DeviceDataPersonActivity.this, "输入的时间有误,请重新选择", Toast.LENGTH_SHORT).show();
				} else {
					
					// The exact start and end millis form the cache key, so only a later search
					// with identical values reuses this reply.
					if (!queryCache(device.getSn(), beigin, end))
					{
						loadDataSearch(beigin,end);
					}
				}
			}
		});

		searchWindow.showAsDropDown(findViewById(R.id.layout_banner));
	}

	/**
	 * A type of 1 records the start date and a type of 2 the stop date. Any other type only
	 * changes the text. The picker opens on today.
	 */
	private void selectDate(final int type, final TextView tv_date) {
		Calendar calendar = Calendar.getInstance();
		final MyDatePickerDialog picker = new MyDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
				//用户点击之后，将点击标志为变为true
				if (type == 1){
                    startDate_year = year;
                    startDate_month = month;
                    startDate_day = dayOfMonth;
					startDateClicked = true;
				}
				else if (type == 2){
                    stopDate_year = year;
                    stopDate_month = month;
                    stopDate_day = dayOfMonth;
					stopDateClicked = true;
				}

			    // The picker gives a 0-based month, which is shown as 1-based while the stored
			    // field stays 0-based.
			    tv_date.setText(year + "/" + (month + 1) + "/" + dayOfMonth);


            }
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

		// The negative button only closes the dialog, so the flags and stored fields keep their
		// earlier values.
		picker.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				picker.dismiss();
			}
		});
		picker.show();

	}

	/**
	 * Same type convention as selectDate. The hour and minute go to the start or stop fields and
	 * set the matching time flag.
	 */
	private void selectTime(final int type, final TextView tv_time) {
		Calendar calendar = Calendar.getInstance();
		final MyTimePickerDialog picker = new MyTimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker timePicker, int hour, int minute) {

				//用户点击之后，将点击标志为变为true
				if (type == 1){
                    startTime_hour = hour;
                    startTime_minute = minute;
					startTimeClicked = true;
				}
				else if (type == 2){
                    stopTime_hour = hour;
                    stopTime_minute = minute;
					stopTimeClicked = true;
				}

				// Unpadded, like the initial text, so a chosen 07:05 shows as 7:5.
				tv_time.setText(hour + ":" + minute);
			}
		}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
		picker.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				picker.dismiss();
			}
		});
		picker.show();
	}

	/**
	 * Unlike the other loaders, this one calls getPetStatisticData, and a null reply shows a
	 * failure toast and closes the activity.
	 */
	private void loadDataSearch(final long startTime, final long endTime) {
		showProgressDialog(null, "正在加载数据...");
		new AsyncTask<Void, Void, JSONObject>() {
			// A field initializer of the anonymous task, so it runs on the calling UI thread when
			// the task is created.
			final User user = ((MyApplication) getApplication()).getUser_2();

			@Override
			protected JSONObject doInBackground(Void... params) {
				 return ClientAPI.getPetStatisticData(String.valueOf(user.getId()), user.getToken(), device.getSn(), startTime, endTime);
			}

			@Override
			protected void onPostExecute(JSONObject object) {
				
				Log.i("sqlite", "loadDataSearch"+String.valueOf(object));
				
				if (object == null) {
					Toast.makeText(DeviceDataPersonActivity.this, "获取数据失败!", Toast.LENGTH_SHORT).show();
					DeviceDataPersonActivity.this.finish();
				} else {
					hideProgressDialog();
					BiontStatisticsBean data = new BiontStatisticsBean(object);
					device_data_pet_tody_sport.setText(String.valueOf(data.fraction));
					device_data_pet_average_sport_1.setText(String.valueOf(data.avgFraction));
					device_data_pet_yestody_sport.setText(String.valueOf(data.lastfraction));
					device_data_pet_average_sport_2.setText(String.valueOf(data.avgFraction));
					try {
						circleProgressBar.setProgress(data.fraction);
					} catch (Exception e) {
					}
					int[] graphData = new int[data.fractionDetailBeans.size()];
					double[] graphDataYValue = new double[data.fractionDetailBeans.size()];
					for (int i = 0; i < data.fractionDetailBeans.size(); i++) {
						graphData[i] = data.fractionDetailBeans.get(i).clock;
						graphDataYValue[i] = (double) data.fractionDetailBeans.get(i).fraction;
					}
					String arr[] = { "00:00", "04:00", "08:00", "12:00", "16:00", "20:00", "24:00" };
					
					if (object != null)
					{
						// The key is the caller's exact start and end, matching the queryCache
						// call in the search button handler.
						updateCache(device.getSn(),startTime,endTime,String.valueOf(object));
					}
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**加载自定义日历*/
	private void loadDataCustomCalendar(final long beginTimeCalendar,final long endTimeCalendar) {
		// The window is used exactly as the calendar tap computed it, so the key matches that
		// handler's queryCache call.
		showProgressDialog(null, "正在加载数据...");
		final User user = ((MyApplication) getApplication()).getUser_2();
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... voids) { 
				// 传递参数给后台
				return ClientAPI.getRecordWalk(String.valueOf(user.getId()), user.getToken(), device.getSn(), beginTimeCalendar, endTimeCalendar);
			}

			@Override
			protected void onPostExecute(JSONObject object) {
				
				Log.i("sqlite", "loadDataCustomCalendar"+String.valueOf(object));
				
				hideProgressDialog();
				BiontStatisticsBean data = new BiontStatisticsBean(object);
				device_data_pet_tody_sport.setText(String.valueOf(data.fraction));
				device_data_pet_average_sport_1.setText(String.valueOf(data.avgFraction));
				device_data_pet_yestody_sport.setText(String.valueOf(data.lastfraction));
				device_data_pet_average_sport_2.setText(String.valueOf(data.avgFraction));
				try {
					circleProgressBar.setProgress(data.fraction);
				} catch (Exception e) {
					e.printStackTrace();
				}
				int[] graphData = new int[data.fractionDetailBeans.size()];
				double[] graphDataYValue = new double[data.fractionDetailBeans.size()];
				for (int i = 0; i < data.fractionDetailBeans.size(); i++) {
					graphData[i] = data.fractionDetailBeans.get(i).clock;
					graphDataYValue[i] = (double) data.fractionDetailBeans.get(i).fraction;
				}
				String arr[] = { "00:00", "04:00", "08:00", "12:00", "16:00", "20:00", "24:00" };
				
				// The label shows the tapped day, taken from the window's start.
				SetDataText(beginTimeCalendar);
				
				if (object != null && mSqLiteDatabase.isOpen())
				{
					updateCache(device.getSn(),beginTimeCalendar,endTimeCalendar,String.valueOf(object));
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Works in place. For each pair i<j with equal values, the later value is raised by 1. For
	 * {0,0,0}, pass i=0 gives {0,1,1} and pass i=1 gives {0,1,2}.
	 */
	public void clear(float[] arr) {
		for (int i = 0; i < arr.length; i++) {
			for (int j = i + 1; j < arr.length; j++) {
				if (arr[i] == arr[j]) {
					arr[j] += 1;
				}
			}
		}

	}

	/**
	 * Like clear, but the step is 0.1, narrowed to float by the compound assignment. {0,0,200,200}
	 * becomes about {0,0.1,200,200.1}.
	 */
	public void clearPerson(float[] arr) {
		for (int i = 0; i < arr.length; i++) {
			for (int j = i + 1; j < arr.length; j++) {
				if (arr[i] == arr[j]) {
					arr[j] += 0.1;
				}
			}
		}

	}

	private void SetDataText(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		int n = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so 1 is added. A MONTH of 2 shows as 3.
		int y = calendar.get(Calendar.MONTH) + 1;
		int r = calendar.get(Calendar.DAY_OF_MONTH);

		data_text.setText(n + "年" + y + "月" + r + "日");
	}

	/**初始化数据库*/
    private void initDatabase()
    {
        // Opens, or creates, the app-private data.db. A table named steps is looked up in
        // sqlite_master and is created only when the count is 0, so repeated launches keep the
        // cached rows.
        mSqLiteDatabase = openOrCreateDatabase("data.db",MODE_PRIVATE, null);
        String strsql = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name='steps'";
        Cursor cursor = mSqLiteDatabase.rawQuery(strsql, null); 
        boolean bresult = false;
        if( cursor.moveToNext()){                      
            int count = cursor.getInt(0);
            if(count>0){                                
                bresult = true; 
            }

        }
        cursor.close();

        if (bresult == false )
        {
            // starttime and endtime are TEXT columns with no uniqueness constraint. Keys are
            // matched as exact decimal strings of the millis, and updateCache checks for an
            // existing row before choosing between update and insert.
            String strCreateTable = "CREATE TABLE steps (id INTEGER PRIMARY KEY AUTOINCREMENT, deviceSN TEXT,starttime TEXT,endtime TEXT, jsoncontent TEXT)";
            mSqLiteDatabase.execSQL(strCreateTable);
        }
    }

    private boolean queryCache( String deviceSN,long starttime,long endtime)
    {
    	// An end of 0 means a single day. The window is derived from starttime exactly as loadData
    	// does it, keeping the milliseconds, so skipToDesDay's lookups match rows written by
    	// loadData.
    	if(endtime ==0)
    	{
    		//如果没有传递结束日期，则使用开始时间,起算一天
    		Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(starttime);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			starttime= calendar.getTimeInMillis();
			Calendar calendar2 = Calendar.getInstance();
			calendar2.setTimeInMillis(starttime);
			calendar2.set(Calendar.HOUR_OF_DAY, 23);
			calendar2.set(Calendar.MINUTE, 59);
			calendar2.set(Calendar.SECOND, 59);
			endtime = calendar2.getTimeInMillis();
    		
    	}
    	
    	Log.i("sqlite", starttime+","+endtime);
    	
        boolean bresult = false; 
        String strContent ="";
        
        String str = "select jsoncontent from steps where deviceSN=? and starttime=? and endtime=?";
        // The values are converted with String.valueOf in the same way as in updateCache, so the
        // key strings are identical.
        Cursor cursor = mSqLiteDatabase.rawQuery(str, new String[] { String.valueOf(deviceSN), String.valueOf(starttime), String.valueOf(endtime) });
        Log.i("sqlite", "queryCache"+str);
        // If several rows match, the last one read wins.
        while (cursor.moveToNext()) {  
        	strContent = cursor.getString(cursor.getColumnIndex("jsoncontent")); 
       }
        cursor.close();

        // The content stays empty when no row matched, and the method returns false so the caller
        // fetches from the network.
        if(strContent.equals("") || strContent ==null)
        {
        	bresult = false;
        }
        else
        {
        	//表示在数据库中获取到数据了，然后可以显示到界面上了
        	
        	SetDataText(starttime);
        	bresult = true;
        	JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(strContent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			BiontStatisticsBean statisData = new BiontStatisticsBean(jsonObject);
			device_data_pet_tody_sport.setText(String.valueOf(statisData.fraction));
			device_data_pet_average_sport_1.setText(String.valueOf(statisData.avgFraction));
			device_data_pet_yestody_sport.setText(String.valueOf(statisData.lastfraction));
			device_data_pet_average_sport_2.setText(String.valueOf(statisData.avgFraction));
			try {
				circleProgressBar.setProgress(statisData.fraction);
			} catch (Exception e) {
				e.printStackTrace();
			}

			int[] graphData = new int[statisData.fractionDetailBeans.size()];
			double[] graphDataYValue = new double[statisData.fractionDetailBeans.size()];
			String arr[] = { "00:00", "04:00", "08:00", "12:00", "16:00", "20:00", "24:00" };
			
			for (int i = 0; i < statisData.fractionDetailBeans.size(); i++) {
				graphData[i] = statisData.fractionDetailBeans.get(i).clock;
				graphDataYValue[i] = (double) statisData.fractionDetailBeans.get(i).fraction;
			}
        	
        }
        return bresult;
    }
    
    /**更新数据库*/
    private void updateCache(String deviceSN,long starttime,long endtime,String jsonContent)
    {
        // The same String.valueOf conversions as in queryCache, so a row written here is found by
        // a lookup with the same device and millis.
        String sn = String.valueOf(deviceSN);
        String start = String.valueOf(starttime);
        String stop = String.valueOf(endtime);
        String str = "select jsoncontent from steps where deviceSN=? and starttime=? and endtime=?";
        
        Cursor cursor = mSqLiteDatabase.rawQuery(str, new String[] { sn, start, stop });
        
        Object[] bindArgs;
        // If the key already exists, all matching rows are rewritten. The key columns get their
        // own values back, so only jsoncontent really changes. Otherwise a new row is inserted.
        if (cursor.getCount()>0)
        {
        	// 只更新同一设备、同一时间段的缓存记录
        	str = "update steps set deviceSN =?, starttime =?,endtime =?, jsoncontent =? where deviceSN=? and starttime=? and endtime=?";
        	bindArgs = new Object[] { sn, start, stop, jsonContent, sn, start, stop };
        }
        else
        {
        	str = "insert into steps (deviceSN,starttime,endtime,jsoncontent) values (?, ?, ?, ?)";
        	bindArgs = new Object[] { sn, start, stop, jsonContent };
        }
        Log.i("sqlite", "updateCache="+str);

        mSqLiteDatabase.execSQL(str, bindArgs);
        
        // Only the cursor's row count was used, so it can be closed after the write.
        cursor.close();

    }
 

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(mSqLiteDatabase!=null)
        {
        	// Tasks that finish after this point check isOpen before writing in loadData and
        	// loadDataCustomCalendar.
        	mSqLiteDatabase.close();
        }

    }

}
