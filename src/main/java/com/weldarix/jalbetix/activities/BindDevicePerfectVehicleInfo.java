/*
 * Collects a vehicle's name, plate number, brand, model and an optional photo for the device whose
 * serial arrives in the "device_sn" extra, and sends them to the server. Brand, model and photo
 * come back from child screens through onActivityResult, which fills the fields and keeps the
 * photo bytes in photoData. submit validates the fields, then calls the server on a plain thread
 * and hands a non-null reply to NetworkResponseHandler on the main thread. On success the handler
 * either starts UpLoadIconTask to upload photoData or ends the screen directly; both paths set
 * result code 1003 before finishing.
 */
package com.weldarix.jalbetix.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbetix.tracker.ImageLoaderHelper;
import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.beans.Device;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.commons.NetWorkUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BindDevicePerfectVehicleInfo extends Activity implements View.OnClickListener{
	
	private TextView tv_title;
	private ImageView iv_vehiclePhoto;
	private EditText et_vehicleName;
	private EditText et_vehicleNumber;
	private TextView et_vehicleBrand;
	private EditText et_vehicleType;
	private ImageView ivPhoto;
	
	private User user;
	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled on
	 * the main looper, where Toasts and finish are allowed.
	 */
	private NetworkResponseHandler networkResponseHandler = new NetworkResponseHandler();
	//车辆照片数据
	private byte[] photoData = null;
	
	private boolean isSkip = true;
	private Handler mHandler = new Handler();
	
	private String huiKuiPinPai;
	
	//跳转到选择界面时候的车品牌
	private String pinPaiCar;
	
	private String carband;
	//跳转到选择界面时候的车型号
	private String xingHaoCar;
	
	//回会用的车型号
	private String carXingHao;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_device_perfect_vehicle_info);
		ScrollView mScrollView = (ScrollView)findViewById(R.id.scroll);
		tv_title = (TextView)findViewById(R.id.jalbetix_bingequp_text_bindequip);
		View goBack = findViewById(R.id.jalbetix_bingequp_imgbtn_goback);
		// The serial from the launching intent is shown as the title and is read again from the
		// intent when submitting and uploading.
		String device_sn = getIntent().getStringExtra("device_sn");
		tv_title.setText(device_sn);
		iv_vehiclePhoto = (ImageView)findViewById(R.id.iv_vehiclePhoto);
		et_vehicleName = (EditText)findViewById(R.id.et_vehicleName);
		et_vehicleNumber = (EditText)findViewById(R.id.et_vehicleNumber);
		
		//车品牌
		et_vehicleBrand = (TextView)findViewById(R.id.et_vehicleBrand);
		et_vehicleBrand.setOnClickListener(this);
		
		//车型号
		et_vehicleType = (EditText)findViewById(R.id.et_vehicleType);
		et_vehicleType.setOnClickListener(this);
		
		ivPhoto = (ImageView)findViewById(R.id.iv_vehiclePhoto);
		ivPhoto.setOnClickListener(this);
		
		findViewById(R.id.jalbetix_bingequp_imgbtn_goback).setOnClickListener(this);
		findViewById(R.id.jalbetix_bingequp_imgbtn_complete).setOnClickListener(this);
		// May be null; submit checks it on the worker thread before any request is made.
		user = ((MyApplication)getApplication()).getUser_2();
		goBack.setVisibility(View.GONE);
		
		
		// Scrolling is posted with a 100 ms delay so it runs after the views have been laid out,
		// letting the scroll view reach the bottom.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
				
			}
		}, 100);
		
		//如果传入了设备，则把已有的信息填入输入框
		Device device = (Device)getIntent().getSerializableExtra("device");
		// Without a "device" extra the fields start empty.
		if(device != null){
			et_vehicleName.setText(device.getName());
			et_vehicleBrand.setText(device.getCarBrand());
			et_vehicleNumber.setText(device.getCar());
			et_vehicleType.setText(device.getCarModel());
		}
	}

	@Override
	public void onClick(View v) {
		int vId=v.getId();
		
		if(vId==R.id.jalbetix_bingequp_imgbtn_goback){
			finish();
			
		}else if(vId==R.id.jalbetix_bingequp_imgbtn_complete){
			this.submit();
			
		}else if(vId==R.id.iv_vehiclePhoto){
			// Request code 3 is the one onActivityResult treats as a returned photo.
			Intent intent = new Intent(this,BindSettingPetPhoto.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 3);
			
		}else if(vId==R.id.et_vehicleBrand){
			//跳到选择车品牌和车型号的页面
			Intent intent = new Intent(this,SelcectINfo.class);
			intent.putExtra("key", "key");
			intent.putExtra("device_sn", getIntent().getStringExtra("device_sn"));
			intent.putExtra("pinPaiCar", pinPaiCar);
			intent.putExtra("carbrand", carband);
			intent.putExtra("pinpai", 8);
			startActivityForResult(intent, 8);
			isSkip = false;
		}
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replies are handled; a cancelled child screen leaves every field and
		// photoData unchanged.
		switch (resultCode) {
		case Activity.RESULT_OK:
			Bundle bun = data.getBundleExtra("bun");
			String carname = bun.getString("carname");
			
			if(bun != null){
				// "info1" is read into pinPaiCar for every request code before branching, so a
				// photo reply also overwrites it with whatever that key holds.
				pinPaiCar = bun.getString("info1");
				if(requestCode == 1){
					
					et_vehicleBrand.setText(pinPaiCar);
					huiKuiPinPai = pinPaiCar;
					carband = pinPaiCar;
						
				}else if(requestCode == 2){
					xingHaoCar = bun.getString("info1");
					
					et_vehicleType.setText(xingHaoCar);
					carXingHao = xingHaoCar;
					
				}else if(requestCode == 3){
					photoData = bun.getByteArray("photo");
					// The returned bytes are kept in photoData so that a successful submit later
					// uploads them.
					iv_vehiclePhoto.setImageBitmap(BitmapFactory.decodeByteArray(photoData, 0, photoData.length));
				}else if(requestCode == 8){
					et_vehicleBrand.setText(pinPaiCar);
					huiKuiPinPai = pinPaiCar;
					carband = pinPaiCar;
					// A reply without a model name clears the model field, so a new brand never
					// keeps an old model.
					if(carname != null && carname.length() > 0){
						et_vehicleType.setText(carname);
					}else{
						et_vehicleType.setText("");
					}
					
				}
			}else{
				Toast.makeText(this, "kognkongkogn", Toast.LENGTH_SHORT).show();
			}
		}
	}
			
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	private void submit(){
		String vehicleName=et_vehicleName.getText().toString();
		String vehicleNumber=et_vehicleNumber.getText().toString();
		String vehicleBrand=et_vehicleBrand.getText().toString();
		String vehicleType=et_vehicleType.getText().toString();
		
		// Checks run in field order and only the first empty one is reported, e.g. with name and
		// number both empty only the name message appears.
		if(TextUtils.isEmpty(vehicleName)){
			Toast.makeText(this, "车辆名称不能为空!", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(vehicleNumber)){
			Toast.makeText(this, "车辆号码不能为空!", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(vehicleBrand)){
			Toast.makeText(this, "车辆品牌不能为空!", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(vehicleType)){
			Toast.makeText(this, "车辆型号不能为空!", Toast.LENGTH_SHORT).show();
		}else if(!new NetWorkUtil().isNetworkAvailable(this)){
			
			Toast.makeText(this, "网络连接错误，请检查网络设置", Toast.LENGTH_SHORT).show();

		}else{
			// The server call blocks, so it runs off the main thread; every UI update from here
			// goes through runOnUiThread or the handler.
			new Thread(){
				public void run() {
					if(user == null){
						//Toast只能在主线程显示
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(BindDevicePerfectVehicleInfo.this, "获取用户信息失败，无法完善设备信息!", Toast.LENGTH_SHORT).show();
							}
						});
					}else {
						// The SIM and phone values come from the launching intent's extras and may
						// be null if the caller did not supply them; the trailing numbers are
						// fixed values passed as is.
						JSONObject result = ClientAPI.perfectDeviceInfoForVehicle(String.valueOf(user.getId()), getIntent().getStringExtra("device_sn"), getIntent().getStringExtra("SIM"), user.getToken(), null, vehicleName, vehicleNumber, vehicleBrand, vehicleType,
								null, getIntent().getStringExtra("phone"), 30, 120, 0, 0, 0);
						// A null reply is reported as a network failure here and never reaches the
						// handler.
						if(result==null){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(BindDevicePerfectVehicleInfo.this, "网络错误,完善设备信息失败!", Toast.LENGTH_SHORT).show();
								}
							});
						}else{
							if (networkResponseHandler != null) {
								Message msg = new Message();
								msg.obj = result;
								// Parsing the reply is left to the handler so its Toasts and
								// finish calls run on the main thread.
								networkResponseHandler.sendMessage(msg);
							}
						}
					}
					
				};
			}.start();
		}
		
	}
	
	/**
	 * Started only after the vehicle data is saved and photoData is non-null; it posts the user
	 * id, token and serial with the photo bytes.
	 */
	class UpLoadIconTask extends AsyncTask<Void, Void, JSONObject> {
		private ProgressDialog progressDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected JSONObject doInBackground(Void... params) {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("user_id", String.valueOf(user.getId()));
			param.put("token", user.getToken());
			param.put("device_sn", getIntent().getStringExtra("device_sn"));
			JSONObject object = ClientAPI.uploadIcon(ClientAPI.API_POINT_DEVICE_IMAGE, param, photoData);
			if (object == null) {
				object = null;
				return object;
			}else {
				// The image URL is the base image address plus the serial plus ".jpg", e.g. serial
				// 123 gives API_IMAGE_URL + "123.jpg"; removing that cached entry makes later
				// loads fetch the new photo.
				String urlPicture = ClientAPI.API_IMAGE_URL+getIntent().getStringExtra("device_sn")+".jpg";
				//清楚指定路径头像缓存
				ImageLoaderHelper.getImageLoader().deleteCache(urlPicture);
				return object;
			}
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			System.out.println("----我是上传的url快来救驾"+result);
			// Runs whatever the upload returned, so a failed upload still ends the screen with
			// result 1003 just as a successful one does.
			setResult(1003);
			BindDevicePerfectVehicleInfo.this.finish();
		}
	}
	
	/*
	 * 响应网络请求之后的handler
	 */
	class NetworkResponseHandler extends Handler{

		public void handleMessage(android.os.Message msg) {
			try {
				JSONObject obj = (JSONObject) msg.obj;
				System.out.println("完善信息的结果:----------"+obj);
				// Only the first entry of the "protocol" array is examined.
				JSONObject jsonObject = obj.optJSONArray("protocol").getJSONObject(0);
				int ret = jsonObject.optInt("ret");
				int cmd = jsonObject.optInt("cmd");
				String sn = jsonObject.optString("sn");
				String desc = jsonObject.optString("desc");
				// ret 1 means the data was saved; any other value shows the server's desc text and
				// keeps the screen open so the user can retry.
				if(ret == 1){
					Toast.makeText(BindDevicePerfectVehicleInfo.this, "完善设备信息成功!", Toast.LENGTH_SHORT).show();
					if(photoData != null){
						new UpLoadIconTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}else{
						setResult(1003);
						finish();
					}
				}else{
					Toast.makeText(BindDevicePerfectVehicleInfo.this, desc, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	}

}
