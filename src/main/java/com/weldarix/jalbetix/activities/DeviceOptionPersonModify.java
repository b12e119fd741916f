/*
 * Lets the user edit a tracked device's profile (name, birthday, height, weight, gender, device
 * and alarm phones, family and whitelist numbers, and a weekly do-not-disturb schedule) and send
 * it to the server. onCreate takes the user from the application and the device from the Intent,
 * then starts DeviceListsTask. That task's onPostExecute may swap in the server's copy of the
 * device and then calls initview, which binds the views and fills them. On submit, btnSubmit_Click
 * validates the form and builds the phone and schedule strings, then calls
 * ClientAPI.perfectDeviceInfoForPerson on a worker thread. NetworkResponseHandler reads the reply
 * on the main thread. The weekday strings and timeSlotIndex are shared by the checkbox listeners,
 * the time-picker dialog and the submit code.
 */
package com.weldarix.jalbetix.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.jalbetix.tracker.component.BottomPickerDialog;
import com.jalbetix.tracker.component.BottomPickerDialog.ContentPickerListener;
import com.weldarix.jalbetix.beans.Device;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.custom_views.MyDatePickerDialog;
import com.weldarix.jalbetix.data.DeviceJsonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the sex label and the submit button, and as the picker listener
 * that receives the chosen gender text.
 */
public class DeviceOptionPersonModify extends Activity implements OnClickListener, ContentPickerListener {
	
	/**
	 * Up to three family numbers; their container lin_qin is made visible in initview only for
	 * hardware "T808_STUDENT".
	 */
	private EditText familyPhoneOne;
	private EditText familyPhoneTwo;
	private EditText familyPhoneThree;
	/**
	 * Up to five whitelist numbers; their container lin_bai follows the same hardware rule as the
	 * family numbers.
	 */
	private EditText whitePhoneOne;
	private EditText whitePhoneTwo;
	private EditText whitePhoneThree;
	private EditText whitePhoneFour;
	private EditText whitePhoneFive;

	/**
	 * Used only to post the delayed scroll to the bottom of the form.
	 */
	private Handler mHandler = new Handler();
	private User user;
	private Device device;
	private TextView et_sex;
	
	private EditText et_name,et_height,et_weight,et_devicePhone;
	private TextView et_birthday,tv_deviceSN;
	private EditText et_AlarmPhone;
	private BottomPickerDialog dialog;
	private CheckBox checkDay1,checkDay2,checkDay3,checkDay4,checkDay5,checkDay6,checkDay7;
	private TextView timeyi,timeer,timesan;
	/**
	 * Birthday as sent to the server: the device's stored value as-is, or seconds since the epoch
	 * once a date is picked.
	 */
	private long shengRi;
	private String birthDay;
	
	/**
	 * Reset to 0 at the start of each submit and set to 1 when any filled number fails isMobileNO;
	 * 1 blocks the network call.
	 */
	private int invalidPhoneFlag = 0;
	
	/**
	 * Written by the time-picker OK button before being formatted into a label.
	 */
	private int startHour,endHour;
	private int startMinute,endMinute;
	/**
	 * These four values come from Intent extras (defaults 30, 1, 1, 1) and are passed unchanged to
	 * the server on submit.
	 */
	private int tick;
	private int fence_warning_switch;
	private int speeding_switch;
	private int speed_threshold;
	private View inflate1;
	private Dialog dialog1;
	private String timeText;
	/**
	 * Which time label (1, 2 or 3) the picker dialog reads from and writes to; each label's click
	 * sets it before calling showName.
	 */
	private int timeSlotIndex = 0;
	/**
	 * Each holds its day digit ("1" to "7") while the matching checkbox is checked and ""
	 * otherwise. Concatenated in day order they form the weekday part of the schedule, e.g. days
	 * 1, 3 and 5 give "135".
	 */
	private String weekdayOne = "" , weekdayTwo = "" , weekdayThree = "" ,
			weekdayFour = "" , weekdayFive = "" , weekdaySix = "" , weekdaySeven = "";
	
	/**
	 * Schedule sent on submit: weekday digits, then comma-separated "HHMM-HHMM" ranges, or "" when
	 * no day is checked.
	 */
	private String scheduleString = "";
	
