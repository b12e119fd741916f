/*
 * Shows driving statistics for one vehicle in three panels (today, this week, this month), plus a
 * driving score for today. Once the host activity exists, it reads the serial number and Device
 * from that activity's intent and sets up the shared panel layout. It then starts three
 * independent background requests, each asking ClientAPI for statistics from a computed start time
 * until now. Each reply becomes a VehicleStatisticsBean whose mileage entries are summed into
 * distance, driving time, average speed and speeding count for its panel. The week and month
 * replies are also kept as JSON text for the history links, and the today reply also drives the
 * rating bar, progress ring and advice note.
 */
package com.weldarix.jalbetix.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.beans.Device;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.beans.VehicleStatisticsBean;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.commons.StringUtils;
import com.weldarix.jalbetix.view.ProgressRoundView;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * Implements OnClickListener only for the OBD check entry; header and history clicks come through
 * the public methods that take a View.
 */
public class DeviceDataCarTodayActivity extends Fragment implements View.OnClickListener{

	private static final String TAG = "DeviceDataCarTodayActivity";

	private View device_header_search;
	private TextView device_header_title;
	/**
	 * The three panels reuse one layout, so child views are looked up inside each panel rather
	 * than in mainView; both history views share one id, found in the week and month panels.
	 */
	private View todayStatis,weekStatis,monthStatis,weekStatisHistory,monthStatisHistory;
	private ProgressRoundView roundView;
	private RatingBar ratingBar;
	private TextView tv_note;
	
