/*
 * Shows and edits the settings of one tracking device, taken from the hosting activity's "device"
 * intent extra. onActivityCreated calls initView to bind views and read the device and user. It
 * then fills labels and checkboxes from the device and shows or hides rows by device type and
 * hardware. Clicks go through onClick to handlers that open other screens for a result, show value
 * dialogs, or run AsyncTasks that call ClientAPI to reboot, reset, power off, query balance or
 * unbind the device. On every pause, backSaveDate reads the views back into int switches (1 on, 2
 * off), writes them into the device and sends them through DeviceSettingsChangedTask, so the label
 * text, with its "s" and "Km/h" units, is the shared state between dialogs and saving.
 */
package com.weldarix.jalbetix.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbetix.tracker.ImageLoaderHelper;
import com.jalbetix.tracker.R;
import com.jalbetix.tracker.component.CenterAlertDialog;
import com.weldarix.android.common.task.TaskResult;
import com.weldarix.jalbetix.beans.Device;
import com.weldarix.jalbetix.beans.FenceBean;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.custom_views.BalanceDialog;
import com.weldarix.jalbetix.custom_views.DeviceDataUpdateFreqDialog;
import com.weldarix.jalbetix.custom_views.DeviceOverSpeedSettingDialog;
import com.weldarix.jalbetix.custom_views.DeviceSettingDialog;
import com.weldarix.jalbetix.custom_views.RechargeActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备详细设置界面
 */
public class DeviceDetailOptionActivity extends Fragment implements View.OnClickListener {

	private ImageView icon;
	private TextView tv_deviceName;
	/**
	 * Row holding the overspeed threshold; hidden for pet devices (type 2).
	 */
	private LinearLayout jalbetix_over_speed; // 超速额度
	private TextView tv_deviceID;
	private TextView tv_uploadRate;
	private TextView tv_speedingOption;
	/**
	 * Labels that open the fence and wifi sub-screens; they are greyed and made unclickable while
	 * their checkbox is off.
	 */
	private TextView tv_fencingOption,tv_wifiAlarmOption;
	private CheckBox cb_moveAlarm;
	private CheckBox cb_overspeedAlarm;
	/**
	 * The drop-alarm checkbox is stored here, but its row is only made visible for type 3 devices
	 * with hardware "M2616_WIFI".
	 */
	private CheckBox cb_fencingOption,cb_wifi_alarm,cb_drop_alarm;
	private LinearLayout up_load;
	private RelativeLayout m_rl_infomodify; // 信息修改
	private LinearLayout m_ll_restartdevice;// 重启设备
	private LinearLayout m_ll_initdevice;// 初始化设备
	private LinearLayout m_ll_recharge_device;// 充值
	private LinearLayout m_ll_devicePoweroff;// 关闭设备
	private LinearLayout m_ll_deviceAlarm;// 设备报警
	private LinearLayout m_ll_onlineAlarm;//上线提醒
	private LinearLayout m_ll_offlineAlarm;//离线提醒
	
	private LinearLayout m_ll_accelerationAlarm;//加速报警
	private LinearLayout m_ll_decelerationAlarm;//减速报警
	private LinearLayout m_ll_sharpturnAlarm;//急转弯报警
	
	private LinearLayout wifi_alarm_layout;
	private LinearLayout device_detail_balance_device;//剩余流量
	private TextView m_tv_titlename;
	private CheckBox cb_onlineAlarm;
	private CheckBox cb_offlineAlarm;
	
	private CheckBox cb_accelerationAlarm;
	private CheckBox cb_decelerationAlarm;
	private CheckBox cb_sharpturnAlarm;
	
	
	private Context mContext;
	private Device device;
	private DeviceSettingDialog dialogDeviceSetting;
	/**
	 * Request code for the fence screen; onActivityResult only takes a fence back when that screen
	 * answers with result code 2.
	 */
	public static final int REQUEST_CODE_SET_FENCE = 1;
	/**
	 * Balance result dialog; kept in a field so its button listener can dismiss it.
	 */
	private BalanceDialog iRechargeWaitingDialog;
	private String user_id;
	private String device_sn;
	private String replaceChaoSu;
	private String tickZhi;
	private byte[] dataPhoto = null;
	/*
	 * 判断移动报警开关是否开启 2，表示关闭 1，表示开启
	 */
	private int moveAlarmFlag = 1;
	private int overSpeedAlarmFlag = 1;
	private int fenceWarningFlag = 1;
	/*
	 * 上传给服务器的所有参数
	 */
	private int moveAlarm = 1;
	private int overSpeedAlarm = 1;
	private int fenceWarning = 1;
	/**
	 * Unlike the other switches, drop alarm uses 0 rather than 2 for off.
	 */
	private int dropAlarm = 1;
	private int wifiAlarm = 1;
	private int onlineAlarm = 2;
	private int offlineAlarm = 1;
	private int accelerationAlarm = 1;
	private int decelerationAlarm = 1;
	private int sharpturnAlarm = 1;

	private View jalbetix_bindingequiment_spileLine;
	
	private SharedPreferences preferences;
	private SharedPreferences.Editor edit;
	private LinearLayout equipment_setting_moveAlarm;
	/**
	 * The literal 04 is octal and equals 4, the same value as RESULT_CODE_OPTION_DELETE;
	 * onActivityResult tells requests apart only by request code.
	 */
	private int REQUESTCODE_INFORMATION_SETTING=04;//修改设备信息
	public static final int RESULT_CODE_OPTION_DELETE = 4;

	private View mainView;

