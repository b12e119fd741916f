/*
 * Shows a vehicle's driving statistics as three circular score graphs: one for today, one for the
 * current week and one over every entry in the requested range. On creation it reads the Device
 * from the intent, sets the range from the start of the month to now and calls loadData. loadData
 * fetches statistics on a background thread and fills viewDay, viewWeek and viewMonth in
 * onPostExecute. The header search button toggles a popup where the user picks start and stop
 * dates and times; those picks land in the start/stop fields and clicked flags. The popup's search
 * button turns them into beginTimeDate and endTimeDate and calls loadData again, while the three
 * detail buttons open DeviceDataCarDetailActivity.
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
import com.taltelin.CirStatisticGraph;
import com.weldarix.jalbetix.beans.Device;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.beans.VehicleStatisticsBean;
import com.weldarix.jalbetix.beans.VehicleStatisticsBean.Mileagesbean;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.custom_views.MyDatePickerDialog;
import com.weldarix.jalbetix.custom_views.MyTimePickerDialog;
import com.weldarix.jalbetix.utils.StringUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Implements OnClickListener so that onClick receives the search and detail buttons registered in
 * onCreate.
 */
public class DeviceDataCarHistoryActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Filled only when the response holds an entry dated today; otherwise it keeps its previous
	 * content.
	 */
	private CirStatisticGraph viewDay;

	private CirStatisticGraph viewWeek;

	private CirStatisticGraph viewMonth;

	/**
	 * Read from the "device" intent extra in initView; its serial number goes into every request,
	 * and it is forwarded to the detail screen.
	 */
	private Device device;
	/**
	 * Created on the first showSearchWindow call and reused afterwards; its content view gets new
	 * listeners each time it is shown.
	 */
	private PopupWindow searchWindow;
	/**
	 * Lets the header search button toggle the popup; the dismiss listener also clears it when an
	 * outside touch closes the popup.
	 */
	private boolean isShowSearchWindow;
	/**
	 * Epoch-millisecond bounds of the requested range; doInBackground reads them, so they must be
	 * set before loadData runs.
	 */
	private long beginTimeDate = 0;
	private long endTimeDate = 0;

	/**
	 * Each flag turns true once its picker reports a value, and all four are reset whenever the
	 * popup opens; a picked bound is used only when both its date and its time were picked.
	 */
	private boolean startDateClicked = false;
	private boolean startTimeClicked = false;
	private boolean stopDateClicked = false;
	private boolean stopTimeClicked = false;

	/**
	 * The month is zero-based, as the DatePicker reports it, and is passed straight to
	 * Calendar.MONTH.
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
	 * Today's date as yyyy-MM-dd; initView uses only its day-of-month characters.
	 */
	private String dateMouth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView needs this layout to find the title view, and it starts the first load.
		setContentView(R.layout.device_data_car_history_activity);
		initView();
		// The graphs are looked up after initView has started loading, which works because
		// loadData touches them only in onPostExecute, later on the main thread.
		viewDay = (CirStatisticGraph) findViewById(R.id.viewDay);
		viewWeek = (CirStatisticGraph) findViewById(R.id.viewWeek);

		viewMonth = (CirStatisticGraph) findViewById(R.id.viewMonth);

		findViewById(R.id.device_header_search).setOnClickListener(this);
		findViewById(R.id.device_data_car_history_go_detail).setOnClickListener(
				this);
		findViewById(R.id.device_data_car_history_go_detail_week)
				.setOnClickListener(this);
		findViewById(R.id.device_data_car_history_go_detail_month)
				.setOnClickListener(this);
	}

	private void initView() {
		TextView device_header_title = (TextView) findViewById(R.id.device_header_title);
		Intent intent = getIntent();

		// Requires the launching intent to carry a serializable Device under "device".
		device = (Device) intent.getExtras().getSerializable("device");
		device_header_title.setText(device.getName());
		long endTime = System.currentTimeMillis();

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(System.currentTimeMillis());
		dateMouth = format.format(date);

		// start of the current month
		long beginTime = System.currentTimeMillis()
				- (Integer.parseInt(dateMouth.substring(8, 10)) - 1) * 24 * 60
				* 60 * 1000L;
		// beginTime steps back (day - 1) whole days from now and keeps the current time of day: on
		// the 15th at 10:00 it subtracts 14 × 86,400,000 ms and lands on the 1st at 10:00; the
		// 1000L keeps the product long.
		beginTimeDate = beginTime;
		endTimeDate = endTime;
		System.out.println("beginTime" + beginTime + "endTime" + endTime);
		// Loads the month-to-date range set just above.
		loadData();
	}

	/**
	 * Handles the header back and home views by id; the search id matches but does nothing here,
	 * because the search view's registered listener sends it to onClick.
	 */
	public void onHeadBtnClick(View v) {
		final int id = v.getId();
		if (id == R.id.device_header_back) {
			finish();
		} else if (id == R.id.device_header_search) {
		} else if (id == R.id.device_header_home) {
			// Home opens MainActivity and closes this screen.
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		int vId = view.getId();
		// Each detail button starts DeviceDataCarDetailActivity with the device and a key: 1 for
		// the day button, 2 for the week button, 3 for the month button.
		if (vId == R.id.device_data_car_history_go_detail) {

			Intent intent = new Intent(this, DeviceDataCarDetailActivity.class);
			intent.putExtra("key", 1);
			intent.putExtra("device", device);
			startActivity(intent);
		} else if (vId == R.id.device_data_car_history_go_detail_month) {

			Intent intent = new Intent(this, DeviceDataCarDetailActivity.class);
			intent.putExtra("key", 3);
			intent.putExtra("device", device);

			startActivity(intent);
		} else if (vId == R.id.device_data_car_history_go_detail_week) {

			Intent intent = new Intent(this, DeviceDataCarDetailActivity.class);
			intent.putExtra("key", 2);
			intent.putExtra("device", device);

			startActivity(intent);
		} else if (vId == R.id.device_header_search) {
			// Toggles the popup according to isShowSearchWindow.
			if (isShowSearchWindow) {
				hideSearchWindow();
			} else {
				showSearchWindow();
			}

		}
	}

	private void hideSearchWindow() {
		// Clears the flag before dismissing; the dismiss listener clears it as well.
		isShowSearchWindow = false;
		if (searchWindow != null) {
			searchWindow.dismiss();
		}
	}

	private void showSearchWindow() {
		isShowSearchWindow = true;
		// Resetting the flags means earlier picks still held in the fields are ignored until they
		// are picked again.
		startDateClicked = false;
		startTimeClicked = false;
		stopDateClicked = false;
		stopTimeClicked = false;

		View view;
		// The popup and its view are built only once; later openings reuse the content view and
		// rebind its listeners.
		if (searchWindow == null) {
			view = LayoutInflater.from(this).inflate(
					R.layout.window_device_detail_search, null);

			searchWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			searchWindow.setOutsideTouchable(true);
			searchWindow.setTouchable(true);

			// 为了做点击弹窗以外的区域关闭弹窗，此句就是用作触发外部touch事件的
			searchWindow.setBackgroundDrawable(new BitmapDrawable());

			// Keeps the flag in step when an outside touch closes the popup, so the next search
			// click reopens it instead of trying to hide it.
			searchWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					isShowSearchWindow = false;

				}
			});
		} else {
			view = searchWindow.getContentView();
		}

		final TextView tv_startDate = (TextView) view
				.findViewById(R.id.tv_startDate);
		final TextView tv_startTime = (TextView) view
				.findViewById(R.id.tv_startTime);
		final TextView tv_stopDate = (TextView) view
				.findViewById(R.id.tv_stopDate);
		final TextView tv_stopTime = (TextView) view
				.findViewById(R.id.tv_stopTime);

		// All four text views are refilled with the current date and time on every opening, which
		// overwrites any earlier picks shown there.
		Calendar calendar = Calendar.getInstance();

		tv_startDate.setText(calendar.get(Calendar.YEAR) + "/"
				+ (calendar.get(Calendar.MONTH) + 1) + "/"
				+ calendar.get(Calendar.DAY_OF_MONTH));
		int minute = calendar.get(Calendar.MINUTE);
		// Minutes below 10 get a leading zero, e.g. 9:05; the hour is never padded.
		if (minute >= 0 && minute < 10) {
			tv_startTime.setText(calendar.get(Calendar.HOUR_OF_DAY) + ":" + "0"
					+ minute);
			tv_stopTime.setText(calendar.get(Calendar.HOUR_OF_DAY) + ":" + "0"
					+ minute);
		} else {
			tv_startTime.setText(calendar.get(Calendar.HOUR_OF_DAY) + ":"
					+ minute);
			tv_stopTime.setText(calendar.get(Calendar.HOUR_OF_DAY) + ":"
					+ minute);
		}
		tv_stopDate.setText(calendar.get(Calendar.YEAR) + "/"
				+ (calendar.get(Calendar.MONTH) + 1) + "/"
				+ calendar.get(Calendar.DAY_OF_MONTH));

		// Type 1 sends a pick into the start fields and type 2 into the stop fields.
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
		view.findViewById(R.id.btn_search).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// The popup is dismissed first, so it closes whether or not the range
						// passes the checks below.
						searchWindow.dismiss();

						// A fresh Calendar keeps the current seconds and milliseconds; only year,
						// month, day, hour and minute are replaced.
						Calendar calendar = Calendar.getInstance();

						calendar.set(Calendar.YEAR, startDate_year);
						calendar.set(Calendar.MONTH, startDate_month);
						calendar.set(Calendar.DAY_OF_MONTH, startDate_day);
						calendar.set(Calendar.HOUR_OF_DAY, startTime_hour);
						calendar.set(Calendar.MINUTE, startTime_minute);
						// The picked fields are used only when both the start date and the start
						// time were picked; otherwise the start comes from the displayed text via
						// StringUtils.getLongDateTime, and that text still shows a lone date or
						// time pick.
						long beigin = (startDateClicked && startTimeClicked) ? calendar
								.getTimeInMillis() : StringUtils
								.getLongDateTime(tv_startDate, tv_startTime);
						if (!(startDateClicked && startTimeClicked)) {
							System.out.println("我是没有被点击的时间" + beigin);
						}
						// Both bounds are stored before the checks, so a rejected range still
						// remains in the fields.
						beginTimeDate = beigin;

						// The same Calendar is reused, and every field set for the start is
						// overwritten here.
						calendar.set(Calendar.YEAR, stopDate_year);
						calendar.set(Calendar.MONTH, stopDate_month);
						calendar.set(Calendar.DAY_OF_MONTH, stopDate_day);
						calendar.set(Calendar.HOUR_OF_DAY, stopTime_hour);
						calendar.set(Calendar.MINUTE, stopTime_minute);
						long end = (stopDateClicked && stopTimeClicked) ? calendar
								.getTimeInMillis() : StringUtils
								.getLongDateTime(tv_stopDate, tv_stopTime);
						if (stopDateClicked && stopTimeClicked) {
							System.out.println("我是被点击了的时间" + end);
						} else {
							System.out.println("我是没有被点击的结束时间" + end);
						}
						endTimeDate = end;

						// There are three outcomes: a start after the stop shows one toast (equal
						// bounds pass), a span over 30L × 86,400,000 = 2,592,000,000 ms shows
						// another, and anything else reloads. The leading 30L keeps the product in
						// long arithmetic because it exceeds Integer.MAX_VALUE; a span of exactly
						// 30 days passes.
						if (beginTimeDate - endTimeDate > 0) {
							Toast.makeText(DeviceDataCarHistoryActivity.this,
									"请不要输入非法数据", Toast.LENGTH_SHORT).show();
						} else if (endTimeDate - beginTimeDate - 30L * 24 * 60
								* 60 * 1000 > 0) {
							Toast.makeText(DeviceDataCarHistoryActivity.this,
									"请选择30天以内的时间", Toast.LENGTH_SHORT).show();
						} else {
							loadData();
						}
					}
				});
		// Drops the popup below the layout_banner view.
		searchWindow.showAsDropDown(findViewById(R.id.layout_banner));

	}

	/**
	 * Opens a date picker seeded with today. On set, it stores the pick for the bound chosen by
	 * type, raises that bound's date flag and shows year/month/day with the month made one-based.
	 */
	private void selectDate(final int type, final TextView tv_date) {
		Calendar calendar = Calendar.getInstance();
		final MyDatePickerDialog picker = new MyDatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker datePicker, int year,
							int month, int day) {

						if (type == 1) {
							startDate_year = year;
							startDate_month = month;
							startDate_day = day;
							startDateClicked = true;
						} else if (type == 2) {
							stopDate_year = year;
							stopDate_month = month;
							stopDate_day = day;
							stopDateClicked = true;
						}
						tv_date.setText(year + "/" + (month + 1) + "/" + day);
					}
				}, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		// The negative button only dismisses, so the fields and flags keep their previous values.
		picker.setButton(DatePickerDialog.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						picker.dismiss();
					}
				});
		picker.show();
	}

	/**
	 * Follows the same pattern as selectDate for hour and minute, using a 24-hour picker (the
	 * final true) seeded with the current time.
	 */
	private void selectTime(final int type, final TextView tv_time) {
		Calendar calendar = Calendar.getInstance();
		final MyTimePickerDialog picker = new MyTimePickerDialog(this,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker, int hour,
							int minute) {

						if (type == 1) {
							startTime_hour = hour;
							startTime_minute = minute;
							startTimeClicked = true;
						} else if (type == 2) {
							stopTime_hour = hour;
							stopTime_minute = minute;
							stopTimeClicked = true;
						}
						// Pads minutes below 10 the same way the popup does when it opens.
						if (minute >= 0 && minute < 10) {
							tv_time.setText(hour + ":" + "0" + minute);
						} else {
							tv_time.setText(hour + ":" + minute);
						}
					}
				}, calendar.get(Calendar.HOUR_OF_DAY), calendar
						.get(Calendar.MINUTE), true);
		picker.setButton(TimePickerDialog.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						picker.dismiss();
					}
				});
		picker.show();
	}

	/**
	 * Requests statistics for beginTimeDate to endTimeDate and turns the returned daily entries
	 * into scores and totals for the three graphs.
	 */
	private void loadData() {
		System.out.println("汽车分析数据－－－>");
		// The user's id and token go into the request along with the device serial number.
		final User user = ((MyApplication) getApplication()).getUser_2();

		// The score fields belong to this task instance, so each load starts with fresh values;
		// THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of queuing
		// behind them.
		new AsyncTask<Void, Void, JSONObject>() {
			private float m_time_today;
			private int m_redValue;
			private int m_orangeValue;
			private int m_blueValue;
			private int m_greenValue;
			private int w_redValue;
			private int w_orangeValue;
			private int w_blueValue;
			private int w_greenValue;

			@Override
			protected void onPreExecute() {
				// The progress dialog is hidden in both branches of onPostExecute.
				showProgressDialog(null, "正在加载...");
			}

			@Override
			protected JSONObject doInBackground(Void... params) {
				System.out
						.println("endTimeDate" + endTimeDate + "beginTimeDate"
								+ beginTimeDate);
				// Runs off the main thread and reads the range fields as they are at that moment.
				return ClientAPI.getDeviceCarStatisticData(
						String.valueOf(user.getId()), user.getToken(),
						device.getSn(), beginTimeDate, endTimeDate);
			}

			@Override
			protected void onPostExecute(JSONObject jsonObject) {
				// A null response only hides the dialog; the graphs keep their earlier values.
				if (jsonObject == null) {
					hideProgressDialog();
				} else {
					System.out.println("汽车的分析数据:" + jsonObject.toString());
					VehicleStatisticsBean.Mileagesbean currentDayData = null;// 今天的数据

					List<Mileagesbean> a_weekData = new ArrayList<Mileagesbean>();// 本周的数据

					List<Mileagesbean> a_monthData = new ArrayList<Mileagesbean>();// 本月的数据

					VehicleStatisticsBean vehicleStatisticsBean = new VehicleStatisticsBean(
							jsonObject);
					Calendar calendar = Calendar.getInstance();
					int currentYear = calendar.get(Calendar.YEAR);
					int currentMonth = calendar.get(Calendar.MONTH);
					int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

					long dayMillis = 24 * 60 * 60 * 1000;

					long weekAgoTime = System.currentTimeMillis() - 7
							* dayMillis;
					// Every returned entry goes into the month list. The entry whose day timestamp
					// falls on today's local date becomes currentDayData, and if several do, the
					// last one wins.
					for (Mileagesbean item : vehicleStatisticsBean.mileagesbeans) {

						calendar.setTimeInMillis(item.day);
						int year = calendar.get(Calendar.YEAR);
						int month = calendar.get(Calendar.MONTH);
						int day = calendar.get(Calendar.DAY_OF_MONTH);
						if (currentYear == year && month == currentMonth
								&& currentDay == day) {// 获取当天的数据
							currentDayData = item;
						}
						a_monthData.add(item);
					}

					// countWeek counts the week entries with a nonzero avgSpeed and serves as the
					// divisor for the weekly average speed.
					int countWeek = 0;
					calendar.setTimeInMillis(System.currentTimeMillis());
					int weekday = calendar.get(Calendar.DAY_OF_WEEK);// 是周的第几天
					System.out.println(new StringBuilder().append("weekday")
							.append(weekday).toString());

					// Monday = 1 ... Sunday = 7
					if (weekday == 1) {
						weekday = 7;
					} else if (weekday > 1) {
						--weekday;
					}
					System.out.println(new StringBuilder().append("周几了")
							.append(weekday).toString());
					// The week list takes the first weekday entries of the response, in response
					// order; on a Wednesday (weekday 3) that is entries 0, 1 and 2.
					for (int j = 0; j < vehicleStatisticsBean.mileagesbeans
							.size(); j++) {
						if (j < weekday) {

							a_weekData.add(vehicleStatisticsBean.mileagesbeans
									.get(j));
							if (vehicleStatisticsBean.mileagesbeans.get(j).avgSpeed != 0) {
								countWeek++;
							}

						}
					}
					System.out.println(new StringBuilder().append("你妹")
							.append(a_weekData.size()).toString());
					// 今天数据
					if (currentDayData != null) {
						// Each day score starts at 100. Red loses 3 per speeding event, orange
						// loses 5 when avgSpeed exceeds 100, blue loses 2 when stop exceeds 12,
						// and green loses 2 when maxSpeed exceeds 120. Speeding 4 with avgSpeed
						// 110 gives 88, 95, 100 and 100, and a progress of 383 / 4 = 95 by integer
						// division.
						int redValue = 100 - currentDayData.speeding * 3;
						int orangeValue = 100
								- ((currentDayData.avgSpeed > 100) ? 5 : 0);
						int blueValue = 100
								- ((currentDayData.stop > 12) ? 2 : 0);
						int greenValue = 100
								- ((currentDayData.maxSpeed > 120) ? 2 : 0);
						viewDay.setValues(redValue, orangeValue, blueValue,
								greenValue);
						viewDay.setProgress((redValue + orangeValue + blueValue + greenValue) / 4);
						if (currentDayData.avgSpeed != 0) {
							// Time is distance over average speed, rounded to two decimals by
							// formatting and parsing back; US symbols keep a dot separator, which
							// Float.parseFloat accepts in any locale.
							m_time_today = (currentDayData.distance / currentDayData.avgSpeed);
							DecimalFormat df = new DecimalFormat("######0.00", DecimalFormatSymbols.getInstance(Locale.US));
							m_time_today = Float.parseFloat(df
									.format(m_time_today));
						}
						// Distance and avgSpeed are rounded in the bean itself, after the time has
						// been computed from the unrounded values.
						if (currentDayData.distance != 0) {
							currentDayData.distance = com.weldarix.jalbetix.commons.StringUtils
									.saveTwoPointToFloat(currentDayData.distance);
						}
						if (currentDayData.avgSpeed != 0) {
							currentDayData.avgSpeed = com.weldarix.jalbetix.commons.StringUtils
									.saveTwoPointToFloat(currentDayData.avgSpeed);
						}

						viewDay.setData(currentDayData.distance,
								currentDayData.avgSpeed, m_time_today,
								currentDayData.speeding);
					}
					// The underscored sums collect per-day penalties, weighted as in the day
					// scores; the others collect raw totals.
					int w_speeding_ = 0, w_avgSpeed_ = 0, w_stop_ = 0, w_maxSpeed_ = 0;
					float w_distance = 0, w_avgSpeed = 0;
					int w_speeding = 0;

					float w_time = 0.00f;
					float m_times_weeek = 0.00f;
					System.out
							.println("周的大小" + a_weekData.size());
					for (Mileagesbean item : a_weekData) {
						w_speeding_ += item.speeding * 3;
						w_avgSpeed_ += item.avgSpeed > 100 ? 5
								: 0;
						w_stop_ += item.stop > 12 ? 2 : 0;
						w_maxSpeed_ += item.maxSpeed > 120 ? 2
								: 0;

						w_distance += item.distance;
						w_avgSpeed += item.avgSpeed;
						w_speeding += item.speeding;

						w_time += item.stop;
						// Recomputed on each pass from the running totals plus the current entry's
						// stop; the block after the loop replaces it whenever countWeek is
						// nonzero.
						if (w_avgSpeed != 0) {
							m_times_weeek = (w_distance / w_avgSpeed)
									+ (item.stop);
							DecimalFormat df = new DecimalFormat("######0.00", DecimalFormatSymbols.getInstance(Locale.US));
							m_times_weeek = Float.parseFloat(df
									.format(m_times_weeek));
						}

					}
					System.out
							.println(new StringBuilder().append("=====速度")
									.append(w_avgSpeed).append("时间")
									.append(m_times_weeek).toString());
					// The average speed divides by the days with a nonzero avgSpeed, not by all
					// week days: distances 30 and 50 with speeds 40 and 0 give 40, and a time of
					// 80 / 40 = 2.00.
					if (countWeek != 0) {
						w_avgSpeed = com.weldarix.jalbetix.commons.StringUtils
								.saveTwoPointToFloat((w_avgSpeed / countWeek));
						w_distance = com.weldarix.jalbetix.commons.StringUtils.saveTwoPointToFloat(w_distance);
						if (w_avgSpeed != 0) {
							m_times_weeek = w_distance / w_avgSpeed;
							DecimalFormat df = new DecimalFormat("######0.00", DecimalFormatSymbols.getInstance(Locale.US));
							m_times_weeek = Float.parseFloat(df
									.format(m_times_weeek));
						}

					}

					// An empty week sets every score to zero instead of dividing by zero.
					// Otherwise each score is the integer mean of the day scores, e.g. speeding 1,
					// 0 and 2 over three days give a red score of (300 - 9) / 3 = 97.
					if (a_weekData.size() == 0) {
						w_redValue = 0;
						w_orangeValue = 0;
						w_blueValue = 0;
						w_greenValue = 0;
					} else {
						w_redValue = (a_weekData.size() * 100 - w_speeding_)
								/ a_weekData.size();
						w_orangeValue = (a_weekData.size() * 100 - w_avgSpeed_)
								/ a_weekData.size();
						w_blueValue = (a_weekData.size() * 100 - w_stop_)
								/ a_weekData.size();
						w_greenValue = (a_weekData.size() * 100 - w_maxSpeed_)
								/ a_weekData.size();
					}
					viewWeek.setValues(w_redValue, w_orangeValue, w_blueValue,
							w_greenValue);
					viewWeek.setProgress((w_redValue + w_orangeValue
							+ w_blueValue + w_greenValue) / 4);
					viewWeek.setData(w_distance, w_avgSpeed, m_times_weeek,
							w_speeding);
					int m_speeding_ = 0, m_avgSpeed_ = 0, m_stop_ = 0, m_maxSpeed_ = 0;
					float m_distance = 0, m_avgSpeed = 0;
					int m_speeding = 0;
					float m_time = 0.00f;
					float m_times = 0.00f;
					int count_Mouth = 0;

					for (Mileagesbean item : a_monthData) {
						m_speeding_ += item.speeding * 3;
						m_avgSpeed_ += item.avgSpeed > 100 ? 5
								: 0;
						m_stop_ += item.stop > 12 ? 2 : 0;
						m_maxSpeed_ += item.maxSpeed > 120 ? 2
								: 0;

						m_distance += item.distance;
						m_avgSpeed += item.avgSpeed;
						m_speeding += item.speeding;
						// 包含全部时间
						m_time += item.stop;
						// Counts the days with a nonzero avgSpeed, the divisor for the monthly
						// average speed.
						if (item.avgSpeed != 0) {
							count_Mouth++;
						}

						System.out
								.println(new StringBuilder().append("m_times")
										.append(m_times).append("stop")
										.append(item.stop).append("m_avgSpeed")
										.append(m_avgSpeed).toString());
					}

					// Month scores are averaged the same way as the week scores, but over every
					// returned entry.
					if (a_monthData.size() == 0) {
						m_redValue = 0;
						m_orangeValue = 0;
						m_blueValue = 0;
						m_greenValue = 0;
					} else {
						m_redValue = (a_monthData.size() * 100 - m_speeding_)
								/ a_monthData.size();
						m_orangeValue = (a_monthData.size() * 100 - m_avgSpeed_)
								/ a_monthData.size();
						m_blueValue = (a_monthData.size() * 100 - m_stop_)
								/ a_monthData.size();
						m_greenValue = (a_monthData.size() * 100 - m_maxSpeed_)
								/ a_monthData.size();
					}
					// The average speed is taken over active days only. Time is distance over that
					// average, and both are rounded to two decimals after the time is computed.
					if (count_Mouth != 0) {
						m_avgSpeed = m_avgSpeed / count_Mouth;
					}
					if (m_distance != 0) {
						m_distance = com.weldarix.jalbetix.commons.StringUtils.saveTwoPointToFloat(m_distance);
					}
					if (m_avgSpeed != 0) {
						m_times = (m_distance / m_avgSpeed);
						DecimalFormat df = new DecimalFormat("######0.00", DecimalFormatSymbols.getInstance(Locale.US));
						m_times = Float.parseFloat(df.format(m_times));
						m_avgSpeed = com.weldarix.jalbetix.commons.StringUtils.saveTwoPointToFloat(m_avgSpeed);
					}

					System.out.println(new StringBuilder().append("时间距离")
							.append(m_distance).append("m_times")
							.append(m_times).append("速度").append(m_avgSpeed)
							.toString());

					// The month graph receives the speeding total as a raw count, not the penalty.
					viewMonth.setValues(m_redValue, m_orangeValue, m_blueValue,
							m_greenValue);
					viewMonth.setProgress((m_redValue + m_orangeValue
							+ m_blueValue + m_greenValue) / 4);
					viewMonth
							.setData(m_distance, m_avgSpeed, m_times, m_speeding);
					// The dialog is hidden only after all three graphs are filled.
					hideProgressDialog();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