	/**
	 * Created on the main thread, so messages sent to it from the submit worker thread are handled
	 * on the UI thread.
	 */
	private NetworkResponseHandler networkResponseHandler = new NetworkResponseHandler();
	/**
	 * Passed to the API as the photo argument; no code in this class assigns it, so it stays null.
	 */
	private byte[] photoData = null;
	private String idd,token,sn;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_detail_person_modify);
		// May be null; both the fetch task and the submit thread check for this before using it.
		user = ((MyApplication) getApplication()).getUser_2();
		device = (Device) getIntent().getSerializableExtra("device");
		
		// Views are looked up and filled only in initview, which runs after this fetch returns,
		// with the server's device when one has the same sn.
		new DeviceListsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// Built once and reused by every click on the sex label.
		dialog = new BottomPickerDialog(this);
	}

	/**
	 * Runs on the main thread from DeviceListsTask.onPostExecute, after the device to show has
	 * been chosen. It binds every view, wires the listeners, and then fills the form from the
	 * device's fields.
	 */
	public void initview() {
		familyPhoneOne = (EditText) findViewById(R.id.edit_qinyi);
		familyPhoneTwo = (EditText) findViewById(R.id.edit_qiner);
		familyPhoneThree = (EditText) findViewById(R.id.edit_qinsan);
		
		whitePhoneOne = (EditText) findViewById(R.id.edit_baiyi);
		whitePhoneTwo = (EditText) findViewById(R.id.edit_baier);
		whitePhoneThree = (EditText) findViewById(R.id.edit_baisan);
		whitePhoneFour = (EditText) findViewById(R.id.edit_baisi);
		whitePhoneFive = (EditText) findViewById(R.id.edit_baiwu);
		
		LinearLayout lin_qin = (LinearLayout) findViewById(R.id.lin_qin);
		LinearLayout lin_bai = (LinearLayout) findViewById(R.id.lin_bai);
		
		checkDay1 = (CheckBox) findViewById(R.id.check_yi);
		checkDay2 = (CheckBox) findViewById(R.id.check_er);
		checkDay3 = (CheckBox) findViewById(R.id.check_san);
		checkDay4 = (CheckBox) findViewById(R.id.check_si);
		checkDay5 = (CheckBox) findViewById(R.id.check_wu);
		checkDay6 = (CheckBox) findViewById(R.id.check_liu);
		checkDay7 = (CheckBox) findViewById(R.id.check_ri);
		
		final LinearLayout lin_time = (LinearLayout) findViewById(R.id.lin_time);
		
		timeyi = (TextView) findViewById(R.id.time_yi);
		timeer = (TextView) findViewById(R.id.time_er);
		timesan = (TextView) findViewById(R.id.time_san);
		
		tv_deviceSN = (TextView) findViewById(R.id.tv_deviceSN);
		et_devicePhone = (EditText) findViewById(R.id.et_devicePhone);
		et_AlarmPhone = (EditText) findViewById(R.id.et_AlarmPhone);
		et_name = (EditText) findViewById(R.id.et_name);
		et_birthday = (TextView) findViewById(R.id.et_birthday);
		et_height = (EditText) findViewById(R.id.et_height);
		et_weight = (EditText) findViewById(R.id.et_weight);
		et_sex = (TextView) findViewById(R.id.et_sex);

		et_sex.setOnClickListener(this);
		
		 final ScrollView mScrollView = (ScrollView) findViewById(R.id.scroll);
		 

		// The speed and fence values read here are forwarded unchanged to the server by
		// btnSubmit_Click.
		tick = getIntent().getIntExtra("tick", 30);
		speeding_switch = getIntent().getIntExtra("speeding_switch", 1);
		fence_warning_switch = getIntent().getIntExtra("fence_warning_switch", 1);
		speed_threshold = getIntent().getIntExtra("speed_threshold", 1);
		// Replaces the handler made at construction; this also happens on the main thread, so
		// replies are still handled there.
		networkResponseHandler = new NetworkResponseHandler();
		// Checking a day stores its digit and shows the time section. Unchecking clears the digit
		// and hides the section only when all six other days are empty. For example, with days 1
		// and 3 checked, unchecking day 1 leaves weekdayThree as "3", so the section stays
		// visible.
		checkDay1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){lin_time.setVisibility(View.VISIBLE);
				weekdayOne = "1";} else {
					weekdayOne = "";
					if(weekdaySeven.length() == 0 &&
							weekdayFive.length() == 0 &&
							weekdayFour.length() == 0 &&
							weekdayThree.length() == 0 &&
							weekdayTwo.length() == 0 &&
							weekdaySix.length() == 0
							) {
						lin_time.setVisibility(View.GONE);
					}
				}
			}
		});
		
		// Days 2 to 7 follow the same rule, each with its own digit and checking the other six
		// fields.
		checkDay2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) { lin_time.setVisibility(View.VISIBLE);
				weekdayTwo = "2";} else {weekdayTwo = "";
				if(weekdaySeven.length() == 0 &&
						weekdayFive.length() == 0 &&
						weekdayFour.length() == 0 &&
						weekdayThree.length() == 0 &&
						weekdaySix.length() == 0 &&
						weekdayOne.length() == 0
						) {
					lin_time.setVisibility(View.GONE);
				}
				}
			}
		});
		
		checkDay3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) { lin_time.setVisibility(View.VISIBLE);
				weekdayThree = "3";} else {weekdayThree = "";
				if(weekdaySeven.length() == 0 &&
						weekdayFive.length() == 0 &&
						weekdayFour.length() == 0 &&
						weekdaySix.length() == 0 &&
						weekdayTwo.length() == 0 &&
						weekdayOne.length() == 0
						) {
					lin_time.setVisibility(View.GONE);
				}
				}
			}
		});
		
		checkDay4.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) { weekdayFour = "4";
					lin_time.setVisibility(View.VISIBLE);} else {weekdayFour = "";
					if(weekdaySeven.length() == 0 &&
							weekdayFive.length() == 0 &&
							weekdaySix.length() == 0 &&
							weekdayThree.length() == 0 &&
							weekdayTwo.length() == 0 &&
							weekdayOne.length() == 0
							) {
						lin_time.setVisibility(View.GONE);
					}
				}
			}
		});
		
		checkDay5.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) { weekdayFive = "5";
					lin_time.setVisibility(View.VISIBLE);} else {weekdayFive = "";
					if(weekdaySeven.length() == 0 &&
							weekdaySix.length() ==0 &&
							weekdayFour.length() == 0 &&
							weekdayThree.length() == 0 &&
							weekdayTwo.length() == 0 &&
							weekdayOne.length() == 0
							) {
						lin_time.setVisibility(View.GONE);
					}
				}
			}
		});
		
		checkDay6.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) { weekdaySix ="6" ;
					lin_time.setVisibility(View.VISIBLE);} else {
						weekdaySix = "";
						if(weekdaySeven.length() == 0 &&
								weekdayFive.length() == 0 &&
								weekdayFour.length() == 0 &&
								weekdayThree.length() == 0 &&
								weekdayTwo.length() == 0 &&
								weekdayOne.length() == 0
								) {
							lin_time.setVisibility(View.GONE);
						}
					}
			}
		});
		
		checkDay7.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){weekdaySeven = "7";
					lin_time.setVisibility(View.VISIBLE);	
				}else {weekdaySeven ="";
				if(weekdaySix.length() == 0 &&
						weekdayFive.length() == 0 &&
						weekdayFour.length() == 0 &&
						weekdayThree.length() == 0 &&
						weekdayTwo.length() == 0 &&
						weekdayOne.length() == 0
						) {
					lin_time.setVisibility(View.GONE);
				}
				}
				
			}
		});
		
		// Each label records its slot number first, so the dialog's OK button writes back to the
		// label that opened it.
		timeyi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				timeSlotIndex = 1;
				showName();
			}
		});

		timeer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				timeSlotIndex = 2;
				showName();
			}
		});
		
		timesan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				timeSlotIndex = 3;
				showName();
			}
		});
		
		// With no device, the form stays blank and sn stays null.
		if (device != null) {
			sn = device.getSn();
			if (device.getHardware().equals("T808_STUDENT")) {
				lin_qin.setVisibility(View.VISIBLE);
				lin_bai.setVisibility(View.VISIBLE);
			}
			// The stored value is the weekday digits, then a comma, then the time ranges, e.g.
			// "135,0800-1200,1400-1800".
			String noDisturbTime = device.getNoDisturbTime();
			if (noDisturbTime.indexOf(",") < 0) noDisturbTime += ","; // saved without a schedule ("")
			// Weekday part only: "135" in the example above.
			String substring = noDisturbTime.substring(0, noDisturbTime.indexOf(","));
			// Each position is compared with the day digits. setChecked(true) fires the listeners
			// above, which also update the weekday fields and show the time section.
			for(int j= 0;j<substring.length();j++) {
				if(substring.substring(0,j+1).equals("1")) {
					checkDay1.setChecked(true);	
				}
				if(substring.substring(0 +j,j+1).equals("2")) {
					checkDay2.setChecked(true);	
				}
				if(substring.substring(0 +j,j+1).equals("3")) {
					checkDay3.setChecked(true);	
				}
				if(substring.substring(0 +j,j+1).equals("4")) {
					checkDay4.setChecked(true);	
				}
				if(substring.substring(0 +j,j+1).equals("5")) {
					checkDay5.setChecked(true);	
				}
				if(substring.substring(0 +j,j+1).equals("6")) {
					checkDay6.setChecked(true);	
				}
				if(substring.substring(0 +j,j+1).equals("7")) {
					checkDay7.setChecked(true);	
				}
			}
			// Everything from the first comma on has its non-digits stripped, leaving 8 digits per
			// range. For example, ",0800-1200,1400-1800" becomes "0800120014001800" (16 digits),
			// so timeyi shows "08:00—12:00" and timeer shows "14:00—18:00". A length other than 8,
			// 16 or 24 leaves all three labels untouched.
			String trim = noDisturbTime.substring(noDisturbTime.indexOf(","));
			String regEx = "[^0-9]";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(trim);
			String shiduan = m.replaceAll("").trim().toString();
			Log.e("aaaa", shiduan.toString().length()+":"+shiduan);
			if(shiduan.length() == 8) {
				timeyi.setText(shiduan.substring(0, 2)+":"+shiduan.substring(2, 4)+"—"+shiduan.substring(4,6)+":"+shiduan.substring(6, 8));
			}else if(shiduan.length() == 16){
				timeyi.setText(shiduan.substring(0, 2)+":"+shiduan.substring(2, 4)+"—"+shiduan.substring(4,6)+":"+shiduan.substring(6, 8));
				timeer.setText(shiduan.substring(8, 10)+":"+shiduan.substring(10, 12)+"—"+shiduan.substring(12,14)+":"+shiduan.substring(14, 16));
			}else if(shiduan.length() == 24) {
				timeyi.setText(shiduan.substring(0, 2)+":"+shiduan.substring(2, 4)+"—"+shiduan.substring(4,6)+":"+shiduan.substring(6, 8));
				timeer.setText(shiduan.substring(8, 10)+":"+shiduan.substring(10, 12)+"—"+shiduan.substring(12,14)+":"+shiduan.substring(14, 16));
				timesan.setText(shiduan.substring(16, 18)+":"+shiduan.substring(18, 20)+"—"+shiduan.substring(20,22)+":"+shiduan.substring(22, 24));
			}
			// Family numbers are stored as 11-digit numbers separated by single commas, so 1, 2
			// and 3 numbers give lengths 11, 23 and 35. Each substring skips the comma at index 11
			// or 23. Any other length fills no field.
			String framilyPhone = device.getFamilyNumber().toString();
			if(device.getFamilyNumber().length() == 11) {
			familyPhoneOne.setText(""+device.getFamilyNumber());
			}else if(device.getFamilyNumber().length() == 23) {
				familyPhoneOne.setText(""+framilyPhone.substring(0, 11));
				familyPhoneTwo.setText(""+framilyPhone.substring(12,23));
			}else if(device.getFamilyNumber().length() == 35) {
				familyPhoneOne.setText(""+framilyPhone.substring(0, 11));
				familyPhoneTwo.setText(""+framilyPhone.substring(12,23));
				familyPhoneThree.setText(""+framilyPhone.substring(24,35));
			}
			// Whitelist numbers use the same layout extended to five entries, with lengths 11, 23,
			// 35, 47 and 59.
			String wPhone = device.getWhiteNumber().toString();
			if(device.getWhiteNumber().length() == 11) {
				whitePhoneOne.setText(""+device.getWhiteNumber());
				}else if(device.getWhiteNumber().length() == 23) {
					whitePhoneOne.setText(""+wPhone.substring(0, 11));
					whitePhoneTwo.setText(""+wPhone.substring(12,23));
				}else if(device.getWhiteNumber().length() == 35) {
					whitePhoneOne.setText(""+wPhone.substring(0, 11));
					whitePhoneTwo.setText(""+wPhone.substring(12,23));
					whitePhoneThree.setText(""+wPhone.substring(24,35));
				}else if(device.getWhiteNumber().length() == 47) {
					whitePhoneOne.setText(""+wPhone.substring(0, 11));
					whitePhoneTwo.setText(""+wPhone.substring(12,23));
					whitePhoneThree.setText(""+wPhone.substring(24,35));
					whitePhoneFour.setText(""+wPhone.substring(36,47));
				}else if(device.getWhiteNumber().length() == 59) {
					whitePhoneOne.setText(""+wPhone.substring(0, 11));
					whitePhoneTwo.setText(""+wPhone.substring(12,23));
					whitePhoneThree.setText(""+wPhone.substring(24,35));
					whitePhoneFour.setText(""+wPhone.substring(36,47));
					whitePhoneFive.setText(""+wPhone.substring(48,59));
				}
			if (device.getSn() != null) {
				tv_deviceSN.setText(device.getSn());
			}
			if (device.getPhone() != null) {
				et_devicePhone.setText(device.getPhone());
			}
			if (device.getName() != null) {
				et_name.setText(device.getName());
			}
			if (device.getContact() != null) {
				et_AlarmPhone.setText(device.getContact());
			}
			// Zero is treated as not set, so the field is left empty rather than showing "0".
			if (device.getWeight() != 0) {
				et_weight.setText(String.valueOf(device.getWeight()));
			}
			if (device.getHeight() != 0) {
				et_height.setText(String.valueOf(device.getHeight()));
			}
			// Values with at most 10 decimal digits are taken as seconds and scaled to
			// milliseconds only for display; e.g. 946684800 becomes 946684800000. shengRi is then
			// set back to the raw stored value, so submit resends it unchanged unless a new date
			// is picked.
			if (device.getBirth() != 0) {
				shengRi = device.getBirth();
				if (shengRi > 0) {
					Log.i("shengri", "initview" + shengRi);
					if (String.valueOf(shengRi).length() <= 10) {

						shengRi = shengRi * 1000l;
					}
					java.util.Date date = new java.util.Date(shengRi);
					shengRi = device.getBirth();
					// The "yyyy/MM/dd" form is what itemSelectBri_Click splits on "/" to preset
					// the date picker.
					java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy/MM/dd");
					String birth = sdf.format(date);
					et_birthday.setText(birth);
				}
			}
			// Only 1 ("男") and 2 ("女") change the label; any other value leaves it as it was.
			if (device.getGender() != 0) {
				if (device.getGender() == 1) {
					et_sex.setText("男");
				} else if (device.getGender() == 2) {
					et_sex.setText("女");
				}
			}
			

		}
		// Delayed by 100 ms so the scroll runs after the newly filled form has been laid out.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		}, 100);

		findViewById(R.id.bind_mobile_accept).setOnClickListener(this);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	/**
	 * Opens a date picker preset to the date in the birthday label, or to today when the label is
	 * empty. The label's month is 1-based, so 1 is subtracted for the picker.
	 */
	public void itemSelectBri_Click(View v) {
		final Calendar c = Calendar.getInstance();

		int iyear = c.get(Calendar.YEAR);
		int imonth = c.get(Calendar.MONTH);
		int idayOfMouth = c.get(Calendar.DAY_OF_MONTH);

		String m_strBirth = String.valueOf(et_birthday.getText());
		if (m_strBirth != null && !m_strBirth.equals("")) {
			String[] times = m_strBirth.split("/");
			iyear = Integer.valueOf(times[0]);
			imonth = Integer.valueOf(times[1]) - 1;
			idayOfMouth = Integer.valueOf(times[2]);
		}


		MyDatePickerDialog dialog = new MyDatePickerDialog(this, new OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
				// Month and day are not zero-padded, e.g. "2010/3/5"; Integer.valueOf in the
				// preset code still reads this form.
				birthDay = year + "/" + (month + 1) + "/" + dayOfMonth;

				// c still holds the current time of day from getInstance, so the stored seconds
				// value is the picked date at that time of day.
				c.set(year, month, dayOfMonth);
				long picked = c.getTimeInMillis() / 1000;
				Log.i("shengri", "dialog" + picked);

				// A date after now is rejected with a toast, and the label and birthday keep their
				// previous values.
				if ((picked - System.currentTimeMillis() / 1000) > 0) {
					Toast.makeText(DeviceOptionPersonModify.this, "输入信息有误,请重新输入", Toast.LENGTH_SHORT).show();
					return;
				}

				shengRi = picked;
				et_birthday.setText(birthDay);

			}
		}, iyear, imonth, idayOfMouth);

		// The cancel button only closes the dialog; shengRi and the label keep their values.
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	public void btnBack_Click(View v) {
		this.finish();
	}

	/**
	 * Required fields are checked in order (name, birthday label, height, weight); the first empty
	 * one shows a toast and nothing is sent. After that the device object is updated, every filled
	 * phone number is checked, and only when all pass is the request started.
	 */
	public void btnSubmit_Click() {

		invalidPhoneFlag = 0;
		final String userName = et_name.getText().toString();
		final String height = et_height.getText().toString();
		final String weight = et_weight.getText().toString();
		final String alarmPhone = et_AlarmPhone.getText().toString();
		final String devicePhone = et_devicePhone.getText().toString();
		String familyPhoneOnee = familyPhoneOne.getText().toString();
		String familyPhoneTwoo = familyPhoneTwo.getText().toString();
		String familyPhoneThreee = familyPhoneThree.getText().toString();
		
		String whitePhoneOnee = whitePhoneOne.getText().toString();
		String whitePhoneTwoo = whitePhoneTwo.getText().toString();
		String whitePhoneThreee = whitePhoneThree.getText().toString();
		String whitePhoneFourr = whitePhoneFour.getText().toString();
		String whitePhoneFivee = whitePhoneFive.getText().toString();
		
		// Any label other than "女" counts as male (1), including an empty one.
		int tmp_sex;
		if (et_sex.getText().toString().equals("女")) {
			tmp_sex = 2;
		} else if (et_sex.getText().toString().equals("男")) {
			tmp_sex = 1;
		} else {
			tmp_sex = 1;
		}
		final int sex = tmp_sex;

		if (TextUtils.isEmpty(userName)) {
			Toast.makeText(this, "用户名不能为空!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(et_birthday.getText().toString())) {
			Toast.makeText(this, "生日不能为空!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(height)) {
			Toast.makeText(this, "身高不能为空!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(weight)) {
			Toast.makeText(this, "体重不能为空!", Toast.LENGTH_SHORT).show();
		} 
		else {
			// Filled fields are joined with single commas whatever their length. For example,
			// "13800000000"+"13900000000" gives "13800000000,13900000000".
			final String s1 = joinPhones(familyPhoneOnee, familyPhoneTwoo, familyPhoneThreee);
			// Same rule as the family numbers for up to five entries.
			final String s2 = joinPhones(whitePhoneOnee, whitePhoneTwoo, whitePhoneThreee, whitePhoneFourr, whitePhoneFivee);
			// Each label has the form "HH:MM—HH:MM" and becomes 8 digits once non-digits are
			// removed. For example, "08:00—12:00" gives "08001200", so the start hour is "08", the
			// start minute "00", the end hour "12" and the end minute "00".
			String string_yi = timeyi.getText().toString();
			String string_er = timeer.getText().toString();
			String string_san = timesan.getText().toString();
			String regEx = "[^0-9]";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(string_yi);
			Matcher mer = p.matcher(string_er);
			Matcher msan = p.matcher(string_san);
			String stringyi = m.replaceAll("").trim().toString();
			String stringer = mer.replaceAll("").trim().toString();
			String stringsan = msan.replaceAll("").trim().toString();
			String qhour = stringyi.substring(0, 2);
			String qfen = stringyi.substring(2, 4);
			String zhour = stringyi.substring(4, 6);
			String zfen = stringyi.substring(6, 8);
			
			String qhour2 = stringer.substring(0, 2);
			String qfen2 = stringer.substring(2, 4);
			String zhour2 = stringer.substring(4, 6);
			String zfen2 = stringer.substring(6, 8);
			
			String qhour3 = stringsan.substring(0, 2);
			String qfen3 = stringsan.substring(2, 4);
			String zhour3 = stringsan.substring(4, 6);
			String zfen3 = stringsan.substring(6, 8);
			
			String weekdaySelection = weekdayOne+weekdayTwo+weekdayThree+weekdayFour+weekdayFive+weekdaySix+weekdaySeven;
			// A filled label is 11 characters long, so the combined length of 11, 22 or 33 selects
			// one, two or three ranges. For example, days "135" with two labels give
			// "135,0800-1200,1400-1800".
			String shiduan = string_yi+string_er+string_san;
			 scheduleString = "";
			if(weekdaySelection.length() > 0 ) {
		
				if(shiduan.length() == 11) {
					scheduleString = weekdayOne+weekdayTwo+weekdayThree+weekdayFour+weekdayFive+weekdaySix+weekdaySeven+","
							+qhour+qfen +"-"+ zhour + zfen  ;
				}else if(shiduan.length() == 22) {
					scheduleString = weekdayOne+weekdayTwo+weekdayThree+weekdayFour+weekdayFive+weekdaySix+weekdaySeven+","
							+qhour+qfen +"-"+ zhour + zfen +","
							+qhour2+qfen2 +"-"+ zhour2 + zfen2 ;
				}else if(shiduan.length() == 33) {
					scheduleString = weekdayOne+weekdayTwo+weekdayThree+weekdayFour+weekdayFive+weekdaySix+weekdaySeven+","
							+qhour+qfen +"-"+ zhour + zfen +","
							+qhour2+qfen2 +"-"+ zhour2 + zfen2+","
							+qhour3+qfen3 +"-"+ zhour3 + zfen3 ;
					
					
				}
			}

			// The local device is updated before the phone checks; this object is what is returned
			// to the caller on success.
			device.setName(userName);
			device.setBirth(shengRi);

			if (!TextUtils.isEmpty(devicePhone))
				device.setPhone(devicePhone);
			if (!TextUtils.isEmpty(alarmPhone))
				device.setContact(alarmPhone);

			device.setWeight(Integer.parseInt(weight));
			device.setHeight(Integer.parseInt(height));
			device.setGender(sex);
			
			// Empty fields are skipped; each filled family or whitelist number must pass
			// isMobileNO.
			if (familyPhoneOnee.length() > 0) {
	            if (!isMobileNO(familyPhoneOnee)) {
	                invalidPhoneFlag = 1;
	            }
	        }
			if (familyPhoneTwoo.length() > 0) {
                if (!isMobileNO(familyPhoneTwoo)) {
                    invalidPhoneFlag = 1;
                }
            }
			if (familyPhoneThreee.length() > 0) {
				if (!isMobileNO(familyPhoneThreee)) {
					invalidPhoneFlag = 1;
				}
			}
			if (whitePhoneOnee.length() > 0) {
                if (!isMobileNO(whitePhoneOnee)) {
                    invalidPhoneFlag = 1;
                }
            }
            if (whitePhoneTwoo.length() > 0) {
                if (!isMobileNO(whitePhoneTwoo)) {
                    invalidPhoneFlag = 1;
                }
            }
            if (whitePhoneThreee.length() > 0) {
                if (!isMobileNO(whitePhoneThreee)) {
                    invalidPhoneFlag = 1;
                }
            }
            if (whitePhoneFourr.length() > 0) {
                if (!isMobileNO(whitePhoneFourr)) {
                    invalidPhoneFlag = 1;
                }
            }
            if (whitePhoneFivee.length() > 0) {
                if (!isMobileNO(whitePhoneFivee)) {
                    invalidPhoneFlag = 1;
                }
            }
           
            // When a number is rejected, only a toast is shown and no request is sent.
            if (invalidPhoneFlag == 1){
            	Toast.makeText(this, "手机号输入有误！", Toast.LENGTH_SHORT).show();
            	} else {
            		Log.e("mmmmm", scheduleString);
            		// The blocking API call runs off the main thread. Toasts go through
            		// runOnUiThread, and a non-null reply goes through the handler.
            		new Thread() {
                		public void run() {
                			if (user == null) {
                				// toasts must be shown on the UI thread
                				runOnUiThread(new Runnable() {
                					@Override
                					public void run() {
                						Toast.makeText(DeviceOptionPersonModify.this, "获取用户信息失败，无法完善设备信息!", Toast.LENGTH_SHORT).show();
                					}
                				});
                				return;
                			}
                			
                			// The birthday is sent as the decimal string of shengRi, and height
                			// and weight are parsed again from the captured text.
                			JSONObject result = ClientAPI.perfectDeviceInfoForPerson( String.valueOf(user.getId()), device.getSn(), devicePhone, user.getToken()
                					, photoData, userName, String.valueOf(shengRi),
                					sex, Integer.parseInt(height), Integer.parseInt(weight), alarmPhone, tick ,
                					speed_threshold , speeding_switch,fence_warning_switch,
                					s1, s2,scheduleString);
                			
                			if (result == null) {
                				runOnUiThread(new Runnable() {
                					@Override
                					public void run() {
                						Toast.makeText(DeviceOptionPersonModify.this, "网络错误,完善设备信息失败!", Toast.LENGTH_SHORT).show();
                					}
                				});
                				return;
                			} else {
                				// sendMessage queues the reply onto the main thread, where
                				// NetworkResponseHandler reads it.
                				if (networkResponseHandler != null) {
                					Message msg = new Message();
                					msg.obj = result;
                					networkResponseHandler.sendMessage(msg);
                				}
                			}
                		};
                	}.start();
            }
		}
		
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_mobile_accept:
			btnSubmit_Click();
			break;

		// The dialog is shown first and then filled with the two options. onPick writes the chosen
		// text into et_sex, and btnSubmit_Click maps that text to 1 or 2.
		case R.id.et_sex:
			dialog.show();
			dialog.setPickerListener(this);
			dialog.setTitle("性别");

			dialog.setPositiveButton("确定");
			List<String> content = new ArrayList<String>();
			content.add("男");
			content.add("女");
			dialog.setTextContent(content);

			break;
		}
	}

	@Override
	public void onPick(String text) {
		et_sex.setText(text);
	}
	
	/**
	 * The number may start with 0, 86 or 17951, then must have 13x, 14x, 15x, 17x or 18x followed
	 * by exactly 8 digits. For example, "13800000000" and "8613800000000" match, while
	 * "12345678901" does not because 12 is not an allowed prefix.
	 */
	public static boolean isMobileNO(String mobiles) {
        Pattern p = Pattern
                .compile("^(0|86|17951)?(13[0-9]|15[0-9]|17[0-9]|18[0-9]|14[0-9])[0-9]{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

	/**
	 * Drops empty entries and joins the rest with commas, e.g. ("", "13900000000", "") gives
	 * "13900000000". When every entry is empty, the result is "".
	 */
	private static String joinPhones(String... phones) {
		List<String> filled = new ArrayList<String>();
		for (String phone : phones) {
			if (phone.length() > 0) {
				filled.add(phone);
			}
		}
		return TextUtils.join(",", filled);
	}
	
	/**
	 * Builds a new dialog on every call, with start and end 24-hour time pickers preset from the
	 * label chosen by timeSlotIndex. OK writes the zero-padded range back into that label; getHour
	 * and setHour need API 23, as the annotation marks.
	 */
	@TargetApi(23)
            
    private void showName() {
        dialog1 = new Dialog(this);
     inflate1 = LayoutInflater.from(this).inflate(R.layout.timepicker_layout,null);
        dialog1.setCanceledOnTouchOutside(true);
        Button btn_canel = (Button) inflate1.findViewById(R.id.btn_canle);
        final TimePicker timePicker = (TimePicker) inflate1.findViewById(R.id.time_picker);
        final TimePicker timePickertwo = (TimePicker) inflate1.findViewById(R.id.time_pickertwo);
        Button btn_ok = (Button) inflate1.findViewById(R.id.btn_ok);
        dialog1.setContentView(inflate1);
        Window dialogWindow = dialog1.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
        dialog1.show();
        btn_ok.setOnClickListener(new OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {

                startHour = timePicker.getHour();
                startMinute = timePicker.getMinute();
                endHour =  timePickertwo.getHour();
                endMinute =  timePickertwo.getMinute();
            String s = String.valueOf(startHour);
            String s1 = String.valueOf(startMinute);
            String s2 = String.valueOf(endHour);
            String s3 = String.valueOf(endMinute);
            // Padding keeps every label exactly 11 characters, e.g. 8:05 to 18:30 becomes
            // "08:05—18:30". btnSubmit_Click and the preset code both rely on this when they slice
            // by fixed positions.
            if(s.length() == 1) {
            	s = "0"+s;
            }
            if(s1.length() == 1) {
            	s1 = "0"+ s1;
            }if(s2.length() == 1) {
            	s2 = "0"+s2;
            }if(s3.length() == 1) {
            	s3 = "0"+s3;
            }
            if(timeSlotIndex == 1) {
            	timeyi.setText((s+":"+s1)+"—"+(s2+":"+s3));
            }else if(timeSlotIndex == 2) {
            	timeer.setText(s +":"+ s1+"—"+s2 +":"+s3);
            }else if(timeSlotIndex == 3) {
            	timesan.setText(s +":"+ s1+"—"+s2 +":"+s3);
            }
                dialog1.dismiss();
                Log.e("mmm" , s +":"+ s1+"—"+s2 +":"+s3);
            }
        });

        btn_canel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	dialog1.dismiss();
            }
        });
       
        // Keeps the pickers' child views from taking focus.
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        timePicker.setIs24HourView(true);
        timePickertwo.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        timePickertwo.setIs24HourView(true);
        if(timeSlotIndex == 1) {
        timeText = timeyi.getText().toString();
        }else if(timeSlotIndex == 2) {
        	timeText = timeer.getText().toString();
        }else if(timeSlotIndex == 3) {
        	timeText = timesan.getText().toString();
        }
       
        // An empty label leaves both pickers at their default time. Otherwise the label's 8 digits
        // are split the same way btnSubmit_Click splits them.
        if(timeText.length() >0) {
        	final String regEx = "[^0-9]";
           Pattern p = Pattern.compile(regEx);
           String shiduan = p.matcher(timeText).replaceAll("").trim().toString();
        	   
           int qhour = Integer.parseInt(shiduan.substring(0, 2));
           int qfen = Integer.parseInt(shiduan.substring(2, 4));
           int zhour = Integer.parseInt(shiduan.substring(4, 6));
           int zfen = Integer.parseInt(shiduan.substring(6, 8));
           timePicker.setHour(qhour);
           timePickertwo.setHour(zhour);
           timePicker.setMinute(qfen);
           timePickertwo.setMinute(zfen);
        	 
        }
    }
	 /**
	  * Fetches device data for the signed-in user. doInBackground returns null when there is no
	  * user, and onPostExecute then shows the Intent's device.
	  */
	 public class DeviceListsTask extends AsyncTask<Void, Void, JSONObject> {

			private JSONObject object = null;

			@Override
			protected JSONObject doInBackground(Void... arg0) {
				if (user != null) {
					long userId = user.getId();
					String token = user.getToken();
					object = ClientAPI.getDevice(String.valueOf(userId), token, "-1", "-1", sn);
					return object;
				}
				return null;
			}

			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				System.out.println("------我是设备列表" + result);
				boolean shown = false;

				if (result != null) {
					List<Device> devicesListInfo = DeviceJsonUtils.getDevicesListInfo(result);

					if (devicesListInfo != null) {
						for (int i = 0; i < devicesListInfo.size(); i++) {
							// The first server entry whose sn matches replaces the Intent's device
							// before the form is filled.
							if (devicesListInfo.get(i).getSn().equals(device.getSn())) {
								device = devicesListInfo.get(i);
								initview();
								shown = true;
							}
						}
					}
				}
				// Without a matching device from the server, the form shows the device from the
				// Intent.
				if (!shown) {
					initview();
				}
			}
		}
	 
		/**
		 * Expects a reply of the form {"protocol":[{"ret":..,"desc":..}]}. When ret is 1, it
		 * returns the updated device as the "device" extra with RESULT_OK and finishes. Otherwise
		 * it toasts the server's desc. A JSONException is only printed.
		 */
		class NetworkResponseHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {
				try {
					JSONObject obj = (JSONObject) msg.obj;
					System.out.println("完善信息的结果:" + obj);
					JSONArray array = obj.optJSONArray("protocol");

					JSONObject protocolObj = array.getJSONObject(0);
					int ret = protocolObj.optInt("ret");

					protocolObj.optInt("cmd");

					protocolObj.optString("sn");
					String desc = protocolObj.optString("desc");

					if (ret == 1) {
						Toast.makeText(DeviceOptionPersonModify.this, "完善设备信息成功!", Toast.LENGTH_SHORT).show();
						
						Intent intent = new Intent();
						intent.putExtra("device", device);
						DeviceOptionPersonModify.this.setResult(RESULT_OK, intent);
						DeviceOptionPersonModify.this.finish();
					} else {
						Toast.makeText(DeviceOptionPersonModify.this, desc, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

}