	private String deviceSN;
	private Device device;
	private Context mContext;
	/**
	 * Set only by the today reply: 100 per trip minus penalties, averaged over the trips.
	 */
	private int score;
	/**
	 * Stays null until a non-null reply arrives, which keeps the matching history click doing
	 * nothing.
	 */
	private String monthData,weekData;//详细历史数据
	private View mainView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.device_data_car_today_activity,null);
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		// Must run before the loads start, since every load callback writes into views found here.
		initStatisLayout();
		Intent intent = getActivity().getIntent();
		// The serial number goes into every statistics request and to the OBD screen; the Device
		// fills the header and is passed to the detail screen.
		deviceSN = intent.getStringExtra("sn");
		device = (Device) intent.getSerializableExtra("device");
		device_header_title.setText(device.getName());

		View obdCheckLay = mainView.findViewById(R.id.device_data_car_today_obd_check);
		// The OBD entry is optional in the layout; it is made visible only for a device whose
		// isobd is 1, otherwise it keeps the layout's own visibility.
		if (obdCheckLay != null) {
			obdCheckLay.setOnClickListener(this);
			if (device != null && device.getIsobd() == 1)
				obdCheckLay.setVisibility(View.VISIBLE);
		}

		// The three loads run in parallel on the thread pool, so replies can arrive in any order;
		// each writes only its own panel.
		loadData();
		loadWeekData();
		loadMonthData();
	}

	private void initStatisLayout() {
		tv_note = (TextView) mainView.findViewById(R.id.tv_note);
		roundView = (ProgressRoundView) mainView.findViewById(R.id.device_data_car_today_circle_progress_bar);
		ratingBar = (RatingBar) mainView.findViewById(R.id.device_data_car_today_rating_bar);
		device_header_title = (TextView) mainView.findViewById(R.id.device_header_title);
		device_header_search = mainView.findViewById(R.id.device_header_search);
		device_header_search.setVisibility(View.GONE);
		todayStatis = mainView.findViewById(R.id.device_statis_today);
		weekStatis = mainView.findViewById(R.id.device_statis_week);
		monthStatis = mainView.findViewById(R.id.device_statis_month);
		weekStatisHistory = weekStatis.findViewById(R.id.device_data_car_today_go_history);
		monthStatisHistory = monthStatis.findViewById(R.id.device_data_car_today_go_history);
		// onLoadHistoryClick reads these tags back to tell week (1) from month (2).
		weekStatisHistory.setTag(1);
		monthStatisHistory.setTag(2);

		TextView todayTitle = (TextView) todayStatis.findViewById(R.id.device_statis_title);
		TextView weekTitle = (TextView) weekStatis.findViewById(R.id.device_statis_title);
		TextView monthTitle = (TextView) monthStatis.findViewById(R.id.device_statis_title);
		todayTitle.setText(R.string.today_drive_conditions);
		weekTitle.setText(R.string.week_drive_conditions);
		monthTitle.setText(R.string.month_drive_conditions);

		TextView todayLi = (TextView) todayStatis.findViewById(R.id.tv_lichengtext);
		TextView weekLi = (TextView) weekStatis.findViewById(R.id.tv_lichengtext);
		TextView monthLi = (TextView) monthStatis.findViewById(R.id.tv_lichengtext);
		todayLi.setText(R.string.todays_mileage);
		weekLi.setText(R.string.weeks_mileage);
		monthLi.setText(R.string.month_mileage);
	}
	
	/**
	 * Dispatches on the clicked view's id: back does nothing here, search shows a toast, and home
	 * records an analytics event and opens MainActivity.
	 */
	public void onHeadBtnClick(View view){
		if (view.getId() == R.id.device_header_back) {
			// nothing to do for the back button
		}else if (view.getId() == R.id.device_header_search) {
			Toast.makeText(mContext, "弹出搜索", Toast.LENGTH_SHORT).show();
		}else if (view.getId() == R.id.device_header_home){
			MobclickAgent.onEvent(mContext, "datalist_fanhuishouye");
			startActivity(new Intent(mContext,MainActivity.class));
		}
	}
	public void onLoadHistoryClick(View view){
		// The view's tag must hold 1 or 2 as set in initStatisLayout; a missing tag would throw,
		// and any other number does nothing.
		int vId = Integer.parseInt(view.getTag().toString());

		if (vId == 2) {
			if (monthData != null) {
				MobclickAgent.onEvent(mContext, "datalist_benyuexingshigengduo");
				DeviceDataCarDetailActivity2.launch(mContext,monthData, device);
			}
		}else if (vId == 1){
			if (weekData != null) {
				MobclickAgent.onEvent(mContext, "datalist_benzhouxingshigengduo");
				DeviceDataCarDetailActivity2.launch(mContext,weekData, device);
			}

		}
	}

	/**
	 * 填充数据到统计区域
	 * @param parent 包括4个Texview 
	 */
	private void setTodayStatisData(View parent,String distance,String speed,String time,String overspeedtimes){
		// Shared by all three panels: the four ids are looked up inside parent, so each panel
		// layout must contain them, and the values arrive already formatted with units.
		Log.i("statis", "setTodayStatisData:"+parent+" distance:"+distance+" speed:"+speed+" time:"+time);
		TextView dt = (TextView) parent.findViewById(R.id.tv_licheng);
		TextView st = (TextView) parent.findViewById(R.id.tv_pingjun);
		TextView tt = (TextView) parent.findViewById(R.id.tv_xingshi);
		TextView ot = (TextView) parent.findViewById(R.id.tv_chaosu);
		dt.setText(distance);
		st.setText(speed);
		tt.setText(time);
		ot.setText(overspeedtimes);
	}

	private void loadMonthData(){
		// The user is read on the main thread and captured by the task; its id and token go with
		// the request.
		User user = ((MyApplication) getActivity().getApplication()).getUser_2();
		new AsyncTask<Void, Void, JSONObject>(){

			@Override
			protected JSONObject doInBackground(Void... params) {
				// The range runs from 00:00:00 on the first of the current month, in the default
				// time zone, to the moment the task runs.
				Calendar c = Calendar.getInstance();
				long endTime = c.getTimeInMillis();
				c.set(Calendar.DATE, 1);
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);
				long beginTime = c.getTimeInMillis();
				System.out.println("begin="+beginTime+"   endTime="+endTime+"    -"+(endTime-beginTime));
				JSONObject result = ClientAPI.getDeviceCarStatisticData(String.valueOf(user.getId()), user.getToken(), deviceSN, beginTime, endTime);
				return result;
			}

			@Override
			protected void onPostExecute(JSONObject jsonObject) {
				// A null reply leaves monthData null and the history link as the layout had it,
				// but a bean is still built from it below.
				if (jsonObject != null) {
					monthData = jsonObject.toString();
					monthStatisHistory.setVisibility(View.VISIBLE);
				}
				Log.i("statis", "month:"+jsonObject);
				VehicleStatisticsBean vehicleStatisticsBean = new VehicleStatisticsBean(jsonObject);
				float toltaldistance = 0;
				float totaltime = 0;
				int overspeedtimes = 0;
				// With no mileage entries the panel is not written and keeps whatever text it had.
				if (vehicleStatisticsBean.mileagesbeans.size() > 0){
					for (VehicleStatisticsBean.Mileagesbean item : vehicleStatisticsBean.mileagesbeans){
						toltaldistance += item.distance;
						if (item.avgSpeed > 0)
							totaltime = totaltime + (item.distance/item.avgSpeed);
						overspeedtimes += item.speeding;
					}

					float pingjunspeed = 0;
					if (toltaldistance != 0 && totaltime != 0) {
						// This is total distance over total time, not the mean of entry speeds: 30
						// km at 60 and 30 km at 30 give 60 / 1.5 = 40 km/h, where the plain mean
						// would be 45.
						pingjunspeed = toltaldistance / totaltime;
					}
					setTodayStatisData(monthStatis, StringUtils.save2Point(toltaldistance)+"km", StringUtils.save2Point(pingjunspeed)+"km/h",
							StringUtils.save2Point(totaltime)+"h", overspeedtimes + "次");
					
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	private void loadWeekData(){
		User user = ((MyApplication) getActivity().getApplication()).getUser_2();
		new AsyncTask<Void, Void, JSONObject>(){

			@Override
			protected JSONObject doInBackground(Void... params) {
				Calendar c = Calendar.getInstance();
				long endTime = c.getTimeInMillis();
				// DAY_OF_WEEK 1 is Sunday. The week is taken to start on Monday (2), so on a
				// Sunday the calendar first steps back a week; otherwise, in a locale whose weeks
				// begin on Sunday, setting Monday would land on the following day.
				if (c.get(Calendar.DAY_OF_WEEK) == 1) c.add(Calendar.WEEK_OF_YEAR, -1);
				c.set(Calendar.DAY_OF_WEEK, 2);
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);
				long beginTime = c.getTimeInMillis();
				System.out.println("begin="+beginTime+"   endTime="+endTime+"    -"+(endTime-beginTime));
				JSONObject result = ClientAPI.getDeviceCarStatisticData(String.valueOf(user.getId()), user.getToken(), deviceSN, beginTime, endTime);
				return result;
			}

			@Override
			protected void onPostExecute(JSONObject jsonObject) {
				// Same handling as the month reply: only a non-null reply stores weekData and
				// shows the week history link.
				if (jsonObject != null) {
					weekData = jsonObject.toString();
					weekStatisHistory.setVisibility(View.VISIBLE);
				}
				Log.i("statis", "week:"+jsonObject);
				VehicleStatisticsBean vehicleStatisticsBean = new VehicleStatisticsBean(jsonObject);
				float toltaldistance = 0;
				float totaltime = 0;
				int overspeedtimes = 0;
				if (vehicleStatisticsBean.mileagesbeans.size() > 0){
					for (VehicleStatisticsBean.Mileagesbean item : vehicleStatisticsBean.mileagesbeans){
						toltaldistance += item.distance;
						if (item.avgSpeed > 0)
							totaltime = totaltime+(item.distance/item.avgSpeed);
						overspeedtimes += item.speeding;
					}

					VehicleStatisticsBean.Mileagesbean item = vehicleStatisticsBean.mileagesbeans.get(0);
					float pingjunspeed = 0;
					if (toltaldistance != 0 && totaltime != 0) {
						pingjunspeed = toltaldistance / totaltime;
					}
					setTodayStatisData(weekStatis, StringUtils.save2Point(toltaldistance)+"km", StringUtils.save2Point(pingjunspeed)+"km/h",
							StringUtils.save2Point(totaltime)+"h", overspeedtimes + "次");

				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	private void loadData() {
		System.out.println("汽车加在分析数据－－－>");
		User user = ((MyApplication) getActivity().getApplication()).getUser_2();
		new AsyncTask<Void, Void, JSONObject>(){

			@Override
			protected JSONObject doInBackground(Void... params) {
				Calendar c = Calendar.getInstance();
				long endTime = c.getTimeInMillis();
				// Today's range runs from 00:00:00 this day to now.
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);
				long beginTime = c.getTimeInMillis();
				System.out.println("begin="+beginTime+"   endTime="+endTime+"    -"+(endTime-beginTime));
				JSONObject result = ClientAPI.getDeviceCarStatisticData(String.valueOf(user.getId()), user.getToken(), deviceSN, beginTime, endTime);
				return result;
			}

			@Override
			protected void onPostExecute(JSONObject jsonObject) {
				// A screen left before the reply has no resources for the score note.
				if (!isAdded()) return;
				Log.i("statis", "today:"+jsonObject);
				VehicleStatisticsBean vehicleStatisticsBean = new VehicleStatisticsBean(jsonObject);
				float toltaldistance = 0;
				float totaltime = 0;
				int overspeedtimes = 0;
				// Only a reply with at least one entry sets the score; otherwise the ring, rating
				// and note stay untouched.
				if (vehicleStatisticsBean.mileagesbeans.size() > 0){
					for (VehicleStatisticsBean.Mileagesbean item : vehicleStatisticsBean.mileagesbeans){
						toltaldistance += item.distance;
						if (item.avgSpeed > 0)
							totaltime = totaltime+(item.distance/item.avgSpeed);
						overspeedtimes += item.speeding;
					}

					float pingjunspeed = 0;
					if (toltaldistance != 0 && totaltime != 0) {
						pingjunspeed = toltaldistance / totaltime;
					}
					setTodayStatisData(todayStatis, StringUtils.save2Point(toltaldistance)+"km", StringUtils.save2Point(pingjunspeed)+"km/h",
							StringUtils.save2Point(totaltime)+"h", overspeedtimes + "次");

					// Penalty totals across all trips, collected by the loop below using the
					// per-rule weights noted there.
					int chaosu_ = 0,maxSpeed_ = 0, longTime_ = 0, avg_ = 0;
					//计算评分
					for (VehicleStatisticsBean.Mileagesbean item1 : vehicleStatisticsBean.mileagesbeans){
						toltaldistance += item1.distance;
						//1.超速每次3分
						chaosu_ +=  item1.speeding * 3;
						//2.最高速度超过120，每次2分，最多加10分
						if (item1.maxSpeed > 120) maxSpeed_ += 2;
						//3.stop超过12的，每次加2分
						if (item1.stop > 12) longTime_ += 2;
						//4.平均速度超过100的，每次加5分
						if (item1.avgSpeed > 100) avg_ += 5;
					}

					// The cap applies to the total after the loop, not per trip; seven trips over
					// 120 give 14, which is cut to 10.
					if (maxSpeed_ > 10) maxSpeed_ = 10;

					// Each trip starts at 100 and the penalties are averaged with integer
					// division; for example, two trips, one with 2 speeding events and a top speed
					// of 130, give (200 - 6 - 2) / 2 = 96.
					score = (vehicleStatisticsBean.mileagesbeans.size() * 100 - chaosu_ - maxSpeed_ - longTime_ - avg_) / vehicleStatisticsBean.mileagesbeans.size();
					// Dividing by 20 maps a score of 100 to five stars, so 96 shows 4.8.
					ratingBar.setRating(score / 20f);
					roundView.setFinishedProgress(score);
					roundView.start();
					if (score >= 80){
						tv_note.setText(getResources().getString(R.string.have_good_habit));
					}else if (score >= 60){
						tv_note.setText(getResources().getString(R.string.safe_driving));
					}else {
						// Below 60, the note names the penalty group that is strictly largest; any
						// tie for the top, such as speeding 6 and average 6, falls through to the
						// general warning.
						if (chaosu_ > maxSpeed_ && chaosu_ > longTime_ && chaosu_ > avg_){
							tv_note.setText(getResources().getString(R.string.pay_attention_to));
						}else if(maxSpeed_ > chaosu_ && maxSpeed_ > longTime_ && maxSpeed_ > avg_){
							tv_note.setText(getResources().getString(R.string.speed_too_fast));
						}else if (longTime_ > maxSpeed_ && longTime_ > chaosu_ && longTime_ > avg_){
							tv_note.setText(getResources().getString(R.string.long_time_driver));
						}else{
							tv_note.setText(getResources().getString(R.string.always_drive_dangerous));
						}
					}

				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onClick(View v) {
		// ObdActivity receives the serial number under the key deviceSN, not the sn key this
		// fragment reads from its own intent.
		if (v.getId() == R.id.device_data_car_today_obd_check) {
			Intent intent = new Intent(mContext, ObdActivity.class);
			intent.putExtra("deviceSN", deviceSN);
			startActivity(intent);
		}
	}

}
