/*
 * Shows a summary of one alarm, built from a Serializable Alarm, name and serial strings, a "home"
 * flag and an optional Device, all read from the launching Intent's extras in onCreate. initViews
 * then fills the header title, the type image, the device line, the formatted time, the address
 * and the type text, and shows or hides the call button from the device type. onBtnClick handles
 * the detail, close and call buttons by view id. Detail forwards the alarm, name and device to the
 * map screen. Close marks the alarm read on a background thread, then returns RESULT_OK, as the
 * back button and back key also do.
 */
package com.weldarix.jalbetix.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.beans.Alarm;
import com.weldarix.jalbetix.beans.Device;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class DeviceAlarmBasicInfoActivity extends BaseActivity implements OnClickListener {

	/**
	 * Required: onCreate and initViews dereference it with no null check, so the launching Intent
	 * must carry an "alarm" extra.
	 */
	private Alarm alarm;
	private String deviceName;
	private String deviceSn;
	/**
	 * A value of 1 hides the home button. getInt returns 0 when "home" is absent, so the button
	 * then stays visible.
	 */
	private int iShow;

	/**
	 * Stays null when the "device" extra is missing; type then keeps its 0 default and the call
	 * button does nothing.
	 */
	private Device device;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.device_alarm_basic_info_activity);

		Intent intent = getIntent();

		Bundle extras = intent.getExtras();

		// 必须要将传递的对象类型声明为Serializable
		alarm = (Alarm) extras.getSerializable("alarm");

		System.out.println("穿过去之后的呢---->"+alarm.getInfo());
		deviceName = extras.getString("name");
		deviceSn = extras.getString("sn");
		iShow = extras.getInt("home");

		if (extras.containsKey("device")) {
			device = (Device) extras.getSerializable("device");
		}

		initViews();
	}

	/**
	 * Defaults to 0, which matches none of the visibility branches in initViews, so the call
	 * button keeps the visibility set in the layout.
	 */
	private int type = 0;

	private Button device_alarm_basic_listener;
	private Button deviceListener;

	@Override
	public void onClick(View view) {
		int id = view.getId();

	}

	private void initViews() {

		TextView headerTitleText = (TextView) findViewById(R.id.device_header_title);
		device_alarm_basic_listener = (Button) findViewById(R.id.device_alarm_basic_listener);
		
			System.out.println("这个XXXX:"+alarm.getInfo());
			headerTitleText.setText(alarm.getInfo());

		if (device != null) {
			type = device.getType();
		}

		// Device types 1 and 2 hide the call button and type 3 shows it. Any other type leaves the
		// layout's visibility unchanged.
		if (type == 1) {
			device_alarm_basic_listener.setVisibility(View.GONE);
		} else if (type == 2) {
			device_alarm_basic_listener.setVisibility(View.GONE);
		} else if (type == 3) {
			device_alarm_basic_listener.setVisibility(View.VISIBLE);
		}

		View headerHomeButton = findViewById(R.id.device_header_home);
		if (iShow == 1) {
			headerHomeButton.setVisibility(View.GONE);
		}
		// Unlike the back paths, home sets no result, so the caller receives the default
		// RESULT_CANCELED.
		headerHomeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				startActivity(new Intent(DeviceAlarmBasicInfoActivity.this, MainActivity.class));
			}
		});
		View headerBackButton = findViewById(R.id.device_header_back);
		headerBackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});

		/**
		 * 通过不同的类型显示不同的图片
		 */
		initAlarmImage();

		TextView deviceInfoText = (TextView) findViewById(R.id.device_alarm_basic_device_info);

		// Joins the name and serial with one space and skips a part that is null; for example, a
		// null name with serial "123" gives " 123", with a leading space.
		String info = "";
		if (deviceName != null) {
			info += deviceName;
		}
		if (deviceSn != null) {
			info += " " + deviceSn;
		}

		deviceInfoText.setText(info);



		TextView alarmDateTextView = (TextView) findViewById(R.id.device_alarm_basic_alarm_date);
		// Treats getTime() as epoch milliseconds and formats it in the device's default time zone,
		// to the second.
		String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(alarm.getTime()));
		alarmDateTextView.setText(dateString);

		TextView alarmAddressText = (TextView) findViewById(R.id.device_alarm_basic_address);
		alarmAddressText.setText(alarm.getAddr());

		TextView alarmTypeText = (TextView) findViewById(R.id.device_alarm_basic_type);
		
		
		// Only type 4 appends the speed; for example, a speed of 80 adds "   速度 80km/h" after the
		// info text.
		if (alarm.getType() != 4) {
			alarmTypeText.setText(alarm.getInfo());
		} else {
			alarmTypeText.setText(alarm.getInfo() + "   速度 " + alarm.getSpeed() + "km/h");
		}
				
		findViewById(R.id.device_alarm_basic_listener);

	}

	/**
	 * Picks the header drawable by alarm type code. Codes with no branch, such as 8 through 17,
	 * keep whatever image the layout sets.
	 */
	private void initAlarmImage() {
		ImageView headImage = (ImageView) findViewById(R.id.device_alarm_basic_head_image);

		if (alarm.getType() == 18) {
			headImage.setImageResource(R.drawable.dieluobaojing);
		} else if (alarm.getType() == 19) {
			headImage.setImageResource(R.drawable.anquanweilanbaojing);
		} else if (alarm.getType() == 1) {
			headImage.setImageResource(R.drawable.chuweilan);
		} else if (alarm.getType() == 2) {
			headImage.setImageResource(R.drawable.go_weilan);
		} else if (alarm.getType() == 3) {
			headImage.setImageResource(R.drawable.low_dian);
		}else if (alarm.getType() == 4) {
			headImage.setImageResource(R.drawable.chaosubaojing);
		} else if (alarm.getType() == 5) {
			headImage.setImageResource(R.drawable.alarm_sos_header);
		} 
		else if (alarm.getType() == 6) {
			headImage.setImageResource(R.drawable.move_baojing);
		} else if (alarm.getType() == 7) {
			headImage.setImageResource(R.drawable.extract_baojing);
		} else if (alarm.getType() == 20) {
			headImage.setImageResource(R.drawable.alarm_acceleration);
		} else if (alarm.getType() == 21) {
			headImage.setImageResource(R.drawable.alarm_deceleration);
		} else if (alarm.getType() == 22) {
			headImage.setImageResource(R.drawable.alarm_online);
		}else if (alarm.getType() == 23) {
			headImage.setImageResource(R.drawable.alarm_offline);
		}else if (alarm.getType() == 24) {
			headImage.setImageResource(R.drawable.alarm_expireseven);
		}else if (alarm.getType() == 25) {
			headImage.setImageResource(R.drawable.alarm_expireone);
		}else if (alarm.getType() == 26) {
			headImage.setImageResource(R.drawable.alarm_sharpturn);
		}else if (alarm.getType() == 27) {
			headImage.setImageResource(R.drawable.alarm_fatigue_driving);
		}
	}

	public void onBtnClick(View view) {
		/**
		 * 查看详情
		 */
		if (view.getId() == R.id.device_alarm_basic_go_detail) {
			Intent intent = new Intent(this, DeviceAlarmDetailLocationActivity.class);

			Bundle b = new Bundle();

			b.putSerializable("alarm", alarm);
			b.putString("deviceName", deviceName);
			if (device != null) {
				b.putSerializable("device", device);
			}

			intent.putExtras(b);
			startActivity(intent);
		}
		/**
		 * 结束按钮
		 * 
		 */
		else if (view.getId() == R.id.device_alarm_basic_close) {
			
			System.out.println("===alarm"+alarm);
			
			// Runs the network call off the main thread without waiting for it: the screen
			// finishes right away, and the server's reply is only printed.
			new Thread() {
				public void run() {
					List<String> alarmId = new ArrayList<String>();
					MyApplication app = (MyApplication) getApplication();
					// The user from the application object is dereferenced unchecked, so a
					// signed-in user is assumed.
					User user = app.getUser_2();

					
					// Sends a one-element list whose id has the form "deviceSn-id"; for example,
					// serial "123" and id 45 give "123-45".
					alarmId.add((String.valueOf(alarm.getDeviceSn())+"-"+String.valueOf(alarm.getId())));

					JSONObject tagResult = ClientAPI.editAlarmReaded(String.valueOf(user.getId()), user.getToken(), alarmId );

					System.out.println("---标记为已读喽"+tagResult);
					
				};
			}.start();

			setResult(RESULT_OK);
			finish();
		} 
		/**
		 * 拨打设备电话
		 * 
		 */
		else if (view.getId() == R.id.device_alarm_basic_listener) {
			// Dials only when a device with a non-null phone was passed. ACTION_CALL places the
			// call directly and needs the CALL_PHONE permission.
			if (device != null) {
				if (null != device.getPhone()) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + device.getPhone()));
					startActivity(intent);
					
				}
				
			}
			
		} 
	}

	/**
	 * The hardware back key returns RESULT_OK, the same as the header back button and the close
	 * button.
	 */
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}

}
