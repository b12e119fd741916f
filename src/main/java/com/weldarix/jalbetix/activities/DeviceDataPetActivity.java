/*
 * Shows a pet device's activity scores and an hourly chart for a chosen time range. The device
 * comes from the launching intent's "device" extra, and every range ends in loadData. loadData
 * fetches statistics off the main thread, then fills the score texts, the circular progress bar
 * and a chart rebuilt inside statisContainer. There are three ways to pick a range: today from
 * midnight to now when the screen opens, a whole day tapped in the calendar panel, or a start and
 * stop chosen in the drop-down search window. In the search window, picker callbacks store values
 * in fields that the search button later reads. The calendar panel and the score panel are shown
 * one at a time.
 */
package com.weldarix.jalbetix.activities;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.weldarix.jalbetix.utils.StringUtils;
import com.weldarix.jalbetix.view.CircleProgressBar;
import com.weldarix.jalbetix.view.TimeBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class DeviceDataPetActivity extends BaseActivity {
	private static final String TAG = DeviceDataPetActivity.class.getSimpleName();
	/**
	 * Both constants are in milliseconds: DAY = 24 * 3600 * 1000 = 86,400,000 and HOUR =
	 * 3,600,000. Both products fit in int before being widened to long.
	 */
	private static final long DAY = 24 * 3600 * 1000;
    private static final long HOUR = 3600 * 1000;

	/**
	 * Each flag turns true once its picker reports a value. The search button uses the picked
	 * start only when both start flags are set, and the picked stop only when both stop flags are
	 * set. showSearchWindow resets all four flags each time it opens.
	 */
	private boolean startDateClicked = false;
	private boolean startTimeClicked = false ;
	private boolean stopDateClicked = false;
	private boolean stopTimeClicked = false;
	
	private int startDate_year = 0;
	/**
	 * Months are zero-based, as DatePicker reports them, and go straight into Calendar.MONTH
	 * without adjustment.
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
	
	private TextView device_header_title;
	private TextView device_data_pet;
	
	private TextView device_data_pet_tody_sport;
	private TextView device_data_pet_average_sport_1;
	private TextView device_data_pet_average_sport_2;
	private TextView device_data_pet_yestody_sport;
	private CircleProgressBar circleProgressBar;
	private ViewGroup statisContainer;//图表的区域
	/**
	 * Set to the moment initViews finishes, then moved by one DAY per tap in skipToDesDay.
	 */
	private long current;

	private Device device;
	/**
	 * Mirrors whether the popup is open. The popup's dismiss listener also clears it, so after the
	 * popup is closed by an outside touch, the next search tap opens it again instead of trying to
	 * hide it.
	 */
	private boolean isShowSearchWindow;
	private PopupWindow searchWindow;
	
	
	private CustomCalendarView calendar;
	private TextView calendarCenter;
	private View calendarButton;
	private SimpleDateFormat format;
	
	private String urlPicture;
	
	private View layout_calander;
	private View layout_score;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_data_pet_activity);
		layout_calander = findViewById(R.id.layout_calander);
		layout_score = findViewById(R.id.layout_score);
		device_data_pet_tody_sport = (TextView) findViewById(R.id.device_data_pet_tody_sport);
		device_data_pet_average_sport_1 = (TextView) findViewById(R.id.device_data_pet_average_sport_1);
		device_data_pet_yestody_sport = (TextView) findViewById(R.id.device_data_pet_yestody_sport);
		device_data_pet_average_sport_2 = (TextView) findViewById(R.id.device_data_pet_average_sport_2);
		device_data_pet = (TextView) findViewById(R.id.data_text);
		// The header shows today's date in Chinese year/month/day form.
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy年MM月dd日");
		Date curDate =  new Date(System.currentTimeMillis());//获取当前时间 
		String str = formatter.format(curDate); 
		device_data_pet.setText(str);
		initViews();
		initCalenderView();
	}
	private void initCalenderView(){
		// The calendar listener relies on this fixed yyyy-MM-dd layout, reading the year from
		// characters 0–4, the month from 5–7 and the day from 8–10.
		format = new SimpleDateFormat("yyyy-MM-dd") ;
        calendar.setSelectMore(false);                                  //是否开启多选
        calendarCenter = (TextView) findViewById(R.id.calendarCenter) ;
        try {
        	// Formatting today and parsing it back drops the time of day, so the calendar starts
        	// at local midnight of today.
        	Date date = format.parse(format.format(new Date()));
        	calendar.setCalendarData(date);						     //设置日历初始日期
		} catch (ParseException e) {
			e.printStackTrace();
		}
        //得到界面中日历数据所在的月份
        String[] ya = calendar.getYearAndmonth().split("-");
        // The year-month string from the calendar is split on '-', and its first two parts become
        // the month header.
        calendarCenter.setText(ya[0]+"年"+ya[1]+"月");
        calendar.setOnItemClickListener(new CustomCalendarView.OnItemClickListener() {
        	
			@Override
			public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {
				
				if(calendar.isSelectMore()){
					Toast.makeText(getApplicationContext() ,  format.format(selectedStartDate)+"到"+format.format(selectedEndDate) , Toast.LENGTH_SHORT).show();	
				}else{
					//点击某个日期之后得到所点击的日期的时间开始与结束时间
					String date = format.format(downDate);
					// The range runs from 00:00 to 23:59 of the tapped day. Calendar.set with
					// these five fields leaves seconds and milliseconds as they were when
					// getInstance was called, so both ends carry the current second and
					// millisecond.
					Calendar mCalendar = Calendar.getInstance();
					// The month is reduced by one because Calendar months are zero-based.
					mCalendar.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7))-1, Integer.parseInt(date.substring(8, 10)), 0, 0);
					long startTimeCustomCalendar = mCalendar.getTimeInMillis();
					mCalendar.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7))-1, Integer.parseInt(date.substring(8, 10)), 23, 59);
					long endTimeCustomCalendar = mCalendar.getTimeInMillis();
					System.out.println("开始日历"+startTimeCustomCalendar+"结束的日历"+endTimeCustomCalendar);
					//把得到的时间拿去调用接口获取数据并隐藏日历控件
					loadData(startTimeCustomCalendar, endTimeCustomCalendar);
					// After a pick, the calendar panel closes and the score panel shows, the same
					// state calendarButton's toggle would produce.
					layout_calander.setVisibility(View.GONE);
					layout_score.setVisibility(View.VISIBLE);
					calendarButton.setVisibility(View.VISIBLE);
				}

			}
        });
	}
    @SuppressLint("NewApi") 
	private void initViews() {
    	TextView device_data_back = (TextView) findViewById(R.id.device_header_title);
    	device_header_title = (TextView) findViewById(R.id.device_header_title);
    	TextView device_data_pet_tody_sport = (TextView) findViewById(R.id.device_data_pet_tody_sport);
    	TextView device_data_pet_average_sport_1 = (TextView) findViewById(R.id.device_data_pet_average_sport_1);
    	TextView device_data_pet_yestody_sport = (TextView) findViewById(R.id.device_data_pet_yestody_sport);
    	TextView device_data_pet_average_sport_2 = (TextView) findViewById(R.id.device_data_pet_average_sport_2);
    	circleProgressBar = (CircleProgressBar) findViewById(R.id.device_data_pet_circle_progressbar);
    	
    	statisContainer = (ViewGroup) findViewById(R.id.device_data_pet_statis_container);
    	// Shows an empty chart until loadData replaces it: seven x positions from 0 to 24 in
    	// four-hour steps, with all-zero y values.
    	statisContainer.addView(new TimeBuilder(this).build(new int[]{0, 4, 8,12,16,20,24}, new double[7]));
    	
    	calendar = (CustomCalendarView) findViewById(R.id.device_data_pet_calendar) ;
    	calendarButton = findViewById(R.id.device_data_pet_calendar_btn) ;
    	calendarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps the two panels, so exactly one of the calendar and the score layout is
				// visible after each tap.
				if(layout_calander.getVisibility() == View.GONE){
					layout_calander.setVisibility(View.VISIBLE);
				    layout_score.setVisibility(View.GONE);
				}else{
					layout_calander.setVisibility(View.GONE);
				    layout_score.setVisibility(View.VISIBLE);
				}
			}
		});
    	
    	// A precondition is that a serializable Device is passed as the "device" extra. Its name
    	// is read just below without a null check, and loadData uses its serial number.
    	device = (Device)getIntent().getSerializableExtra("device");
		ImageView iv_icon_pet = (ImageView) findViewById(R.id.device_data_pet_image);
		if(device != null){
			urlPicture = ClientAPI.API_IMAGE_URL + device.getIcon_url();
			System.out.println("====="+urlPicture+"device"+device.getIcon_url());
		}
		// urlPicture stays null when there is no device, so in that case no image is requested.
		if (!TextUtils.isEmpty(urlPicture)) {
		    ImageLoader.getInstance().displayImage(urlPicture, iv_icon_pet);
		} 
    	device_header_title.setText(device.getName());
    	
    	findViewById(R.id.btn_previous_day).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Despite the button ids, these step the calendar back or forward one month. The
				// returned year-month string is split the same way as the initial header.
				String[] ya = calendar.clickLeftMonth().split("-");
		        calendarCenter.setText(ya[0]+"年"+ya[1]+"月");
			}
		});
    	findViewById(R.id.btn_next_day).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] ya = calendar.clickRightMonth().split("-");
				calendarCenter.setText(ya[0]+"年"+ya[1]+"月");
			}
		});
    	// The start is built by the same substring parsing of a yyyy-MM-dd string as in the
    	// calendar listener, giving today 00:00.
    	long endTime = System.currentTimeMillis();
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd") ;
		Date curDate = new Date(System.currentTimeMillis()) ;
		String str = sdf.format(curDate);
		Calendar mCalendar = Calendar.getInstance() ;
		mCalendar.set(Integer.parseInt(str.substring(0, 4)), Integer.parseInt(str.substring(5, 7))-1, Integer.parseInt(str.substring(8, 10)), 0, 0);
		long beiginTime = mCalendar.getTimeInMillis();

		loadData(beiginTime,endTime);
		current = System.currentTimeMillis();
	}
   
	/**
	 * Dispatches header taps by view id. Back closes the screen. Home closes it and opens
	 * MainActivity. Search opens or closes the popup according to isShowSearchWindow.
	 */
	public void onHeadBtnClick(View v){
		if(v.getId() == R.id.device_header_back){
			finish();
		}
		else if(v.getId() == R.id.device_header_home){
			finish();
			startActivity(new Intent(this, MainActivity.class));
		}
		else if(v.getId() == R.id.device_header_search){
			if(isShowSearchWindow){
				hideSearchWindow();
			}
			else{
				showSearchWindow();
			}
		}
	}
	
	/**
	 * Moves current by one DAY and requests a range whose start and end are both current. For
	 * example, one "next" tap right after opening gives the opening time plus 86,400,000.
	 */
	public void skipToDesDay(View v) {
		if(v.getId()==R.id.device_data_pet_next){
			current +=DAY ;
        	loadData(current,current);
		}
		else if(v.getId()==R.id.device_data_pet_previous) {
			current -=DAY;
			loadData(current,current);
		}
		
	}
	
	/**
	 * Shows a progress dialog, runs the request on AsyncTask's thread pool, and updates the views
	 * in onPostExecute on the main thread. A null response shows a toast and finishes the
	 * activity.
	 */
	private void loadData(long startTime, long endTime){
		showProgressDialog(null, "正在加载数据...");
		new AsyncTask<Void, Void, JSONObject>(){
			// The user is read once, when the task object is built on the calling thread, before
			// the background work starts.
			final User user = ((MyApplication) getApplication()).getUser_2();
			protected JSONObject doInBackground(Void... params) {
				// The request carries the user id, token, device serial number and both timestamps
				// in epoch milliseconds.
				JSONObject rtn = ClientAPI.getPetStatisticData(String.valueOf(user.getId()), user.getToken(), device.getSn(), startTime, endTime);
				return rtn;
			};
			protected void onPostExecute(JSONObject rtn) {
				System.out.println("获取宠物数据:" +rtn);
				if(rtn == null){
					Toast.makeText(DeviceDataPetActivity.this, "获取数据失败!", Toast.LENGTH_SHORT).show();
					finish();
				}
				else{
					hideProgressDialog();
					BiontStatisticsBean data = new BiontStatisticsBean(rtn);
					// The first pair shows today's score against the average. The second pair
					// shows the previous score against the same average.
					device_data_pet_tody_sport.setText(String.valueOf(data.fraction));
					device_data_pet_average_sport_1.setText(String.valueOf(data.avgFraction));
					
					device_data_pet_yestody_sport.setText(String.valueOf(data.lastfraction));
					device_data_pet_average_sport_2.setText(String.valueOf(data.avgFraction));
					//设置动画进度条数据
					try {
						// Any exception from the progress bar is swallowed, so the chart below
						// still gets updated.
						circleProgressBar.setProgress(data.fraction);
					} catch(Exception e){
					}
					//设置图表数据
					int[] graphData = new int[data.fractionDetailBeans.size()];
					double[] graphDataYValue = new double[data.fractionDetailBeans.size()];
					String[] timeformat = new String[]{"00:00", "04:00", "08:00","12:00", "16:00", "20:00", "24:00"};
					for(int i = 0;i < data.fractionDetailBeans.size();i++){
						
						graphData[i] = data.fractionDetailBeans.get(i).clock;
						graphDataYValue[i] = data.fractionDetailBeans.get(i).fraction;
					}
					// The old chart is removed before the new one is added, so the container
					// always holds a single chart.
					statisContainer.removeAllViews();
					TimeBuilder timeBuilder = new TimeBuilder(DeviceDataPetActivity.this);
					statisContainer.addView(timeBuilder.build(graphData, graphDataYValue));
				}
				
			};

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	private void hideSearchWindow() {
		isShowSearchWindow = false;
		if(searchWindow != null){
			searchWindow.dismiss();
		}
		
	}

	/**
	 * The popup is built on the first open and reused after that, taking its views from
	 * getContentView. Each open resets the four fields to the current date and time and clears the
	 * picked flags.
	 */
	private void showSearchWindow() {
		isShowSearchWindow = true;
		View v = null;
		if(searchWindow == null){
			v = LayoutInflater.from(this).inflate(R.layout.window_device_detail_search, null);
			// -1 and -2 are the platform's MATCH_PARENT width and WRAP_CONTENT height.
			searchWindow = new PopupWindow(v, -1, -2);
			searchWindow.setOutsideTouchable(true);
			searchWindow.setTouchable(true);
			searchWindow.setBackgroundDrawable(new BitmapDrawable());
			searchWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					isShowSearchWindow = false;
				}
			});
		}
		else{
			v = searchWindow.getContentView();
		}
		
		final TextView tv_startDate = (TextView) v.findViewById(R.id.tv_startDate);
		final TextView tv_startTime = (TextView) v.findViewById(R.id.tv_startTime);
		final TextView tv_stopDate = (TextView) v.findViewById(R.id.tv_stopDate);
		final TextView tv_stopTime = (TextView) v.findViewById(R.id.tv_stopTime);
		
		Calendar c = Calendar.getInstance();
		// The month is shown one-based and minutes are not zero-padded, so five past nine displays
		// as 9:5.
		tv_startDate.setText(c.get(Calendar.YEAR)+"/"+(c.get(Calendar.MONTH) + 1)+"/"+c.get(Calendar.DAY_OF_MONTH));
		tv_startTime.setText(c.get(Calendar.HOUR_OF_DAY)+":"+c.get(Calendar.MINUTE));
		tv_stopDate.setText(c.get(Calendar.YEAR)+"/"+(c.get(Calendar.MONTH) + 1)+"/"+c.get(Calendar.DAY_OF_MONTH));
		tv_stopTime.setText(c.get(Calendar.HOUR_OF_DAY)+":"+c.get(Calendar.MINUTE));
		startDateClicked = false;
		startTimeClicked = false;
		stopDateClicked = false;
		stopTimeClicked = false;
		
		tv_startDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectDate(1,tv_startDate);
			}
		});
		tv_startTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectTime(1,tv_startTime);
				
			}
		});
		tv_stopDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectDate(2,tv_stopDate);
				
			}
		});
		tv_stopTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectTime(2,tv_stopTime);
				
			}
		});
		
		v.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A side without both pickers used falls back to parsing its two text views
				// through StringUtils.getLongDateTime.
				searchWindow.dismiss();
				/**
				 * 获得开始时间 
				 */
				Calendar c_star = Calendar.getInstance();
				c_star.set(Calendar.YEAR, startDate_year);
				c_star.set(Calendar.MONTH, startDate_month);
				c_star.set(Calendar.DAY_OF_MONTH, startDate_day);
				c_star.set(Calendar.HOUR_OF_DAY, startTime_hour);
				c_star.set(Calendar.MINUTE, startTime_minute);
				boolean isClicked;
				if(startDateClicked == true && startTimeClicked == true){
					isClicked = true;
				}else isClicked = false;
				long beigin = (isClicked) ? c_star.getTimeInMillis() : StringUtils.getLongDateTime(tv_startDate, tv_startTime) ;
				if(isClicked == false){
					System.out.println("我是没有被点击的时间"+beigin);
				}
				/**
				 * 获得结束时间 
				 */
				Calendar c_stop = c_star;
				c_stop.set(Calendar.YEAR, stopDate_year);
				c_stop.set(Calendar.MONTH, stopDate_month);
				c_stop.set(Calendar.DAY_OF_MONTH, stopDate_day);
				c_stop.set(Calendar.HOUR_OF_DAY, stopTime_hour);
				c_stop.set(Calendar.MINUTE, stopTime_minute);
				boolean isClickedStop;
				if(stopDateClicked == true && stopTimeClicked == true){
					isClickedStop = true;
				}else isClickedStop = false;
				long end = (isClickedStop) ? c_stop.getTimeInMillis() : StringUtils.getLongDateTime(tv_stopDate, tv_stopTime);
				if(isClickedStop == true){
					System.out.println("我是被点击了的时间"+end);
				}else{
					System.out.println("我是没有被点击的结束时间"+end);
				}
				// Only an end earlier than the start is rejected. Equal start and end are still
				// loaded.
				if(end - beigin < 0){
					Toast.makeText(DeviceDataPetActivity.this, "输入的时间有误,请重新选择", Toast.LENGTH_SHORT).show();
				}else
				loadData(beigin, end);
			}
		});
		searchWindow.showAsDropDown(findViewById(R.id.layout_banner));
	}

	/**
	 * 弹出日期选择框,type为1设置开始日期,为2设置结束日期
	 * @param tv_date
	 */
	private void selectDate(final int type, final TextView tv_date) {
		// Type 1 stores the start date and type 2 the stop date; any other type only updates the
		// text. The dialog opens on today.
		Calendar c = Calendar.getInstance();
		final MyDatePickerDialog picker = new MyDatePickerDialog(DeviceDataPetActivity.this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker dp, int year, int month, int day) {
				if(type == 1){
					startDate_year = year;
					startDate_month = month;
					startDate_day = day;
					startDateClicked = true;
				}else if(type == 2){
					stopDate_year = year;
					stopDate_month = month;
					stopDate_day = day;
					stopDateClicked = true;
				}
				tv_date.setText(year+"/"+(month + 1)+"/"+day);
				
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		picker.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				picker.dismiss();
			}
		});
		picker.show();
		
	}

	/**
	 * 弹出时间选择框,type为1设置开始时间,为2设置结束时间
	 * @param tv_time
	 */
	private void selectTime(final int type, final TextView tv_time) {
		// Type 1 stores the start time and type 2 the stop time. The text shows the hour and the
		// minute without padding.
		Calendar c = Calendar.getInstance();
		final MyTimePickerDialog picker = new MyTimePickerDialog(DeviceDataPetActivity.this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				if(type == 1){
					startTime_hour = hourOfDay;
					startTime_minute = minute;
					startTimeClicked = true;
				}else if(type == 2){
					stopTime_hour = hourOfDay;
					stopTime_minute = minute;
					stopTimeClicked = true;
				}
				tv_time.setText(hourOfDay+":"+minute);
			}
		}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
		picker.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				picker.dismiss();
			}
		});
		picker.show();
	}
	
	/**
	 * For each pair where a later element equals an earlier one, adds 1 to the later element,
	 * working in place. For example, {5, 5, 5}: i = 0 gives {5, 6, 6}, then i = 1 gives {5, 6, 7}.
	 */
	public void clear(float[] arr){
		for(int i = 0;i < arr.length;i++){
			for(int j = i+1;j < arr.length;j++){
				if(arr[i] == arr[j]){
					arr[j] += 1;
				}
			}
		}
	}
	

	
}
