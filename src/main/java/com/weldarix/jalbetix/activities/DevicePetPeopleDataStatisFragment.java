/*
 * Shows one device's activity statistics for a single day, the last seven days, or the current
 * month. The tabs, date arrows and calendar dialog work out a millisecond range and call loadData
 * with type 1, 2 or 3. loadData cancels the previous request, fetches JSON on the thread pool,
 * then fills the summary fields and rebuilds the row list through DataAdapter. currentCalendar
 * holds the day being shown; loadToday in onViewCreated sets it, and only then can the arrows use
 * it. The share button captures the scroll content together with a QR image before it opens the
 * share board.
 */
package com.weldarix.jalbetix.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.jalbetix.tracker.component.CalendarDialog;
import com.jalbetix.tracker.component.CustomShareBoard;
import com.jalbetix.tracker.utils.TimeUtils;
import com.weldarix.jalbetix.beans.Device;
import com.weldarix.jalbetix.beans.PetPeopleStatisBean;
import com.weldarix.jalbetix.beans.PetPeopleStatisBean.DayStatis;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.commons.StringUtils;
import com.weldarix.jalbetix.custom_views.CustomCalendarView;
import com.weldarix.jalbetix.fragments.ScreenShotTools;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class DevicePetPeopleDataStatisFragment extends Fragment implements
		OnClickListener {

	private TextView distance, calaries, useTime, steps,txt_notice;
	private LinearLayout dataList;
	private ImageView statisBg, statisIcon;
	private View calendar, datePre, dateNext;
	private String deviceSN;
	private View root;

	private Device device;
	private TextView date;

	private View selectTab;

	/**
	 * Holds the latest request so a new load can cancel it; cancel(false) lets a running
	 * doInBackground finish, but AsyncTask then calls onCancelled instead of onPostExecute, so a
	 * stale response never overwrites newer data.
	 */
	private AsyncTask<Void, Void, JSONObject> loadTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_device_pet_people_data_statis,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		root = view;
		selectTab = view.findViewById(R.id.select_tab);
		view.findViewById(R.id.select_tab_today).setOnClickListener(this);
		view.findViewById(R.id.select_tab_week).setOnClickListener(this);
		view.findViewById(R.id.select_tab_month).setOnClickListener(this);
		view.findViewById(R.id.device_header_back).setOnClickListener(this);
		calendar = view.findViewById(R.id.device_header_calendar);
		calendar.setOnClickListener(this);
		datePre = view.findViewById(R.id.date_pre);
		datePre.setOnClickListener(this);
		dateNext = view.findViewById(R.id.date_next);
		dateNext.setOnClickListener(this);

		// The hosting activity must put a Serializable Device under "device"; without it device is
		// null and getSn throws.
		device = (Device) getActivity().getIntent().getSerializableExtra(
				"device");
		deviceSN = device.getSn();
		TextView title = (TextView) view.findViewById(R.id.device_header_title);
		title.setText(device.getName());
		distance = (TextView) view.findViewById(R.id.statis_distance);
		calaries = (TextView) view.findViewById(R.id.statis_calaries);
		useTime = (TextView) view.findViewById(R.id.statis_use_time);
		steps = (TextView) view.findViewById(R.id.statis_data);
		txt_notice = (TextView) view.findViewById(R.id.txt_notice);
		dataList = (LinearLayout) view.findViewById(R.id.statis_data_container);
		statisBg = (ImageView) view.findViewById(R.id.statis_data_bg);
		statisIcon = (ImageView) view.findViewById(R.id.statis_icon);
		date = (TextView) view.findViewById(R.id.date);
		switchDeviceIconAndBg(device.getType());

		view.findViewById(R.id.device_header_share).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(getActivity(),
								"datapage_fenxiang");
						showDialog();

					}
				});
		// Must run before the pre/next arrows can work, because it is the first call that sets
		// currentCalendar.
		loadToday();
	}

	public void showDialog() {

		// The drawing-cache bitmap and the decoded QR image go to ScreenShotTools.add2Bitmap, and
		// the result is saved before the share board opens.
		Bitmap bitmap = convertViewToBitmap(root
				.findViewById(R.id.scrollview_content));
		InputStream is = getActivity().getResources().openRawResource(
				R.drawable.qr_code);

		Bitmap bmp = BitmapFactory.decodeStream(is);

		ScreenShotTools.savePic(ScreenShotTools.add2Bitmap(bitmap, bmp),
				"sdcard/xx.png");

		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		CustomShareBoard customShareBoard = new CustomShareBoard(getActivity());
		customShareBoard.showAtLocation(getActivity().getWindow()
				.getDecorView(), Gravity.BOTTOM, 0, 0);

	}

	private Bitmap convertViewToBitmap(View root2) {

		// Makes transparent areas come out white in the capture; the live view keeps this
		// background afterwards.
		root2.setBackgroundColor(Color.WHITE);

		root2.buildDrawingCache();
		Bitmap bitmap = root2.getDrawingCache();
		return bitmap;
	}

	/**
	 * Copies the drawing cache into its own bitmap, then puts back the will-not-cache flag and the
	 * cache background colour. It returns null if no cache could be built. A cache built with a
	 * non-zero background colour is destroyed first so the rebuild uses colour 0.
	 */
	public static Bitmap getViewBitmap(View v) {

		v.clearFocus();

		v.setPressed(false);

		boolean willNotCache = v.willNotCacheDrawing();
		v.setWillNotCacheDrawing(false);

		int color = v.getDrawingCacheBackgroundColor();
		v.setDrawingCacheBackgroundColor(0);
		if (color != 0) {
			v.destroyDrawingCache();
		}
		v.buildDrawingCache();
		Bitmap cacheBitmap = v.getDrawingCache();
		if (cacheBitmap == null) {
			return null;
		}

		Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
		v.destroyDrawingCache();
		v.setWillNotCacheDrawing(willNotCache);
		v.setDrawingCacheBackgroundColor(color);

		return bitmap;

	}

	/**
	 * Type 3 gets the people images; any type other than 2 or 3 keeps the images from the layout.
	 */
	private void switchDeviceIconAndBg(int type) {

		switch (type) {
		case 2:// 宠物类型
			statisBg.setImageResource(R.drawable.bg_statis_pet);
			statisIcon.setImageResource(R.drawable.ic_statis_pet);
			break;
		case 3:
			statisBg.setImageResource(R.drawable.bg_statis_people);
			statisIcon.setImageResource(R.drawable.ic_statis_people);
			break;
		default:
			break;
		}
	}

	private void updateView(String distance2, String calaries2,
			String useTime2, String steps2) {

		distance.setText(distance2);
		calaries.setText(calaries2);
		useTime.setText(useTime2);
		// Only the step count gets the unit suffix; the other three values are shown as given.
		steps.setText(steps2 + "步");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.device_header_back:
			getActivity().onBackPressed();
			break;
		case R.id.select_tab_today:// 本日
			selectTab.setBackgroundResource(R.drawable.bg_today);
			txt_notice.setVisibility(View.VISIBLE);
			loadToday();
			break;
		case R.id.select_tab_week:// 本周
			MobclickAgent.onEvent(getActivity(), "datapage_benzhou");
			selectTab.setBackgroundResource(R.drawable.bg_week);
			txt_notice.setVisibility(View.GONE);
			loadWeek();
			break;
		case R.id.select_tab_month:// 本月
			MobclickAgent.onEvent(getActivity(), "datapage_benyue");
			selectTab.setBackgroundResource(R.drawable.bg_month);
			txt_notice.setVisibility(View.GONE);
			loadMonth();
			break;
		case R.id.device_header_calendar:
			MobclickAgent.onEvent(getActivity(), "datapage_xuanzeriqi");
			openCalendar();
			break;
		case R.id.date_pre:
			loadPreDay();
			break;
		case R.id.date_next:
			loadNextDay();
			break;
		}

	}

	private void openCalendar() {
		final CalendarDialog calendarDialog = new CalendarDialog(getActivity());
		calendarDialog
				.setOnItemClickListener(new CustomCalendarView.OnItemClickListener() {

					@Override
					public void OnItemClick(Date selectedStartDate,
							Date selectedEndDate, Date downDate) {
						// A date after the current moment shows a toast and leaves the dialog
						// open; any other date loads that day and closes it.
						if (Calendar.getInstance().getTime()
								.before(downDate)) {
							Toast.makeText(getActivity(), "请选择过往日期", Toast.LENGTH_SHORT)
									.show();

						} else {
						
						loadDay(downDate);
						
						
						calendarDialog.dismiss();
						}

					}

				});
		calendarDialog.show();
	}

	private void loadToday() {
		loadDay(new Date(System.currentTimeMillis()));
	}

	private Calendar currentCalendar;

	/**
	 * Moves the given date back to local midnight and leaves currentCalendar there. The end is the
	 * next midnight or now, whichever is earlier. For example, today at 15:30 gives 00:00 today to
	 * now, and a past day gives midnight to the next midnight.
	 */
	private void loadDay(Date d) {
		currentCalendar = Calendar.getInstance();
		currentCalendar.setTime(d);
		long endTime = currentCalendar.getTimeInMillis();
		currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
		currentCalendar.set(Calendar.MINUTE, 0);
		currentCalendar.set(Calendar.SECOND, 0);
		currentCalendar.set(Calendar.MILLISECOND, 0);
		long beginTime = currentCalendar.getTimeInMillis();
		// Type 1 asks the server for one day's figures.
		loadData(1, beginTime, Math.min(beginTime + 86400000L, System.currentTimeMillis()));
		date.setVisibility(View.VISIBLE);
		date.setText(TimeUtils.DATE_FORMAT_YY_MM_DD.format(currentCalendar
				.getTime()));
		dateNext.setVisibility(View.VISIBLE);
		datePre.setVisibility(View.VISIBLE);
		calendar.setVisibility(View.VISIBLE);
	}

	private void loadPreDay() {
		// Has no lower bound, so the user can step back to any earlier day.
		currentCalendar.add(Calendar.DAY_OF_MONTH, -1);
		loadDay(currentCalendar.getTime());
	}

	private void loadNextDay() {

		// Loads only if the new midnight is still before now; otherwise it undoes the step. For
		// example, while today is shown, tomorrow's midnight is not before now, so currentCalendar
		// goes back to today.
		currentCalendar.add(Calendar.DAY_OF_MONTH, 1);
		if (Calendar.getInstance().after(currentCalendar)) {
			loadDay(currentCalendar.getTime());
		} else {
			currentCalendar.add(Calendar.DAY_OF_MONTH, -1);
		}
	}

	/**
	 * Starts at midnight six days ago and ends now, so the range covers seven calendar days
	 * including today. The date label and arrows are hidden because they only apply to single
	 * days; the local calendar hides the field, hence this.calendar.
	 */
	private void loadWeek() {
		Calendar calendar = Calendar.getInstance();
		long endTime = calendar.getTimeInMillis();
		calendar.add(Calendar.DAY_OF_MONTH, -6);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long beginTime = calendar.getTimeInMillis();
		loadData(2, beginTime, endTime);
		date.setVisibility(View.INVISIBLE);
		this.calendar.setVisibility(View.GONE);
		dateNext.setVisibility(View.GONE);
		datePre.setVisibility(View.GONE);
	}

	/**
	 * Starts at 00:00 on the first of the current month and ends now, and asks for type 3.
	 */
	private void loadMonth() {
		Calendar calendar = Calendar.getInstance();
		long endTime = calendar.getTimeInMillis();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long beginTime = calendar.getTimeInMillis();
		loadData(3, beginTime, endTime);
		date.setVisibility(View.INVISIBLE);
		this.calendar.setVisibility(View.GONE);
		dateNext.setVisibility(View.GONE);
		datePre.setVisibility(View.GONE);
	}

	private void loadData(final int type, final long startTime,
			final long endTime) {

		if (loadTask != null) {
			loadTask.cancel(false);
		}
		loadTask = new AsyncTask<Void, Void, JSONObject>() {
			// Read on the UI thread when the task is built, while getActivity is still attached;
			// doInBackground only uses this captured value.
			final User user = ((MyApplication) getActivity().getApplication())
					.getUser_2();

			@Override
			protected JSONObject doInBackground(Void... params) {
				return ClientAPI.getPetAndPersonStatis(String.valueOf(user
						.getId()), user.getToken(), device.getSn(), type,
						startTime, endTime);
			}

			@Override
			protected void onPostExecute(JSONObject obj) {
				System.out.println("获取人宠物数据:" + obj);
				if (obj != null) {
					PetPeopleStatisBean statisBean = new PetPeopleStatisBean(
							obj);
					// Rounds to two decimals: 1.236 becomes 123.6, then 124, then 1.24.
					double dtime = Math.round(statisBean.getTimes() * 100.0) / 100.0;

					updateView(String.valueOf(statisBean.getDistance()),
							calacCalaries(statisBean.getSteps()),
							String.valueOf(dtime),
							String.valueOf(statisBean.getSteps()));
					// Rows are rebuilt on every response. With no reports (null or empty), the
					// background image shows instead of the list.
					dataList.removeAllViews();
					if (statisBean.getReports() == null
							|| statisBean.getReports().isEmpty()) {

						dataList.setVisibility(View.GONE);
						statisBg.setVisibility(View.VISIBLE);

					} else {
						dataList.setVisibility(View.VISIBLE);
						statisBg.setVisibility(View.GONE);
						// Sorts the bean's own list in place, so DataAdapter receives it newest
						// first.
						sortDayStatises(statisBean.getReports());
						DataAdapter adapter = new DataAdapter(
								statisBean.getReports());
						// The adapter only produces the rows, which go straight into the
						// LinearLayout; getCount includes the header row at position 0.
						for (int i = 0; i < adapter.getCount(); i++) {
							dataList.addView(adapter.getView(i, null, dataList));
						}

					}
				}

			}

			@SuppressWarnings("unused")
			private String calcTime(PetPeopleStatisBean statisBean) {
				return statisBean.getAvgSpend() == 0 ? "0"
						: String.valueOf(statisBean.getDistance()
								/ statisBean.getAvgSpend());
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Sorts by day in ascending order and then reverses, which puts the newest day first.
	 */
	private static void sortDayStatises(List<DayStatis> reports) {
		Collections.sort(reports, new Comparator<DayStatis>() {

			@Override
			public int compare(DayStatis lhs, DayStatis rhs) {
				return Long.compare(lhs.getDay(), rhs.getDay());
			}
		});
		Collections.reverse(reports);
	}

	/**
	 * Calories are steps × 60 × 0.002, rounded to two decimals. For example, 1234 steps gives
	 * 148.08 and 1000 steps gives 120.0.
	 */
	private String calacCalaries(int steps2) {
		int weight = 60;// FIXME 用户重量
		double calac = steps2 * weight * 0.002;

		return String.valueOf(Math.round(calac * 100) / 100.0);
	}

	private class DataAdapter extends BaseAdapter {

		private List<DayStatis> mileagesbeans;
		private LayoutInflater inflater;

		public DataAdapter(List<DayStatis> mileagesbeans) {
			if (inflater == null) {
				inflater = LayoutInflater.from(getActivity());
			}
			this.mileagesbeans = mileagesbeans;
		}

		@Override
		public int getCount() {
			// The extra slot is the header row, so getView reads data at position - 1 while
			// getItem takes the raw index.
			return mileagesbeans.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return mileagesbeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_statis_data,
						parent, false);
			}
			TextView time = (TextView) convertView
					.findViewById(R.id.statis_time);
			TextView distance = (TextView) convertView
					.findViewById(R.id.statis_data1);
			TextView useTime = (TextView) convertView
					.findViewById(R.id.statis_data2);
			TextView calaries = (TextView) convertView
					.findViewById(R.id.statis_data3);
			// Position 0 is the grey header with column labels; every later position is a green
			// data row.
			if (position == 0) {
				time.setText("时间");
				distance.setText("里程(Km)");
				useTime.setText("耗时(H)");
				calaries.setText("耗能(Kcal)");
				time.setTextColor(getResources()
						.getColor(R.color.textcolor_gray));
				calaries.setTextColor(getResources().getColor(
						R.color.textcolor_gray));
				useTime.setTextColor(getResources().getColor(
						R.color.textcolor_gray));
				distance.setTextColor(getResources().getColor(
						R.color.textcolor_gray));

			} else {
				DayStatis bean = (DayStatis) getItem(position - 1);
				time.setText(TimeUtils.formatMMdd(bean.getDay()));
				calaries.setText(calacCalaries(bean.getSumSteps()));
				// A time of exactly zero gets a fixed two-decimal string and skips save2Point.
				if (bean.getTimes() == 0.0) {

					useTime.setText("0.00");
				} else {
					useTime.setText(StringUtils.save2Point(bean.getTimes()));
				}
				distance.setText(StringUtils.save2Point(bean.getDistance()));
				time.setTextColor(getResources().getColor(R.color.green));
				calaries.setTextColor(getResources().getColor(R.color.green));
				useTime.setTextColor(getResources().getColor(R.color.green));
				distance.setTextColor(getResources().getColor(R.color.green));
			}

			return convertView;
		}
	}
}
