/*
 * Edits a pet tracker device's profile and saves it to the server. initview fills the form from
 * the Device in the "device" extra. The sex and size pickers, the date dialog and the breed
 * chooser (started for a result) each write into their text fields. btnSubmit_Click strips units
 * from height and weight, checks that name, breed and birthday are filled, and copies the values
 * into device. It then calls ClientAPI.perfectDeviceInfoForPef on a new thread and posts the JSON
 * to NetworkResponseHandler. On ret 1, the handler returns the edited device with RESULT_OK.
 * shengRi carries the birth time between initview, the date dialog and submit.
 */
package com.weldarix.jalbetix.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.jalbetix.tracker.component.BottomPickerDialog;
import com.weldarix.jalbetix.beans.Device;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.custom_views.MyDatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceOptionPetModify extends Activity implements View.OnClickListener {
	private Device device;
	private TextView devicetitle;
	private EditText devicetel;
	private EditText devicealarm;
	private EditText petnike;
	private TextView et_birthday;
	private EditText petShoulder;
	private EditText petWeight;
	private TextView pettype, txt_accept;
	private EditText et_devicePhone;
	private TextView et_sex;
	private TextView et_type;

	private User user;
	/**
	 * Height text with its unit letters removed; it is read again on the network thread.
	 */
	private String str;
	private Handler mHandler = new Handler();
	/**
	 * Created while the activity is being built on the main thread, so handleMessage runs on the
	 * UI thread, where it can show toasts and call finish.
	 */
	private NetworkResponseHandler networkResponseHandler = new NetworkResponseHandler();
	private boolean upBirthday = true;
	/**
	 * Birth time: the device's raw value from initview, or seconds from the date dialog. 0 means
	 * unset, and submit then leaves the device's birth unchanged.
	 */
	private long shengRi = 0;
	private String birthDay;
	private String pet_weight;
	private BottomPickerDialog sexPickerDialog;
	private BottomPickerDialog typePickerDialog;
	/**
	 * Read from the intent with a default of 1 and passed unchanged to the server.
	 */
	private int fence_warning_switch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_option_pet_modify);
		initview();
		sexPickerDialog = new BottomPickerDialog(this);
		typePickerDialog = new BottomPickerDialog(this);

	}

	private void initview() {

		// 滚动到底部
		final ScrollView mScrollView;
		mScrollView = (ScrollView) findViewById(R.id.scroll);
		// Delayed by 100 ms so the scroll happens after the layout has been measured.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		}, 100);

		devicetitle = (TextView) findViewById(R.id.tv_deviceSN);
		device = (Device) getIntent().getSerializableExtra("device");

		// devicetel and et_devicePhone both look up R.id.et_devicePhone, so they refer to the same
		// field.
		devicetel = (EditText) findViewById(R.id.et_devicePhone);
		devicealarm = (EditText) findViewById(R.id.et_AlarmPhone);
		petnike = (EditText) findViewById(R.id.et_name);
		pettype = (TextView) findViewById(R.id.et_);
		et_birthday = (TextView) findViewById(R.id.et_birthday);
		txt_accept = (TextView) findViewById(R.id.bind_mobile_accept);
		et_devicePhone = (EditText) findViewById(R.id.et_devicePhone);
		petShoulder = (EditText) findViewById(R.id.information_confirm_pet_shoulder);
		petWeight = (EditText) findViewById(R.id.information_confirm_pet_weight);
		et_sex = (TextView) findViewById(R.id.et_sex);
		et_type = (TextView) findViewById(R.id.et_type);
		et_sex.setOnClickListener(this);
		et_type.setOnClickListener(this);
		txt_accept.setOnClickListener(this);

		user = ((MyApplication) getApplication()).getUser_2();

		fence_warning_switch = getIntent().getIntExtra("fence_warning_switch",
				1);

		// 初始化
		if (device != null) {
			// A weight of 0 counts as unset and leaves the field empty.
			if (device.getWeight() != 0) {
				petWeight.setText(device.getWeight() + "");
			}
			// 设备号
			if (device.getSn() != null) {
				devicetitle.setText(device.getSn());
			}
			// 宠物昵称
			if (device.getName() != null) {
				petnike.setText(device.getName());
			}
			// 宠物品种
			if (device.getDog_breed() != null) {
				pettype.setText(device.getDog_breed());
			}

			if (device.getPhone() != null) {
				et_devicePhone.setText(device.getPhone());
			}
			if (device.getContact() != null) {
				devicealarm.setText(device.getContact());
			}
			if (device.getBirth() != 0) {

				shengRi = device.getBirth();
				if (shengRi > 0) {
					// A value of at most 10 digits is taken as seconds and scaled for Date, e.g.
					// 1500000000 becomes 1500000000000 ms. The next lines restore the raw value,
					// so the unit sent back is unchanged.
					if (String.valueOf(shengRi).length() <= 10) {
						shengRi = shengRi * 1000;
					}
					Date date = new Date(shengRi);
					shengRi = device.getBirth();
					// This pattern matches the "/" split that itemSelectBri_Click uses to preset
					// the dialog.
					SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy/MM/dd");
					String time = sdf3.format(date);
					et_birthday.setText(time);
				}
			}
			if (!TextUtils.isEmpty(device.getDog_breed())) {
				pettype.setText(device.getDog_breed());
			}
			// Gender 1 and 2 map to the two labels that btnSubmit_Click maps back; other values
			// leave the field as laid out.
			if (device.getGender() != 0) {
				if (device.getGender() == 1) {
					et_sex.setText("男孩");
				} else if (device.getGender() == 2) {
					et_sex.setText("女孩");
				}
			}

			// 肩高
			if (device.getHeight() != 0) {
				petShoulder.setText(String.valueOf(device.getHeight()));
			}
			// 体型
			if (device.getDog_figure() != null) {
				if (device.getDog_figure().equals("大型")) {
				}else if(device.getDog_figure().equals("中型")){
				}else if(device.getDog_figure().equals("小型")){
				}
				et_type.setText(device.getDog_figure());
			}

		}

	}

	/**
	 * 选择品种
	 * 
	 * @param v
	 */
	public void itemSelectMin_Click(View v) {
		// Request code 1 is the one onActivityResult reads the chosen breed back from.
		Intent i = new Intent(this, SelcectINfo.class);
		i.putExtra("flag", 2);
		i.putExtra("key", "string");
		i.putExtra("device_sn", device.getSn());
		startActivityForResult(i, 1);

	}

	public void btnBack_Click(View v) {
		this.finish();
	}

	/**
	 * 提交数据
	 */
	public void btnSubmit_Click() {
		final String petName = petnike.getText().toString();
		final String breed = pettype.getText().toString();
		String birthday = et_birthday.getText().toString();
		String height = petShoulder.getText().toString();
		pet_weight = petWeight.getText().toString();
		final String simPhone = devicetel.getText().toString();
		final String alarmPhone = devicealarm.getText().toString();
		// Each chain overwrites str, so only the last one counts: str is the height with every 'c'
		// and 'm' removed, e.g. "45cm" becomes "45".
		if (height.contains("cm")) {
			str = height.replace("cm", "");
		} else
			str = height;
		if (height.contains("c")) {
			str = height.replace("c", "");
		} else
			str = height;
		if (height.contains("m")) {
			str = height.replace("c", "").replace("m", "");
		} else
			str = height.replace("c", "");

		// Removes "Kg", then any remaining K and g, e.g. "12Kg" becomes "12". A lowercase "kg"
		// keeps its 'k' and fails to parse below.
		if (pet_weight.contains("Kg")) {
			pet_weight = pet_weight.replace("Kg", "");
		}
		if (pet_weight.contains("K")) {
			pet_weight = pet_weight.replace("K", "");
		}
		if (pet_weight.contains("g")) {
			pet_weight = pet_weight.replace("g", "");
		}
		System.out.println("str" + str);
		final  String  petFigure;
		final  int  sex;
		petFigure=et_type.getText().toString();

		// Any label other than the two known ones, including empty, is sent as 1.
		if(et_sex.getText().toString().equals("女孩")){
			sex=2;
		}else if (et_sex.getText().toString().equals("男孩")) {
			sex=1;
		}else{
			sex=1;
		}

		// 提示出错信息
		if (TextUtils.isEmpty(petName)) {
			Toast.makeText(DeviceOptionPetModify.this, "宠物名字不能为空!",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(breed)) {
			Toast.makeText(DeviceOptionPetModify.this, "宠物品种不能为空!",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(birthday)) {
			Toast.makeText(DeviceOptionPetModify.this, "宠物生日不能为空!",
					Toast.LENGTH_SHORT).show();
		} else {

			// 更新设备信息
			if (!TextUtils.isEmpty(petName)) {
				device.setName(petName);
			}

			if (!TextUtils.isEmpty(breed)) {
				device.setDog_breed(breed);
			}
			// 0 means no birth time was ever loaded or picked, so the device keeps its stored
			// value.
			if(shengRi!=0){
				device.setBirth(shengRi);
			}
			if (!TextUtils.isEmpty(simPhone)) {
				device.setPhone(simPhone);
			}
			if (!TextUtils.isEmpty(alarmPhone)) {
				device.setContact(alarmPhone);
			}

			// Gender and size are always written, even when the size field is empty.
			device.setGender(sex);
			//体型
			device.setDog_figure(String.valueOf(et_type.getText()));
			// Height and weight must be whole numbers; other text is refused before the request.
			try {
				device.setHeight(TextUtils.isEmpty(str) ? 0 : Integer.parseInt(str));
				if (!TextUtils.isEmpty(pet_weight )) {
					device.setWeight(Integer.parseInt(pet_weight));
				}
			} catch (NumberFormatException e) {
				Toast.makeText(DeviceOptionPetModify.this, "输入信息有误,请重新输入", Toast.LENGTH_SHORT).show();
				// This return comes after the name, breed and phone setters above have already
				// updated device.
				return;
			}

			// The request runs off the UI thread; each result reaches the UI through runOnUiThread
			// or the handler.
			new Thread() {
				public void run() {
					// 设置宠物设备信息
					if (null == user) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(DeviceOptionPetModify.this,
										"获取用户信息失败，无法完善设备信息!", Toast.LENGTH_SHORT).show();
							}
						});
					} else {

						// Height and weight are parsed again; both already parsed above, so these
						// calls cannot throw here.
						JSONObject resultJson = ClientAPI
								.perfectDeviceInfoForPef(String.valueOf(user.getId()), device.getSn(),
										user.getToken(), null,petName, breed, petFigure, shengRi,
										sex,TextUtils.isEmpty(str) ? 0 : Integer.parseInt(str),
										TextUtils.isEmpty(pet_weight) ? 0 : Integer.parseInt(pet_weight),
										simPhone,alarmPhone,fence_warning_switch);
						if (null == resultJson) {
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(DeviceOptionPetModify.this,
											"网络错误,完善设备信息失败!", Toast.LENGTH_SHORT).show();
								}
							});
						} else {
							if (null != networkResponseHandler) {
								Message msg = new Message();
								msg.obj = resultJson;
								networkResponseHandler.sendMessage(msg);
							}
						}
					}
				}
			}.start();

		}

	}

	/**
	 * 选择生日
	 * 
	 * @param v
	 */
	public void itemSelectBri_Click(View v) {

		final Calendar c = Calendar.getInstance();
		int iyear = c.get(Calendar.YEAR);
		int imonth = c.get(Calendar.MONTH);
		int idayOfMouth = c.get(Calendar.DAY_OF_MONTH);
		String m_strBirth = String.valueOf(et_birthday.getText());
		// The field text is read as year/month/day. Calendar months start at 0, so 1 is subtracted
		// from the month.
		if (m_strBirth != null && !m_strBirth.equals("")) {
			String times[] = m_strBirth.split("/");
			iyear = Integer.valueOf(times[0]);
			imonth = Integer.valueOf(times[1]) - 1;
			idayOfMouth = Integer.valueOf(times[2]);
		}
		MyDatePickerDialog dialog = new MyDatePickerDialog(
				DeviceOptionPetModify.this, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker dp, int year,
							int monthOfYear, int dayOfMonth) {
						// No zero padding is added; the "/" split still parses this text the next
						// time the dialog opens.
						birthDay = year + "/" + (monthOfYear + 1) + "/"
								+ dayOfMonth;

						c.set(Calendar.YEAR, year);
						c.set(Calendar.MONTH, monthOfYear);
						c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						long picked = c.getTimeInMillis() / 1000;
						// A date later than now is rejected with a toast, leaving the field and
						// shengRi unchanged.
						if ((picked - (System.currentTimeMillis() / 1000)) > 0) {
							Toast.makeText(DeviceOptionPetModify.this,
									"输入信息有误,请重新输入", Toast.LENGTH_SHORT).show();
						} else {
							// Stored in seconds, while a value loaded from the device may be in
							// milliseconds. initview's digit-length check handles both.
							shengRi = picked;
							et_birthday.setText(birthDay);
						}

					}
				}, iyear, imonth, idayOfMouth);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled chooser returns no data and leaves the breed unchanged.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getBundleExtra("bun");
			switch (requestCode) {
			case 1:
				pettype.setText(bundle.getString("info1"));
				break;

			default:
				break;
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 提交
		case R.id.bind_mobile_accept:
			btnSubmit_Click();
			break;

		// Each picker is shown first and then configured; its listener copies the chosen label
		// into the matching text view.
		case R.id.et_sex:
			sexPickerDialog.show();
			sexPickerDialog.setTitle("性别");
			sexPickerDialog.setPositiveButton("确定");
			List<String> content = new ArrayList<String>();
			content.add("男孩");
			content.add("女孩");
			sexPickerDialog.setTextContent(content);
			sexPickerDialog.setPickerListener(sexPickerListener);
			break;
		case R.id.et_type:

			typePickerDialog.show();
			typePickerDialog.setTitle("宠物类型");
			typePickerDialog.setPositiveButton("确定");
			List<String> content1 = new ArrayList<String>();
			content1.add("小型");
			content1.add("中型");
			content1.add("大型");
			typePickerDialog.setTextContent(content1);
			typePickerDialog.setPickerListener(typePickerListener);

		}
	}

	private BottomPickerDialog.ContentPickerListener sexPickerListener = new BottomPickerDialog.ContentPickerListener() {

		@Override
		public void onPick(String content) {
			et_sex.setText(content);
		}
	};
	private BottomPickerDialog.ContentPickerListener typePickerListener = new BottomPickerDialog.ContentPickerListener() {
		@Override
		public void onPick(String content) {
			et_type.setText(content);
		}
	};

	/************************ 回调方法处理 ********************************/
	class NetworkResponseHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject result = (JSONObject) msg.obj;
				System.out.println("完善信息的结果:" + result);
				JSONArray protocol = result.optJSONArray("protocol");
				// getJSONObject throws on an empty or missing array; the catch below only prints
				// it and leaves the screen open.
				JSONObject jo = protocol.getJSONObject(0);
				int ret = jo.optInt("ret");
				int cmd = jo.optInt("cmd");
				String sn = jo.optString("sn");
				String desc = jo.optString("desc");
				if (ret == 1) {
					Toast.makeText(DeviceOptionPetModify.this, "修改设备信息成功!",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra("device", device);
					// The caller receives the same device object, with the edits applied in
					// btnSubmit_Click.
					DeviceOptionPetModify.this.setResult(RESULT_OK, intent);
					finish();
				}else {
					Toast.makeText(DeviceOptionPetModify.this, desc, Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