	/**
	 * The octal literal 05 equals 5. It is used as the request code for the wifi screen.
	 */
	public static final int RESULT_CODE_WIFI_SETTING = 05;
	/**
	 * ARGB colours for disabled (grey) and enabled (dark) label text.
	 */
	private int color_grey =0xffd0d0d0;
	private int color_black = 0xff646464;
	private int type;
	/**
	 * Request code for the photo screen opened by tapping the icon.
	 */
	private static final int REQUEST_CODE_CLIP=3;
	/**
	 * Logged-in user from MyApplication. The background tasks use its id and token for every
	 * ClientAPI call.
	 */
	private User user;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("detail", "onCreateView");
		// Inflated with no parent, so root layout attributes that need a parent are not applied.
		// The view is kept in mainView because initView and later lookups search inside it.
		mainView = inflater.inflate(R.layout.activity_device_detail_option,
				null);
		return mainView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i("detail", "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		// mContext must be set before initView, because initView opens SharedPreferences through
		// it.
		mContext = getActivity();
		initView();

		// Without a device extra, all views keep their layout defaults; only the icon listener
		// below is still attached.
		if (device != null) {
			// An empty name falls back to the serial number. The title view is only set when a
			// name exists.
			if (TextUtils.isEmpty(device.getName())) {
				tv_deviceName.setText(device.getSn());
			} else {
				tv_deviceName.setText(device.getName());
				m_tv_titlename.setText(device.getName());
			}
			tv_deviceID.setText("设备号: " + device.getSn());
			// The tick is shown as seconds with a unit, e.g. tick 30 gives "30s".
			// btnModifyInfo_Click, backSaveDate and onClick strip that "s" before parsing.
			tv_uploadRate.setText(device.getTick() + "s");

			// Device switches use 1 for on; any other value leaves the box unchecked.
			int moveing_switch = device.getMoveing_switch();
			if (moveing_switch == 1) {
				cb_moveAlarm.setChecked(true);
			} else {
				cb_moveAlarm.setChecked(false);
			}
			// The threshold is shown as "<n>Km/h", e.g. "120Km/h". The unit is removed again
			// before the text is parsed.
			tv_speedingOption.setText(device.getSpeedThreshold() + "Km/h");
			int speeding_switch = device.getSpeeding_switch();
			if (speeding_switch == 1) {
				cb_overspeedAlarm.setChecked(true);
				// The threshold label is clickable only while overspeed is on; onClick also
				// rejects taps while the box is unchecked.
				tv_speedingOption.setClickable(true);
				tv_speedingOption.setTextColor(color_black);
			} else {
				cb_overspeedAlarm.setChecked(false);
				tv_speedingOption.setClickable(false);
				tv_speedingOption.setTextColor(color_grey);
			}
			int fence_warning_switch = device.getFence_warning_switch();
			if (fence_warning_switch == 1) {
				cb_fencingOption.setChecked(true);
				tv_fencingOption.setTextColor(color_black);
			} else {
				cb_fencingOption.setChecked(false);
				tv_fencingOption.setClickable(false);
				tv_fencingOption.setTextColor(color_grey);
			}
			
			// These boxes are set for every device type. The type 1 branch below sets some of them
			// again from the same getters.
			cb_onlineAlarm.setChecked(device.getOnlineSwitch() == 1);
			cb_offlineAlarm.setChecked(device.getOfflineSwitch() == 1);
			cb_accelerationAlarm.setChecked(device.getAccelerationSwitch() == 1);
			cb_decelerationAlarm.setChecked(device.getDecelerationSwitch() == 1);
			cb_sharpturnAlarm.setChecked(device.getShutSwitch() == 1);
			cb_wifi_alarm.setChecked(device.getWifiOffSwitch() == 1);
			cb_drop_alarm.setChecked(device.getDrop_warning_switch() == 1);
			// Type 1 is a vehicle: the move-alarm row is hidden for hardware "T1" and shown
			// otherwise.
			if(device.getType()==1){//车辆设置界面
				if("T1".equals(device.getHardware())){
					equipment_setting_moveAlarm.setVisibility(View.GONE);
				}else{
					equipment_setting_moveAlarm.setVisibility(View.VISIBLE);
				}
				jalbetix_bindingequiment_spileLine.setVisibility(View.VISIBLE);
				
				m_ll_onlineAlarm.setVisibility(View.VISIBLE);// 上线提醒
				m_ll_offlineAlarm.setVisibility(View.VISIBLE);// 离线提醒
				// The acceleration, deceleration and sharp-turn rows are made visible only for OBD
				// devices or hardware "B1". Otherwise they keep the visibility set in the layout.
				if(device.getIsobd()==1){//obd
					m_ll_accelerationAlarm.setVisibility(View.VISIBLE);// 加速报警
					m_ll_decelerationAlarm.setVisibility(View.VISIBLE);// 减速报警
					m_ll_sharpturnAlarm.setVisibility(View.VISIBLE);// 急转弯报警
				}else{
					if(device.getHardware().equals("B1")){//b1
						m_ll_accelerationAlarm.setVisibility(View.VISIBLE);// 加速报警
						m_ll_decelerationAlarm.setVisibility(View.VISIBLE);// 减速报警
						m_ll_sharpturnAlarm.setVisibility(View.VISIBLE);// 急转弯报警
					}
				}
				//判断是否开启加速、减速、急转弯报警
				int accelerationSwitch = device.getAccelerationSwitch();//加速开关
				if(accelerationSwitch==1){
					cb_accelerationAlarm.setChecked(true);
				}else{
					cb_accelerationAlarm.setChecked(false);
				}
				int decelerationSwitch = device.getDecelerationSwitch();//减速开关
				if(decelerationSwitch==1){
					cb_decelerationAlarm.setChecked(true);
				}else{
					cb_decelerationAlarm.setChecked(false);
				}
				int shutSwitch = device.getShutSwitch();//急转弯开关
				if(shutSwitch==1){
					cb_sharpturnAlarm.setChecked(true);
				}else{
					cb_sharpturnAlarm.setChecked(false);
				}
				
				//判断是上线提醒和离线提醒的开启开关
				int onlineSwitch = device.getOnlineSwitch();
				if(onlineSwitch==1){
					cb_onlineAlarm.setChecked(true);
				}else{
					cb_onlineAlarm.setChecked(false);
				}
				int offlineSwitch = device.getOfflineSwitch();
				if(offlineSwitch==1){
					cb_offlineAlarm.setChecked(true);
				}else{
					cb_offlineAlarm.setChecked(false);
				}
				
			}else if(device.getType()==2){//宠物
				icon.setImageResource(R.drawable.ic_default_pet);
				equipment_setting_moveAlarm.setVisibility(View.GONE);
				up_load.setVisibility(View.GONE);
				jalbetix_over_speed.setVisibility(View.GONE);
			}else if(device.getType()==3){//人,添加一个Wifi 连接开启开关
				int wifiOffSwitch = device.getWifiOffSwitch();
				if(wifiOffSwitch==1){
					cb_wifi_alarm.setChecked(true);
					tv_wifiAlarmOption.setTextColor(color_black);
				}else{
					cb_wifi_alarm.setChecked(false);
					tv_wifiAlarmOption.setClickable(false);
					tv_wifiAlarmOption.setTextColor(color_grey);
				}
				icon.setImageResource(R.drawable.ic_default_people);
				equipment_setting_moveAlarm.setVisibility(View.GONE);
				jalbetix_bindingequiment_spileLine.setVisibility(View.VISIBLE);
				if("M2616_WIFI".equals(device.getHardware())){//如果是wifi
					wifi_alarm_layout.setVisibility(View.VISIBLE);
					mainView.findViewById(R.id.drop_alarm_layout).setVisibility(View.VISIBLE);
					int drop_warning_switch = device.getDrop_warning_switch();
					if(drop_warning_switch==1){
						cb_drop_alarm.setChecked(true);
					}else{
						cb_drop_alarm.setChecked(false);
					}
				}else{
					View findViewById = mainView.findViewById(R.id.drop_alarm_layout);
					findViewById.setVisibility(View.GONE);
				}
			}else if(device.getType()==6){
				m_ll_deviceAlarm.setVisibility(View.GONE);
				m_ll_recharge_device.setVisibility(View.GONE);
				m_ll_devicePoweroff.setVisibility(View.VISIBLE);
				
			}
			
			System.out.println("设备头像的图片地址:ClientAPI.API_IMAGE_URL"+ClientAPI.API_IMAGE_URL
					+ device.getIcon_url()+"图片地址");
			// The icon URL is the image base URL plus the device's icon path. The image loads on
			// the thread pool; if loading or decoding yields null, the current image stays.
			new LoadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					ClientAPI.API_IMAGE_URL
							+ device.getIcon_url());
		}
		// Tapping the icon opens the photo screen with the device type. The cropped photo comes
		// back under REQUEST_CODE_CLIP.
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent inent=new Intent(mContext,BindSettingPetPhoto.class);
				inent.putExtra("type", device.getType());
				startActivityForResult(inent,REQUEST_CODE_CLIP);
			}
		});
	}
	
	
	
	/**
	 * Left empty, so the fragment adds nothing to the bundle. After recreation, initView reads the
	 * device again from the activity intent.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Must run after mainView is inflated and mContext is set. Checkboxes given no listener here
	 * (move, drop, online, offline, sharp-turn) only change their own state, which backSaveDate
	 * reads on pause.
	 */
	private void initView() {
		m_rl_infomodify = (RelativeLayout) mainView
				.findViewById(R.id.rl_infomodify);
		m_ll_restartdevice = (LinearLayout) mainView
				.findViewById(R.id.ll_restart_device);
		m_ll_initdevice = (LinearLayout) mainView
				.findViewById(R.id.ll_init_device);
		m_ll_recharge_device = (LinearLayout) mainView
				.findViewById(R.id.recharge_device);

		m_ll_onlineAlarm = (LinearLayout) mainView
				.findViewById(R.id.equipment_setting_onlineAlarm);
		m_ll_offlineAlarm = (LinearLayout) mainView
				.findViewById(R.id.equipment_setting_offlineAlarm);
		m_ll_deviceAlarm = (LinearLayout) mainView
				.findViewById(R.id.ll_device_alarm);
		m_ll_devicePoweroff = (LinearLayout) mainView
				.findViewById(R.id.poweroff_device);
		m_ll_accelerationAlarm = (LinearLayout) mainView.findViewById(R.id.equipment_setting_accelerationAlarm);	
		m_ll_decelerationAlarm = (LinearLayout) mainView.findViewById(R.id.equipment_setting_decelerationAlarm);
		m_ll_sharpturnAlarm = (LinearLayout) mainView.findViewById(R.id.equipment_setting_sharpturnlarm);
		
		icon = (ImageView) mainView.findViewById(R.id.reset_icon);
		tv_deviceName = (TextView) mainView.findViewById(R.id.tv_deviceName);
		tv_deviceID = (TextView) mainView.findViewById(R.id.tv_deviceID);
		tv_uploadRate = (TextView) mainView.findViewById(R.id.tv_uploadRate);
		tv_fencingOption = (TextView) mainView
				.findViewById(R.id.txt_fencingOption);
		tv_wifiAlarmOption = (TextView) mainView
				.findViewById(R.id.txt_wifi_alarm);
		tv_speedingOption = (TextView) mainView
				.findViewById(R.id.tv_speeding_switch);
		cb_moveAlarm = (CheckBox) mainView.findViewById(R.id.cb_moveAlarm);
		cb_overspeedAlarm = (CheckBox) mainView
				.findViewById(R.id.cb_overspeedAlarm);
		cb_fencingOption = (CheckBox) mainView
				.findViewById(R.id.cb_fencingOption);
		cb_drop_alarm = (CheckBox) mainView.findViewById(R.id.cb_drop_alarm);
		cb_onlineAlarm = (CheckBox) mainView.findViewById(R.id.cb_onlineAlarm);
		cb_offlineAlarm = (CheckBox) mainView.findViewById(R.id.cb_offlineAlarm);
		
		cb_accelerationAlarm = (CheckBox) mainView.findViewById(R.id.cb_accelerationAlarm);
		cb_decelerationAlarm = (CheckBox) mainView.findViewById(R.id.cb_decelerationAlarm);
		cb_sharpturnAlarm = (CheckBox) mainView.findViewById(R.id.cb_sharpturnalarm);
		
		m_tv_titlename = (TextView) mainView.findViewById(R.id.tv_title);
		jalbetix_over_speed = (LinearLayout) mainView
				.findViewById(R.id.jalbetix_over_speed);
		up_load = (LinearLayout) mainView.findViewById(R.id.up_load);
		jalbetix_bindingequiment_spileLine = mainView.findViewById(R.id.jalbetix_bindingequiment_spileLine);

		// The device arrives as a Serializable extra, so this fragment works on its own
		// deserialized copy. onActivityResult may replace it with the copy returned by the modify
		// screen.
		device = (Device) getActivity().getIntent().getSerializableExtra(
				"device");// 获取前一个界面传递过来的device
		// The type extra defaults to 0 when absent. The display logic branches on
		// device.getType(), not on this field.
		type = getActivity().getIntent().getIntExtra("type", 0);
		MyApplication myApp=(MyApplication) getActivity().getApplication();
		user = myApp.getUser_2();
		
		equipment_setting_moveAlarm = (LinearLayout) mainView.findViewById(R.id.equipment_setting_moveAlarm);
		device_detail_balance_device = (LinearLayout) mainView.findViewById(R.id.device_detail_balance_device);
		// Private preferences file "devicesetting"; the editor is opened together with it.
		preferences = mContext.getSharedPreferences("devicesetting", Context.MODE_PRIVATE);
		edit = preferences.edit();
		
		wifi_alarm_layout = (LinearLayout) mainView.findViewById(R.id.wifi_alarm_layout);
		 cb_wifi_alarm = (CheckBox) mainView.findViewById(R.id.cb_wifi_alarm);
		 // Every click target below is routed to onClick, which dispatches on the view id.
		 tv_wifiAlarmOption.setOnClickListener(this);
		tv_fencingOption.setOnClickListener(this);
		tv_uploadRate.setOnClickListener(this);
		tv_speedingOption.setOnClickListener(this);
		m_rl_infomodify.setOnClickListener(this);
		m_ll_restartdevice.setOnClickListener(this);
		m_ll_initdevice.setOnClickListener(this);
		m_ll_recharge_device.setOnClickListener(this);
		m_ll_devicePoweroff.setOnClickListener(this);
		cb_wifi_alarm.setOnClickListener(this);
		cb_fencingOption.setOnClickListener(this);
		
		cb_accelerationAlarm.setOnClickListener(this);
		cb_decelerationAlarm.setOnClickListener(this);
		cb_overspeedAlarm.setOnClickListener(this);
		
		device_detail_balance_device.setOnClickListener(this);
		
		mainView.findViewById(R.id.btn_device_delete).setOnClickListener(this);
		mainView.findViewById(R.id.btn_back).setOnClickListener(this);
	}

	/**
	 * 信息修改
	 */
	public void btnModifyInfo_Click() {
		MobclickAgent.onEvent(mContext, "settingpage_xinxixiugai");
		
		String uploadRate = tv_uploadRate.getText().toString();
		String speedingSwitch = tv_speedingOption.getText().toString();

		if (TextUtils.isEmpty(uploadRate)) {
			Toast.makeText(mContext, "上传频率不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(speedingSwitch)) {
			Toast.makeText(mContext, "超速报警不能为空", Toast.LENGTH_SHORT).show();
		} else {
			if (device != null) {
				// Reset first, since an earlier call may have left a flag at 2.
				moveAlarmFlag = overSpeedAlarmFlag = fenceWarningFlag = 1;
				Intent modifyInfo = new Intent();
				modifyInfo.putExtra("device", device);
				if(device.getType()==1){//车辆
					modifyInfo.setClass(mContext,
							DeviceOptionVehicleModify.class);
					
					// E.g. "30s" becomes "30" and is passed and stored as 30; a label with no "s"
					// is parsed as is.
					if (uploadRate.contains("s")) {
						String tick = uploadRate.replace("s", "");
						modifyInfo.putExtra("tick",
								Integer.parseInt(tick));
						device.setTick(Integer.parseInt(tick));
					} else {
						modifyInfo.putExtra("tick",
								Integer.parseInt(uploadRate));
						device.setTick(Integer.parseInt(uploadRate));
					}
					// E.g. "120Km/h" becomes "120" and is passed and stored as 120.
					if (speedingSwitch.contains("Km/h")) {
						String speed_threshold = speedingSwitch.replace("Km/h",
								"");
						modifyInfo.putExtra("speed_threshold",
								Integer.parseInt(speed_threshold));
						device.setSpeedThreshold(Integer.parseInt(speed_threshold));
					} else {
						modifyInfo.putExtra("speed_threshold",
								Integer.parseInt(speedingSwitch));
						device.setSpeedThreshold(Integer.parseInt(speedingSwitch));
					}
					if(cb_moveAlarm.isChecked()){
						modifyInfo.putExtra("moveing_switch",
								moveAlarmFlag);
						device.setMoveing_switch(moveAlarmFlag);
					}else{
						moveAlarmFlag =2;
						modifyInfo.putExtra("moveing_switch",
								moveAlarmFlag);
						device.setMoveing_switch(moveAlarmFlag);
					}
					if(cb_overspeedAlarm.isChecked()){
						modifyInfo.putExtra("speeding_switch",
								overSpeedAlarmFlag);
						device.setSpeeding_switch(overSpeedAlarmFlag);
					}else{
						overSpeedAlarmFlag =2;
						modifyInfo.putExtra("speeding_switch",
								overSpeedAlarmFlag);
						device.setSpeeding_switch(overSpeedAlarmFlag);
					}
					if(cb_fencingOption.isChecked()){
						modifyInfo.putExtra("fence_warning_switch",
								fenceWarningFlag);
						device.setFence_warning_switch(fenceWarningFlag);
					}else{
						fenceWarningFlag=2;
						modifyInfo.putExtra("fence_warning_switch",
								fenceWarningFlag);
						device.setFence_warning_switch(fenceWarningFlag);
					}
					
					startActivityForResult(modifyInfo, REQUESTCODE_INFORMATION_SETTING);
				}else if(device.getType()==2){//宠物 不显示移动，和超速的setting
					modifyInfo.setClass(mContext,
							DeviceOptionPetModify.class);
					if(cb_fencingOption.isChecked()){
						modifyInfo.putExtra("fence_warning_switch",
								fenceWarningFlag);
						device.setFence_warning_switch(fenceWarningFlag);
					}else{
						fenceWarningFlag=2;
						modifyInfo.putExtra("fence_warning_switch",
								fenceWarningFlag);
						device.setFence_warning_switch(fenceWarningFlag);
					}
					startActivityForResult(modifyInfo, REQUESTCODE_INFORMATION_SETTING);
				}else if(device.getType()==3||device.getType() ==6|| device.getType() ==7){//人
					modifyInfo.setClass(mContext,
							DeviceOptionPersonModify.class);
					if (uploadRate.contains("s")) {
						String tick = uploadRate.replace("s", "");
						modifyInfo.putExtra("tick",
								Integer.parseInt(tick));
						device.setTick(Integer.parseInt(tick));
					} else {
						modifyInfo.putExtra("tick",
								Integer.parseInt(uploadRate));
						device.setTick(Integer.parseInt(uploadRate));
					}
					if (speedingSwitch.contains("Km/h")) {
						String speed_threshold = speedingSwitch.replace("Km/h",
								"");
						modifyInfo.putExtra("speed_threshold",
								Integer.parseInt(speed_threshold));
						device.setSpeedThreshold(Integer.parseInt(speed_threshold));
					} else {
						modifyInfo.putExtra("speed_threshold",
								Integer.parseInt(speedingSwitch));
						device.setSpeedThreshold(Integer.parseInt(speedingSwitch));
					}
					if(cb_overspeedAlarm.isChecked()){
						modifyInfo.putExtra("speeding_switch",
								overSpeedAlarmFlag);
						device.setSpeeding_switch(overSpeedAlarmFlag);
					}else{
						overSpeedAlarmFlag =2;
						modifyInfo.putExtra("speeding_switch",
								overSpeedAlarmFlag);
						device.setSpeeding_switch(overSpeedAlarmFlag);
					}
					if(cb_fencingOption.isChecked()){
						modifyInfo.putExtra("fence_warning_switch",
								fenceWarningFlag);
						device.setFence_warning_switch(fenceWarningFlag);
					}else{
						fenceWarningFlag=2;
						modifyInfo.putExtra("fence_warning_switch",
								fenceWarningFlag);
						device.setFence_warning_switch(fenceWarningFlag);
					}
					startActivityForResult(modifyInfo, REQUESTCODE_INFORMATION_SETTING);
				}
			} else {
				Toast.makeText(mContext, "暂无设备信息", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 电子围栏设置
	 */
	public void btnFencingOption_Click() {
		// Sends the device to the fence screen. A fence comes back only with result code 2,
		// handled in onActivityResult.
		MobclickAgent.onEvent(mContext, "settingpage_weilanshezhi");
		Intent deviceOptionFencing = new Intent(mContext,
				DeviceOptionFencing.class);
		deviceOptionFencing.putExtra("device", device);
		startActivityForResult(deviceOptionFencing, REQUEST_CODE_SET_FENCE);
	}

	/**
	 * 重启设备
	 */
	public void btnResetDevice_Click() {
		// ResetDeviceTask sends operation 5, or 8 for type 6 devices, and shows the server's
		// description.
		new ResetDeviceTask()
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	
	/**
	 * 初始化设备
	 */
	public void btnInitDevice_Click() {
		// InitDeviceTask sends operation 4, or 7 for type 6, and resets the views to per-type
		// defaults when the server returns ret 1.
		new InitDeviceTask()
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	/**
	 * 关闭设备
	 */
	public void btnPowerOffDevice_Click() {
		// PoweroffDeviceTask sends operation 6 and shows the server's description whatever ret is.
		new PoweroffDeviceTask()
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	/**
	 * 查询设备剩余流量
	 */
	public void btnDeviceBalance_Click() {
		// BalanceDeviceTask queries the balance and shows it in a BalanceDialog.
		new BalanceDeviceTask()
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * wifi提醒设置
	 */

	public void btnwifiOption_Click() {
		// The device is passed under the key "wifi". onActivityResult has no branch for this
		// request code.
		Intent inent=new Intent(mContext,WifiSettingsActivity.class);
		inent.putExtra("wifi", device);
		startActivityForResult(inent, RESULT_CODE_WIFI_SETTING);
	}
	
	
	
	public void ck_overspeed_Click(){
		// Runs after the click has toggled the box, so isChecked is already the new state. The
		// threshold label is enabled only while it is on.
		if (cb_overspeedAlarm.isChecked()) {
			tv_speedingOption.setClickable(true);
			tv_speedingOption.setTextColor(color_black);
		} else {
			tv_speedingOption.setClickable(false);
			tv_speedingOption.setTextColor(color_grey);
		}		
	}
	public void ck_fencingOption_Click(){
		// Same enable/grey logic for the fence label.
		if (cb_fencingOption.isChecked()) {
			tv_fencingOption.setClickable(true);
			tv_fencingOption.setTextColor(color_black);
		} else {
			tv_fencingOption.setClickable(false);
			tv_fencingOption.setTextColor(color_grey);
		}
	}

	public void ck_wifiAlarm_Click(){
		// Same enable/grey logic for the wifi label.
		if (cb_wifi_alarm.isChecked()) {
			tv_wifiAlarmOption.setClickable(true);
			tv_wifiAlarmOption.setTextColor(color_black);
		} else {
			tv_wifiAlarmOption.setClickable(false);
			tv_wifiAlarmOption.setTextColor(color_grey);
		}
	}

	/**
	 * 删除设备
	 */
	public void btnDeviceDelete_Click() {
		// The unbind runs from the negative-button listener, which carries the confirm text; the
		// positive button is labelled as "not now". The user is read again here rather than taken
		// from the field.
		MobclickAgent.onEvent(mContext, "settingpage_shanchu");
		MyApplication myApp = (MyApplication) getActivity().getApplication();
		final User user = myApp.getUser_2();
		CenterAlertDialog dialog = new CenterAlertDialog(mContext);
		dialog.show();
		dialog.setMessage("删除设备后，将无法查看设备动态，是否立即删除？");
		dialog.setPositiveButton("暂不删除");
		dialog.setTitle("提醒");
		dialog.setNagetiveButton(getResources().getString(
				R.string.jalbetix_bindingequipment_dialog_confirm_btn_txt));
		dialog.setNagetiveButtonListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Passes user id, token and serial number to DeleteDeviceTask in that order; with
				// no logged-in user it only shows a login hint.
				if (user != null) {
					DeleteDeviceTask task = new DeleteDeviceTask();
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							new String[] { Long.toString(user.getId()),
									user.getToken(), device.getSn() });
				} else {
					Toast.makeText(mContext, "请进行登录", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	/**
	 * 充值
	 */
	public void recharge_device_Click() {
		// Started without a request code, so no result comes back here.
		Intent inent=new Intent(mContext,RechargeActivity.class);
		inent.putExtra("device", device);
		startActivity(inent);
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles three request codes: photo crop, fence setting and device info edit.
		if(REQUEST_CODE_CLIP==requestCode){
			if(resultCode==Activity.RESULT_OK){
				// The cropped photo comes as bytes under "photo" inside the "bun" bundle. It is
				// decoded at once so the icon changes before the upload finishes.
				Bundle bun = data.getBundleExtra("bun");
				dataPhoto= bun.getByteArray("photo");
				icon.setImageBitmap(BitmapFactory.decodeByteArray(dataPhoto, 0, dataPhoto.length));
				// The upload runs on a plain thread with user id, token and serial number. It then
				// evicts the image-loader cache entry keyed by the base URL plus serial number
				// plus ".jpg".
				Thread theThread=new Thread() {
					public void run() {// 启动新的线程
						System.out.println("进来没啊==="+dataPhoto);
						HashMap<String, String> m_hashMap = new HashMap<String ,String>();
						m_hashMap.put("user_id", String.valueOf(user.getId()));
						m_hashMap.put("token", user.getToken());
						m_hashMap.put("device_sn", device.getSn());
						System.out.println("进来没"+ClientAPI.API_POINT_DEVICE_IMAGE);
						JSONObject uploadIcon = ClientAPI.uploadIcon(ClientAPI.API_POINT_DEVICE_IMAGE, m_hashMap, dataPhoto);
						System.out.println("===="+uploadIcon);
						int show = 1;
						String showText = show+"";
						String urlPicture = ClientAPI.API_IMAGE_URL
								+ device.getSn() + ".jpg";
						ImageLoaderHelper.getImageLoader().deleteCache(urlPicture);
					};
				};
				theThread.start();
			}
		}else if(REQUEST_CODE_SET_FENCE==requestCode){//电子围栏
			System.out.println("设置围栏回调了");
			if(resultCode==2){
				System.out.println("设置围栏回调并且设置围栏成功!");
				FenceBean fence=(FenceBean) data.getSerializableExtra("fenceBean");
				if(device!=null){
					device.setFence(fence);
				}
			}
		}else if(requestCode==REQUESTCODE_INFORMATION_SETTING){//修改设备
			if(resultCode==Activity.RESULT_OK){
				System.out.println("回掉"+device);
				device=(Device) data.getSerializableExtra("device");
			}
		}
	}

	public void onPause() {
		super.onPause();
		Log.i("detail", "onPause");
		// Runs on every pause, including when this screen opens a sub-screen, so the current view
		// state is sent each time.
		backSaveDate();
		
	};

	public void onStop() {
		super.onStop();
		Log.i("detail", "onStop");
	};

	public void onDestroy() {
		super.onDestroy();
		Log.i("detail", "onDestroy");
	}

	/**
	 * 超速
	 * 
	 * @param progress
	 */
	private void showOverSpeedSettingDialog(int progress) {
		// The slider progress equals the speed, e.g. "120Km/h" opens at 120. Confirming writes the
		// new value back to the label with its unit.
		final DeviceOverSpeedSettingDialog deviceOverSpeedSettingDialog = new DeviceOverSpeedSettingDialog(
				mContext);
		deviceOverSpeedSettingDialog.setProgress(progress);
		deviceOverSpeedSettingDialog
				.setPositiveListener(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						tv_speedingOption.setText(deviceOverSpeedSettingDialog
								.getProgress() + "Km/h");
					}
				});
		deviceOverSpeedSettingDialog.show();
	}

	/**
	 * 上传频率，显示值为进度加10秒
	 * 
	 * @param progress
	 */
	private void showUpdateChangeFreqDialog(int progress) {
		// The progress is offset by 10 seconds: "30s" opens at 20 (see onClick), and confirming at
		// 20 gives 20 + 10 = 30, shown as "30s". The integer sum is computed before the "s" is
		// appended.
		final DeviceDataUpdateFreqDialog deviceDataUpdateFreqDialog = new DeviceDataUpdateFreqDialog(
				mContext);
		deviceDataUpdateFreqDialog.setProgress(progress);
		deviceDataUpdateFreqDialog
				.setPositiveListener(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						tv_uploadRate.setText(deviceDataUpdateFreqDialog
								.getProgress() + 10 + "s");
					}
				});
		deviceDataUpdateFreqDialog.show();
	}

	/**
	 * 设备设置
	 * 
	 * @param tv
	 * @param flag
	 * @param title
	 * @param msg
	 */
	public void setTitle(final TextView tv, final int flag, String title,
			String msg) {
		// flag 1 formats the entered text as seconds; any other flag formats it as Km/h. An empty
		// entry keeps the dialog open and shows a toast.
		dialogDeviceSetting = new DeviceSettingDialog(mContext,
				R.style.MyDialog, new CallBackDeviceSettingListener() {
					@Override
					public void onclick(View v, String str) {
						switch (v.getId()) {
						case R.id.btn_cancel:
							dialogDeviceSetting.dismiss();
							break;
						case R.id.btn_save:
							if (str.length() > 0) {
								dialogDeviceSetting.dismiss();
								if (flag == 1) {
									tv.setText(str + "s");
								} else {
									tv.setText(str + "Km/h");
								}
							} else {
								Toast.makeText(mContext, "速度不能为空",
										Toast.LENGTH_SHORT).show();
							}
							break;
						default:
							break;
						}
					}
				});
		dialogDeviceSetting.setMsg(title, msg);
		dialogDeviceSetting.show();
	};

	/**
	 * Converts labels and checkboxes into the values that DeviceSettingsChangedTask sends. The
	 * fields are all written before execute, so the background thread sees them.
	 */
	private void backSaveDate() {
		String str_uploadRate = tv_uploadRate.getText().toString();
		String str_speeding_switch = tv_speedingOption.getText().toString();
	// An empty speed label becomes "0"; otherwise "120Km/h" becomes "120". Anything else left in
	// the text makes parseInt throw below.
	if(!TextUtils.isEmpty(str_speeding_switch)){
		str_speeding_switch = str_speeding_switch.replace("Km/h", "");
	}else{
		str_speeding_switch ="0";
	}
	if(!TextUtils.isEmpty(str_uploadRate)){
		// replace removes every "s" in the text, e.g. "30s" becomes "30"; an empty label becomes
		// "0".
		if(str_uploadRate.contains("s")){
			str_uploadRate =str_uploadRate.replace("s", "");
		}
	}else{
		str_uploadRate ="0";
	}
		if (cb_moveAlarm.isChecked()){
			moveAlarm = 1;
		} else {
			moveAlarm = 2;
		}

		if (cb_overspeedAlarm.isChecked()) {
			overSpeedAlarm = 1;
		} else {
			overSpeedAlarm = 2;
		}

		if (cb_fencingOption.isChecked()) {
			fenceWarning = 1;
		} else {
			fenceWarning = 2;
		}
		System.out.println("==="+str_uploadRate+"str_speeding_switch"+str_speeding_switch);
		if (cb_wifi_alarm.isChecked()) {
			wifiAlarm = 1;
		} else {
			wifiAlarm = 2;
		}
		// Drop alarm is stored as 1/0; every other switch uses 1/2.
		if(cb_drop_alarm.isChecked()){
			dropAlarm = 1;
		}else{
			dropAlarm = 0;
		}
		
		if(cb_onlineAlarm.isChecked()){
			onlineAlarm = 1;
		}else{
			onlineAlarm = 2;
		}
		if(cb_offlineAlarm.isChecked()){
			offlineAlarm = 1;
		}else{
			offlineAlarm = 2;
		}
		
		if(cb_accelerationAlarm.isChecked()){
			accelerationAlarm = 1;
		}else{
			accelerationAlarm = 2;
		}
		
		if(cb_decelerationAlarm.isChecked()){
			decelerationAlarm = 1;
		}else{
			decelerationAlarm = 2;
		}
		
		if(cb_sharpturnAlarm.isChecked()){
			sharpturnAlarm = 1;
		}else{
			sharpturnAlarm = 2;
		}
		
		
		// With no device, nothing is stored, but the task below is still started.
		if (device != null) {
			device.setTick(Integer.parseInt(str_uploadRate));//上传频率
			device.setSpeedThreshold(Integer.parseInt(str_speeding_switch));//超速报警
			device.setMoveing_switch(moveAlarm);//移动报警
			device.setWifiOffSwitch(wifiAlarm);//wifi提醒
			device.setSpeeding_switch(overSpeedAlarm);//超速报警
			device.setFence_warning_switch(fenceWarning);//电子围栏
			device.setDrop_warning_switch(dropAlarm);//丢失报警
			
		    device.setOnlineSwitch(onlineAlarm);//上线提醒
		    device.setOfflineSwitch(offlineAlarm);//离线提醒
		    
		    device.setAccelerationSwitch(accelerationAlarm);//加速报警
		    device.setDecelerationSwitch(decelerationAlarm);//减速报警
		    device.setShutSwitch(sharpturnAlarm);//急转弯报警
		}
		new DeviceSettingsChangedTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onResume() {
		Log.i("detail", "onResume");

		super.onResume();
		// Refreshes the name label, e.g. after onActivityResult has swapped in an edited device;
		// the title view is not updated here.
		if (device != null) {
			if (TextUtils.isEmpty(device.getName())) {
				tv_deviceName.setText(device.getSn());
			} else {
				tv_deviceName.setText(device.getName());
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Single dispatcher for every view given this listener in initView.
		switch (v.getId()) {
		case R.id.btn_back:
			getActivity().finish();
			break;
		case R.id.tv_uploadRate:
			// Devices shared by another user (isowner false) cannot change the upload rate. A
			// duration of 0 is Toast.LENGTH_SHORT.
			if(!device.isowner){
				Toast.makeText(mContext, "好友分享设备,无法修改", 0).show();
				return;
			}
			String uploadRate = tv_uploadRate.getText().toString();
			if (uploadRate.contains("s")) {
				uploadRate = uploadRate.replace("s", "");
			}
			// The minus 10 reverses the plus 10 applied when the dialog is confirmed.
			showUpdateChangeFreqDialog(Integer.parseInt(uploadRate) - 10);
			break;
		case R.id.tv_speeding_switch:
			//开启的情况下，才可以弹出对话框
			if (cb_overspeedAlarm!=null&&!cb_overspeedAlarm.isChecked()) {
				return;
			}
			String speedingSwitch = tv_speedingOption.getText().toString();
			if (speedingSwitch.contains("Km/h")) {
				speedingSwitch = speedingSwitch.replace("Km/h", "");
			}
			showOverSpeedSettingDialog(Integer.parseInt(speedingSwitch));
			break;
		case R.id.txt_fencingOption:
			btnFencingOption_Click();
			break;
		case R.id.txt_wifi_alarm:
			btnwifiOption_Click();
			break;
		case R.id.cb_wifi_alarm:
			ck_wifiAlarm_Click();
			break;
		case R.id.cb_fencingOption:
			ck_fencingOption_Click();
			break;
		case R.id.cb_overspeedAlarm:
			ck_overspeed_Click();
			break;
		case R.id.rl_infomodify:
			btnModifyInfo_Click();
			break;
		case R.id.ll_restart_device:
			btnResetDevice_Click();
			break;
		case R.id.ll_init_device:
			btnInitDevice_Click();
			break;
		case R.id.device_detail_balance_device:
			btnDeviceBalance_Click();
			break;
		case R.id.recharge_device:
			recharge_device_Click();
			break;
		case R.id.poweroff_device:
			btnPowerOffDevice_Click();
			break;
		case R.id.btn_device_delete:
			btnDeviceDelete_Click();
			break;

		default:
				break;
		}

	}

	/**
	 * 设置wifi报警
	 */
	class SetWifiAlarm extends AsyncTask<Void, Void, JSONObject> {
		/**
		 * Sends a wifi alarm setting of itype for the given device with the current user's
		 * credentials. The response is only passed to the superclass.
		 */
		Device device;
		int itype;

		public SetWifiAlarm(Device adevice, int atype) {
			device = adevice;
			itype = atype;
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			MyApplication myApp = (MyApplication) getActivity().getApplication();
			User user = myApp.getUser_2();
			JSONObject object = ClientAPI.SetWIFIAlarm(String.valueOf(user.getId()), user.getToken(), device.getSn(),
					itype);
			return object;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * 获取网络图片的AsyncTask
	 * 
	 */
	class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... arg0) {
			Bitmap result = null;
			try {
				URL url = new URL(arg0[0]);
				HttpURLConnection con = (HttpURLConnection) url
						.openConnection();
				result = BitmapFactory.decodeStream(con.getInputStream());
				con.disconnect();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null) {
				icon.setImageBitmap(result);
			}

		}

	}

	/**
	 * Unbinds a device. The action tag 5005 set in doInBackground is what onPostExecute checks
	 * before it reads the data.
	 */
	class DeleteDeviceTask extends AsyncTask<String, Void, TaskResult> {

		@Override
		protected TaskResult doInBackground(String... params) {

			TaskResult ret = new TaskResult();
			ret.action = 5005;

			// Expects user id, token and serial number. With fewer than three params the data
			// stays null and onPostExecute does nothing.
			if (params != null && params.length > 2) {
				String userId = params[0];
				String token = params[1];
				String deviceSN = params[2];
				JSONObject json = ClientAPI.unbindDevice(userId, token,
						deviceSN);
				ret.data = json;
			}
			return ret;
		}

		@Override
		protected void onPostExecute(TaskResult result) {
			super.onPostExecute(result);
			if (result != null) {
				Object data = result.data;
				if (result.action == 5005
						&& data != null) {
					if (data instanceof JSONObject) {
						JSONObject json = (JSONObject) data;

						System.out.println("json = " + json);

						// Only the first protocol entry is read. Its desc is shown and the
						// activity finishes whatever ret is; a missing desc throws JSONException,
						// which is printed and leaves the screen open.
						if (json.has("protocol")) {
							try {
								JSONArray array = json.getJSONArray("protocol");
								int len = array.length();
								if (len > 0) {
									JSONObject item = array.getJSONObject(0);
									String desc = item.getString("desc");
									if (desc != null) {
										Toast.makeText(mContext, desc,
												Toast.LENGTH_SHORT).show();
										getActivity().finish();
									}

								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				}
			}
		}
	}

	private class InitDeviceTask extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(Void... arg0) {
			// Operation 4 is the reset sent to ClientAPI.handleDevice; type 6 devices use 7
			// instead.
			int operate = 4;
			if(device.getType()==6){
				operate=7;
			}
			return ClientAPI.handleDevice(operate, String.valueOf(user.getId()), device.getSn(), user.getToken());
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			try {
				JSONArray protocol = result.getJSONArray("protocol");
				JSONObject jsonObject = protocol.optJSONObject(0);
				if (jsonObject != null) {
					int optInt = jsonObject.optInt("ret");
					String desc = jsonObject.optString("desc");
					// On ret 1 only the views are reset to per-type defaults: vehicle 30s, 120Km/h
					// and all on; pet fence off; person 60s, 30Km/h, overspeed off, fence on.
					// These values reach the server on the next pause via backSaveDate. setChecked
					// does not fire the click listeners, so label colours are not updated.
					if (optInt == 1) {
						if (device.getType() == 1) {
							tv_uploadRate.setText("30s");
							tv_speedingOption.setText("120Km/h");
							cb_moveAlarm.setChecked(true);
							cb_overspeedAlarm.setChecked(true);
							cb_fencingOption.setChecked(true);
						} else if (device.getType() == 2) {
							cb_fencingOption.setChecked(false);
						} else if (device.getType() == 3) {
							tv_uploadRate.setText("60s");
							tv_speedingOption.setText("30Km/h");
							cb_overspeedAlarm.setChecked(false);
							cb_fencingOption.setChecked(true);
						}
						Toast.makeText(mContext, desc, Toast.LENGTH_SHORT).show();
					}

				} else {
					// An empty protocol array gives no first entry and shows a parse-failure
					// toast.
					Toast.makeText(mContext, "解析结果失败！", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(mContext, "解析结果失败！", Toast.LENGTH_SHORT).show();
			}
		}

	}

	private class PoweroffDeviceTask extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(Void... arg0) {
			// Operation 6 is the power-off call. The response description is shown for any ret
			// value.
			return ClientAPI.handleDevice(6, String.valueOf(user.getId()), device.getSn(), user.getToken());
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			try {
				JSONArray protocol = result.getJSONArray("protocol");
				JSONObject jsonObject = protocol.optJSONObject(0);
				if (jsonObject != null) {
					int optInt = jsonObject.optInt("ret");
					String desc = jsonObject.optString("desc");
					Toast.makeText(mContext, desc, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "解析结果失败！", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(mContext, "解析结果失败！", Toast.LENGTH_SHORT).show();
			}
		}

	}
	
	private class ResetDeviceTask extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(Void... arg0) {
			// Operation 5 is the reboot call; type 6 devices use 8.
			int operate = 5;
			if(device.getType()==6){
				operate=8;
			}
			return ClientAPI.handleDevice(operate, String.valueOf(user.getId()), device.getSn(), user.getToken());
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			try {
				JSONArray protocol = result.getJSONArray("protocol");
				JSONObject jsonObject = protocol.optJSONObject(0);
				if (jsonObject != null) {
					int optInt = jsonObject.optInt("ret");
					String desc = jsonObject.optString("desc");
					Toast.makeText(mContext, desc, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "解析结果失败！", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(mContext, "解析结果失败！", Toast.LENGTH_SHORT).show();
			}
		}

	}

	class DeviceSettingsChangedTask extends
			AsyncTask<Void, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Void... params) {
			// Mixes device fields with the alarm fields set by backSaveDate. The argument order
			// must match perfectDevice: tick and speed come from the device, and the switch values
			// come from this fragment's fields. The response is only logged.
			JSONObject changeDeviceInformation = ClientAPI
					.perfectDevice(String.valueOf(user.getId()), device.getSn(), device.getPhone(), user.getToken(),
							device.getTick(),
							device.getSpeedThreshold(), moveAlarm,
							overSpeedAlarm, fenceWarning,
							dropAlarm, String.valueOf(device.getBirth()),
							device.getWeight(), device.getHeight(),
							wifiAlarm,onlineAlarm,offlineAlarm,accelerationAlarm,decelerationAlarm,sharpturnAlarm);
			return changeDeviceInformation == null ? null
					: changeDeviceInformation;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			System.out.println("---->我是修改设备界面的object"+result);
		}

	}
	
	//查询剩余流量
	class BalanceDeviceTask extends AsyncTask<Void, Void, JSONObject> {
		private BalanceDialog dialog;

		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject result =null;
			MyApplication myApp = (MyApplication) getActivity().getApplication();
			User user = myApp.getUser_2();
				if(!TextUtils.isEmpty(device.getSn())){
					result = ClientAPI.getDeviceBalanceDevice(String.valueOf(user.getId()), user.getToken(),device.getSn());
					result = result ==null?null:result;
				}
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			Log.d("balance", result+"");
			// The dialog is shown even for a null result; the balance text then stays as the
			// layout sets it.
			iRechargeWaitingDialog = new BalanceDialog(mContext,
					R.style.MyDialog, new CallBackBalanceListener() {
						@Override
						public void onclick(View v) {
							switch (v.getId()) {
							case R.id.balance_btn:
								iRechargeWaitingDialog.dismiss();
								break;
							default:
								break;
							}
						}
					});
			iRechargeWaitingDialog.show();
			TextView balance_money = (TextView) iRechargeWaitingDialog.findViewById(R.id.balance_money);
			if (result != null) {
				System.out.println("我是设备余额" + result);
				try {
					JSONArray array = result.getJSONArray("protocol");
					// Every protocol entry with ret 1 writes its content into the balance view, so
					// the last such entry wins.
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.getJSONObject(i);
						int balance = item.getInt("ret");
						String desc = item.getString("content");
						if (balance == 1) {
							balance_money.setText(desc);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			}

	}

}
