/*
 * Collects a SIM number and a contact number for the device whose IMEI arrives in the launching
 * intent, then sends a bind request off the main thread. When the user completes the form, both
 * edit texts are read; if both are non-empty, doPost calls ClientAPI.bindDevice with the current
 * user's id and token. On the UI thread, parseBindDeviceJson reduces the reply to ret, desc and
 * deviceType. Those values choose a vehicle, pet or person info screen, or a toast. Screens
 * started with ADD_DEVICEINFO finish this activity when they return.
 */
package com.weldarix.jalbetix.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.beans.Device;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.utils.MyLog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定新设备界面3
 */
public class ScanningEquipmentActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView iMMeTextView;
	private String IMEI;// 设备号
	private EditText et_sim;
	private EditText et_phone;
	private String sIM;// 设备SIM卡号
	private String phoneNum;// 联系人
	private Device device;
	/**
	 * onActivityResult finishes this activity for any result carrying this request code, whatever
	 * the result code is.
	 */
	private int ADD_DEVICEINFO = 1003; // 新增设备信息的请求码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jalbetix_bindingequipment_edit);
		et_sim = (EditText) findViewById(R.id.et_sim);
		et_phone = (EditText) findViewById(R.id.et_phone);
		initViews();
		// The extra key is spelled "IMIE", and the child intents and their results use that same
		// spelling.
		IMEI = getIntent().getStringExtra("IMIE");
		iMMeTextView.setText(IMEI);
		device = (Device) getIntent().getSerializableExtra("device");
	}

	/**
	 * The "type" extra picks the field: "SIM" fills the SIM, "PHONE" fills the contact, and any
	 * other value is ignored. The stored value gets a trailing tab, but the edit text shows the
	 * number without it.
	 */
	private void setPhone(Intent data) {
		String type = data.getStringExtra("type");
		if ("SIM".equals(type)) {
			this.sIM = data.getStringExtra("phone") + "\t";
			et_sim.setText(data.getStringExtra("phone"));
		} else if ("PHONE".equals(type)) {
			this.phoneNum = data.getStringExtra("phone") + "\t";
			et_phone.setText(data.getStringExtra("phone"));
		}
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		iMMeTextView = (TextView) findViewById(R.id.jalbetix_bindingequipment_text_IMIE);
		View btn_complete = findViewById(R.id.jalbetix_bingequp_imgbtn_complete);
		View btn_back = findViewById(R.id.jalbetix_bingequp_imgbtn_goback);

		btn_back.setOnClickListener(this);
		btn_complete.setOnClickListener(this);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The state is saved under the keys "IMME", "SIM" and "PHONE".
		outState.putString("IMME", IMEI);
		outState.putString("SIM", sIM);
		outState.putString("PHONE", phoneNum);
	}

	// 所界定view的点击事件处理
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 设备SIM卡号
		case R.id.jalbetix_bindingeqipment_SimId:
			// The editor is opened titled "SIM" with request code 1002; the contact editor below
			// uses "PHONE" and 1001, and onActivityResult treats both codes alike.
			Intent intent_sim = new Intent(this,
					EditEquipmentSimPhoneActivity.class);
			intent_sim.putExtra("title", "SIM");
			intent_sim.putExtra("IMIE", IMEI);
			startActivityForResult(intent_sim, 1002);
			break;
		// 联系人号码
		case R.id.jalbetix_bindingeqipment_contastPhone:
			Intent intent_phone = new Intent(this,
					EditEquipmentSimPhoneActivity.class);
			intent_phone.putExtra("title", "PHONE");
			intent_phone.putExtra("IMIE", IMEI);
			startActivityForResult(intent_phone, 1001);
			break;
		case R.id.jalbetix_bingequp_imgbtn_complete:

			// These reads overwrite any values set earlier by setPhone, so the edit texts are what
			// gets sent. The text is not trimmed, so whitespace alone passes the emptiness check.
			sIM = et_sim.getText().toString();
			phoneNum = et_phone.getText().toString();
			if (TextUtils.isEmpty(sIM) || TextUtils.isEmpty(phoneNum)) {
				Toast.makeText(getApplicationContext(), "设备SIM号或联系人不能为空",
						Toast.LENGTH_LONG).show();
			} else {
				// Running on THREAD_POOL_EXECUTOR lets this task run in parallel with other
				// AsyncTasks instead of queuing behind them on the serial executor.
				new doPost().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			break;
		case R.id.jalbetix_bingequp_imgbtn_goback:
			Intent intent_back = new Intent(this,
					BindingEquipmentActivity.class);
			startActivity(intent_back);
			finish();
			break;
		default:
			break;

		}

	}

	/***
	 * 绑定设备
	 */
	private class doPost extends AsyncTask<Void, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Void... first) {
			MyApplication app = (MyApplication) getApplication();
			if (app == null) {
				MyLog.v("GC", "application is null");
			}
			User user = app.getUser_2();
			if (user == null) {
				MyLog.v("GC", "user is null");
			}
			String userId = String.valueOf(user.getId());
			String token = ((MyApplication) getApplication()).getUser_2()
					.getToken();
			// IMEI and sIM are the activity's fields as they stand when the background thread
			// reads them.
			return ClientAPI.bindDevice(1, userId, IMEI, sIM, token);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// parseBindDeviceJson returns null when the reply is null or has no readable protocol
			// array, which leads to the parse-error toast below.
			HashMap<String, String> data = parseBindDeviceJson(result);
			if (data != null) {
				String ret = data.get("ret");
				String desc = data.get("desc");
				// deviceType is put into the map only when the reply holds a device object.
				String deviceType = data.get("deviceType");
				// On ret "1", the device extra this activity received is passed on with the IMEI,
				// SIM and contact. Type "1" opens the vehicle screen, "2" the pet screen, and "3"
				// or "6" the person screen. Each is started for a result, so this screen closes
				// when it returns.
				if (ret.equals("1")) {
					Intent intent = new Intent();
					intent.putExtra("device", getIntent().getSerializableExtra("device"));
					intent.putExtra("device_sn", IMEI);// 设备号的;
					intent.putExtra("SIM", sIM);// 设备SIM卡号
					intent.putExtra("phone", phoneNum);// 联系人号码
					if (deviceType.equals("1")) {// 跳到手机端完善车辆信息界面
						intent.setClass(ScanningEquipmentActivity.this,
								BindDevicePerfectVehicleInfo.class);
						startActivityForResult(intent, ADD_DEVICEINFO);
					} else if (deviceType.equals("2")) {// 手机端完善宠物信息
						intent.setClass(ScanningEquipmentActivity.this,
								BindDevicePerfectPetInfo.class);
						startActivityForResult(intent, ADD_DEVICEINFO);
					} else if (deviceType.equals("3") || deviceType.equals("6")) {// 手机端完善人员信息
						intent.setClass(ScanningEquipmentActivity.this,
								BindDevicePerfectPersonInfo.class);
						startActivityForResult(intent, ADD_DEVICEINFO);
					} else {
						Toast.makeText(ScanningEquipmentActivity.this,
								"要绑定的设备类型未知!", Toast.LENGTH_SHORT).show();

					}

				} else if (ret.equals("2")) {
					Toast.makeText(ScanningEquipmentActivity.this, desc,
							Toast.LENGTH_LONG).show();
				} else if (ret.equals("3")) {
					// On ret "3", the same type routing runs, but without the device extra and
					// through startActivity, so this activity stays open. The desc toast is shown
					// in every case, and for an unknown type it is the only effect.
					Intent intent = new Intent();
					intent.putExtra("device_sn", IMEI);// 设备号的;
					intent.putExtra("SIM", sIM);// 设备SIM卡号
					intent.putExtra("phone", phoneNum);// 联系人号码
					if (deviceType.equals("1")) {// 打开手机端完善车辆信息界面
						intent.setClass(ScanningEquipmentActivity.this,
								BindDevicePerfectVehicleInfo.class);
						startActivity(intent);
					} else if (deviceType.equals("2")) {// 手机端完善宠物信息
						intent.setClass(ScanningEquipmentActivity.this,
								BindDevicePerfectPetInfo.class);
						startActivity(intent);
					} else if (deviceType.equals("3") || deviceType.equals("6")) {// 手机端完善人员信息
						intent.setClass(ScanningEquipmentActivity.this,
								BindDevicePerfectPersonInfo.class);
						startActivity(intent);
					}
					Toast.makeText(ScanningEquipmentActivity.this, desc,
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(ScanningEquipmentActivity.this, desc,
							Toast.LENGTH_LONG).show();
				}

			} else {
				Toast.makeText(ScanningEquipmentActivity.this, "绑定结果解析异常！",
						Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Uses the same type-to-screen mapping as the reply handling, but reads the int type of the
	 * Device from the launching intent instead of the server reply.
	 */
	private void gotoDeviceDetail() {
		Intent intent = new Intent();
		intent.putExtra("device", device);
		intent.putExtra("device_sn", IMEI);// 设备号的;
		intent.putExtra("SIM", sIM);// 设备SIM卡号
		intent.putExtra("phone", phoneNum);// 联系人号码
		int deviceType = device.getType();
		if (deviceType == 1) {// 跳到手机端完善车辆信息界面
			intent.setClass(ScanningEquipmentActivity.this,
					BindDevicePerfectVehicleInfo.class);
			startActivityForResult(intent, ADD_DEVICEINFO);
		} else if (deviceType == 2) {// 手机端完善宠物信息
			intent.setClass(ScanningEquipmentActivity.this,
					BindDevicePerfectPetInfo.class);
			startActivityForResult(intent, ADD_DEVICEINFO);
		} else if (deviceType == 3 || deviceType == 6) {// 手机端完善人员信息
			intent.setClass(ScanningEquipmentActivity.this,
					BindDevicePerfectPersonInfo.class);
			startActivityForResult(intent, ADD_DEVICEINFO);
		} else {
			Toast.makeText(ScanningEquipmentActivity.this,
					"要绑定的设备类型未知!", Toast.LENGTH_SHORT).show();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The finish runs before the null check on data, so even an info screen that returns no
		// data closes this one.
		if (requestCode == ADD_DEVICEINFO) {// 从添加设备信息界面返回
			finish();// 结束界面
		}

		if (data == null)
			return;
		// Both editor request codes read the IMEI back from the result's "IMIE" extra. setPhone
		// then updates whichever of SIM or contact the result's type names.
		if (requestCode == 1001) {
			this.IMEI = data.getStringExtra("IMIE");
			setPhone(data);
			iMMeTextView.setText(IMEI);
		} else if (requestCode == 1002) {
			this.IMEI = data.getStringExtra("IMIE");
			setPhone(data);
			iMMeTextView.setText(IMEI);
		}

	}

	/**
	 * 解析绑定设备的json串
	 */
	public HashMap<String, String> parseBindDeviceJson(JSONObject json) {
		HashMap<String, String> datas = new HashMap<String, String>();
		System.out.println("绑定设备的JSON:---->" + json);
		if (json != null) {
			try {
				JSONArray protocol = json.getJSONArray("protocol");
				// Only the first element of protocol is read. getJSONArray and getJSONObject throw
				// JSONException when the item is missing, and the catch below then falls through
				// to return null.
				JSONObject jsonObject = protocol.getJSONObject(0);// 获取到protocol[list]的第一个元素
				String desc = jsonObject.optString("desc");// 结果描述信息

				// Using opt with String.valueOf makes a numeric 1 and a string "1" both give "1",
				// while a missing key gives "null".
				datas.put("ret", String.valueOf(jsonObject.opt("ret")));
				datas.put("desc", desc);

				JSONObject device = jsonObject.optJSONObject("device");
				if (device != null) {
					String deviceType = device.optString("type");
					datas.put("deviceType", deviceType);
				}
				return datas;
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return null;
	}
}
