/*
 * Collects a pet's profile for a freshly bound tracker and sends it to the server. Breed and photo
 * come back from child activities through onActivityResult. Sex and size come from bottom pickers,
 * and birthday comes from a date dialog that keeps it in shengRi as seconds. submit checks the
 * fields on the UI thread, then a worker thread parses the numbers and calls ClientAPI, and a
 * non-null reply is passed to NetworkResponseHandler on the main thread. When the reply reports
 * success, the activity either uploads the chosen photo through UpLoadIconTask and then finishes,
 * or finishes at once, in both cases with result code 1003.
 */
package com.weldarix.jalbetix.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbetix.tracker.ImageLoaderHelper;
import com.jalbetix.tracker.R;
import com.jalbetix.tracker.component.BottomPickerDialog;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.commons.NetWorkUtil;
import com.weldarix.jalbetix.custom_views.MyDatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BindDevicePerfectPetInfo extends Activity implements View.OnClickListener {

	private Handler mHandler = new Handler();
	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may show toasts and finish the activity.
	 */
	private NetworkResponseHandler networkResponseHandler = new NetworkResponseHandler();

	private EditText et_petName, et_shoulderHeight, et_weight;
	private TextView et_breed, et_birthday, et_type, et_sex;
	private ImageView iv_photo;
	private TextView tv_title;
	private String infoPet;
	private String device_sn;
	private User user;
	/**
	 * Set only by a request-code-3 result; while it stays null, a successful submit finishes
	 * without any icon upload.
	 */
	private byte[] photoData = null;
	private String birthDay;
	private RadioButton rb_male, rb_female;
	public final static int REQUEST_CODE_CLIP = 1;
	private boolean upBirthday = true;
	private int year = -1, month = -1, dayOfMonth = -1;
	/**
	 * Birthday in Unix seconds, sent to the server as-is; stays 0 until a date not in the future
	 * is picked.
	 */
	private long shengRi = 0;
	/**
	 * 性别选择和 种类选择
	 */
	private BottomPickerDialog sexPickerDialog;
	private BottomPickerDialog typePickerDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bind_device_perfect_pet_info);
		final ScrollView mScrollView = (ScrollView) findViewById(R.id.scroll);

		tv_title = (TextView) findViewById(R.id.jalbetix_bingequp_text_bindequip);
		// The title shows the same device_sn extra that is later stored in device_sn and sent with
		// the breed lookup and the submit.
		tv_title.setText(getIntent().getStringExtra("device_sn"));

		
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		iv_photo.setOnClickListener(this);

		et_petName = (EditText) findViewById(R.id.et_petName);
		et_breed = (TextView) findViewById(R.id.et_breed);
		et_breed.setOnClickListener(this);
		et_type = (TextView) findViewById(R.id.et_type);
		et_sex = (TextView) findViewById(R.id.et_sex);
		et_birthday = (TextView) findViewById(R.id.et_birthday);
		et_shoulderHeight = (EditText) findViewById(R.id.et_shoulderHeight);
		et_weight = (EditText) findViewById(R.id.et_weight);
		device_sn = getIntent().getStringExtra("device_sn");
		
		findViewById(R.id.jalbetix_bingequp_imgbtn_goback).setVisibility(View.GONE);

		findViewById(R.id.jalbetix_bingequp_imgbtn_complete).setOnClickListener(this);
		
		et_birthday.setOnClickListener(this);
		et_type.setOnClickListener(this);
		et_sex.setOnClickListener(this);
		
		user = ((MyApplication) getApplication()).getUser_2();

		// Posted with a 100 ms delay instead of being called directly, so the scroll runs after
		// onCreate has returned.
		mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(View.FOCUS_DOWN);
            }
        }, 100);
		
		// Each dialog is created once and reused; every tap on its field refills the options and
		// the listener before the user picks.
		sexPickerDialog = new BottomPickerDialog(this);
		typePickerDialog = new BottomPickerDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jalbetix_bingequp_imgbtn_goback:
			finish();
			break;
		case R.id.jalbetix_bingequp_imgbtn_complete:
			submit();
			break;
		case R.id.et_birthday:
			selectBirthday();
			break;
		case R.id.iv_photo:
			Intent intent_select_photo = new Intent(this,
					BindSettingPetPhoto.class);
			// Request code 3 pairs with the photo branch of onActivityResult.
			intent_select_photo.putExtra("type", 2);
			startActivityForResult(intent_select_photo, 3);
			break;
		case R.id.et_breed:
			Intent petBreed = new Intent(this, SelcectINfo.class);
			// The breed extra is always a string, the current text or an empty one, never null.
			if (!TextUtils.isEmpty(et_breed.getText().toString())) {
				petBreed.putExtra("breed", et_breed.getText().toString());
			} else {
				petBreed.putExtra("breed", "");
			}
			petBreed.putExtra("flag", 2);
			petBreed.putExtra("device_sn", device_sn);
			petBreed.putExtra("key", "string");
			// Request code 1 pairs with the breed branch of onActivityResult.
			startActivityForResult(petBreed, 1);
			break;
		case R.id.et_sex:
			// The chosen label is copied into et_sex by sexPickerListener; submit sends sex 2 only
			// when that text equals the second label, otherwise 1.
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
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled child leaves all fields as they were. Both
		// children must return a bundle under "bun"; "info1" is read for every request code but
		// shown only for code 1.
		switch (resultCode) {
		case RESULT_OK:
			Bundle bundle = data.getBundleExtra("bun");
			infoPet = bundle.getString("info1");
			if (requestCode == 1) et_breed.setText(infoPet);
			if (requestCode == 3) {
				photoData = bundle.getByteArray("photo");
				// The preview decodes the whole array, and the same bytes are later uploaded by
				// UpLoadIconTask.
				iv_photo.setImageBitmap(BitmapFactory.decodeByteArray(photoData, 0,photoData.length));
			}

			break;
		}
	}

	private void selectBirthday() {
		// c starts at the current date and time, and only year, month and day are replaced later,
		// so the picked instant keeps the current time of day.
		final Calendar c = Calendar.getInstance();
		MyDatePickerDialog d = new MyDatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, so index 0 with day 5 is shown as year/1/5.
						birthDay = year + "/" + (monthOfYear + 1) + "/"+ dayOfMonth;
						c.set(year, monthOfYear, dayOfMonth);
						long picked = c.getTimeInMillis() / 1000;
						// Because c keeps the current time of day, picking today gives a value at
						// or just before now and is accepted. A later day is rejected, which
						// leaves both shengRi and the field text unchanged.
						if ((picked - System.currentTimeMillis() / 1000) > 0) {
							Toast.makeText(BindDevicePerfectPetInfo.this, "输入信息有误,请重新输入", Toast.LENGTH_SHORT)
									.show();
						} else {
							shengRi = picked;
							et_birthday.setText(birthDay);
						}
						System.out.println("hello我是生日哦" + shengRi + "    "+ c.getTime().toString());
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.setButton(DatePickerDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		d.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void submit() {
		final String petName = et_petName.getText().toString();
		final String breed = et_breed.getText().toString();
		final String birthday = et_birthday.getText().toString();
		final String shoulderHeight = et_shoulderHeight.getText().toString();
		final String weight = et_weight.getText().toString();
		// Sex defaults to 1 and becomes 2 only for an exact match with the second picker label, so
		// an untouched field sends 1.
		int tmp_sex = 1;
		String tmp_tixin = et_type.getText().toString();
		if(et_sex.getText().toString().equals("女孩"))
			tmp_sex = 2;
		final String petFigure = tmp_tixin;
		final int sex = tmp_sex;
		// The first empty field wins and stops the submit. The network check runs last, so no
		// request starts unless all five fields are filled. Type and sex are not required.
		if (TextUtils.isEmpty(petName)) {
			Toast.makeText(BindDevicePerfectPetInfo.this, "宠物名字不能为空!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(breed)) {
			Toast.makeText(BindDevicePerfectPetInfo.this, "宠物品种不能为空!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(birthday)) {
			Toast.makeText(BindDevicePerfectPetInfo.this, "宠物生日不能为空!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(shoulderHeight)) {
			Toast.makeText(BindDevicePerfectPetInfo.this, "宠物肩高不能为空!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(weight)) {
			Toast.makeText(BindDevicePerfectPetInfo.this, "宠物体重不能为空!", Toast.LENGTH_SHORT).show();
		} else if (!new NetWorkUtil().isNetworkAvailable(BindDevicePerfectPetInfo.this)) {
			Toast.makeText(BindDevicePerfectPetInfo.this, "网络连接错误，请检查网络设置", Toast.LENGTH_SHORT).show();
		} else {
			// The blocking ClientAPI call runs on a plain thread. Every toast from it is sent back
			// through runOnUiThread, and the success path goes through networkResponseHandler.
			new Thread() {
				@Override
				public void run() {
					if (user != null) {
						int heightValue, weightValue;
						try {
							// Whole numbers only: "12.5" or "12cm" throws here, shows the
							// input-error toast and sends nothing.
							heightValue = Integer.parseInt(shoulderHeight);
							weightValue = Integer.parseInt(weight);
						} catch (NumberFormatException e) {
							BindDevicePerfectPetInfo.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(BindDevicePerfectPetInfo.this, "输入信息有误,请重新输入", Toast.LENGTH_SHORT).show();
								}
							});
							return;
						}
						// shengRi is sent instead of the birthday text. SIM and phone are read
						// from the launching intent and are null when the caller did not pass
						// them.
						JSONObject result = ClientAPI.perfectDeviceInfoForPef(String.valueOf(user.getId()), device_sn,
								user.getToken(), null, petName, breed,
								petFigure, shengRi, sex, 
								heightValue, weightValue, 
								getIntent().getStringExtra("SIM"), getIntent().getStringExtra("phone"), 0);
						if (result == null) {
							// Toasts must be shown on the UI thread
							BindDevicePerfectPetInfo.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(BindDevicePerfectPetInfo.this, "网络错误,完善设备信息失败!", Toast.LENGTH_SHORT).show();
								}
							});
						} else if (networkResponseHandler != null) {
							// msg.obj carries the raw JSON reply to handleMessage on the main
							// thread.
							Message msg = new Message();
							msg.obj = result;
							networkResponseHandler.sendMessage(msg);
						}
					} else {
						BindDevicePerfectPetInfo.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(BindDevicePerfectPetInfo.this, "获取用户信息失败，无法完善设备信息!", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}.start();
		}
	}

	/**
	 * Runs only after a successful submit while photoData is set. The upload happens in the
	 * background and the activity finishes when the upload returns.
	 */
	class UpLoadIconTask extends AsyncTask<Void, Void, JSONObject> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(Void... arg0) {
			// Identifies the device by the device_sn extra of the launching intent and
			// authenticates with the user's id and token; the photo bytes are sent alongside.
			HashMap<String,String> param = new HashMap<String, String>();
			param.put("user_id", String.valueOf(user.getId()));
			param.put("token", user.getToken());
			param.put("device_sn", getIntent().getStringExtra("device_sn"));
			JSONObject object = ClientAPI.uploadIcon(ClientAPI.API_POINT_DEVICE_IMAGE, 
					param, photoData);
			if (object == null) {
				object = null;
			} else {
				String urlPicture;
				urlPicture = ClientAPI.API_IMAGE_URL+ getIntent().getStringExtra("device_sn") + ".jpg";
				// On a non-null reply, the image loader's cache entry for the device picture URL
				// (image base plus serial plus ".jpg") is removed.
				ImageLoaderHelper.getImageLoader().deleteCache(urlPicture);
			}
			return object;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The activity finishes with 1003 whatever the upload returned, a null reply included.
			setResult(1003);
			finish();
		}
	}

	class NetworkResponseHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {
				
				JSONObject obj = (JSONObject) msg.obj;
				System.out.println("完善信息的结果:" + obj);
				// The reply is expected to hold a "protocol" array, and only its first entry is
				// read.
				JSONObject protocol = obj.optJSONArray("protocol").getJSONObject(0);
				int pret = protocol.optInt("ret");
				int pcmd = protocol.optInt("cmd");
				String psn = protocol.optString("sn");
				String pdesc = protocol.optString("desc");
				// Only ret 1 counts as success. Any other value shows the server's desc and keeps
				// the activity open, so the user can edit and submit again.
				if (pret == 1) {
					Toast.makeText(BindDevicePerfectPetInfo.this, "完善设备信息成功!", Toast.LENGTH_SHORT).show();
					if (photoData != null) {
						new UpLoadIconTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						setResult(1003);
						finish();
					}
				} else {
					Toast.makeText(BindDevicePerfectPetInfo.this, pdesc, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 性别选择的监听事件
	 */
	private BottomPickerDialog.ContentPickerListener sexPickerListener = new BottomPickerDialog.ContentPickerListener() {
		
		@Override
		public void onPick(String name) {
			// The picked label is stored as display text, and submit compares that text to decide
			// the sex value.
			et_sex.setText(name);
		}
	};
	
	/**
	 * 种类选择的监听事件
	 */
	private BottomPickerDialog.ContentPickerListener typePickerListener = new BottomPickerDialog.ContentPickerListener() {
		
		@Override
		public void onPick(String name) {
			// The size label is sent verbatim as the pet figure in submit.
			et_type.setText(name);
		}
	};
	
}
