/*
 * Shows a device's name and SN taken from the launching Intent and fetches share information for
 * the track between the startTime and stopTime extras. loadShareInfo calls ClientAPI.getShareInfo
 * on a plain Thread and posts the JSON to NetworkResponse. That handler stores the url of the
 * first protocol entry in shareContent. The go-home button opens MainActivity and finishes this
 * screen.
 */
package com.weldarix.jalbetix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceTrackShareActivity extends BaseActivity implements OnClickListener{

	private TextView tv_deviceName;
	private TextView tv_deviceSN;
	private User user;    //获取到的登录信息
	private String deviceSN; //设备sn
	private String deviceName; //设备名字
	private String shareContent;
	/**
	 * The Handler is built during field setup, on the thread that creates the activity, so
	 * handleMessage runs on that thread's looper rather than on the worker.
	 */
	private NetworkResponse networkResponse = new NetworkResponse();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_track_share_activity);
		tv_deviceName = (TextView) findViewById(R.id.tv_deviceName);
		tv_deviceSN = (TextView) findViewById(R.id.tv_deviceSN);
		findViewById(R.id.btn_wechat).setOnClickListener(this);
		findViewById(R.id.btn_pyq).setOnClickListener(this);
		findViewById(R.id.btn_qq_zone).setOnClickListener(this);
		findViewById(R.id.btn_sina).setOnClickListener(this);
		findViewById(R.id.btn_renren).setOnClickListener(this);
		findViewById(R.id.btn_douban).setOnClickListener(this);
		findViewById(R.id.btn_sms).setOnClickListener(this);
		findViewById(R.id.btn_message).setOnClickListener(this);
		findViewById(R.id.layout_selectFriend).setOnClickListener(this);
		findViewById(R.id.goback).setOnClickListener(this);
		// The worker thread later reads user's id and token, so a logged-in user must be available
		// here.
		user = ((MyApplication) getApplication()).getUser_2();
		
		deviceSN = getIntent().getStringExtra("sn");
		deviceName = getIntent().getStringExtra("name");
		tv_deviceName.setText(deviceName);
		tv_deviceSN.setText(deviceSN);
		loadShareInfo();
		findViewById(R.id.btn_goHome).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Calling finish keeps Back from returning to this screen.
				startActivity(new Intent(DeviceTrackShareActivity.this, MainActivity.class));
				finish();
			}
		});
	}
	
	private void loadShareInfo(){
		Intent intent = getIntent();
		// A missing extra becomes 0 and is passed through unchanged.
		final long startTime = intent.getLongExtra("startTime", 0);
		final long stopTime = intent.getLongExtra("stopTime", 0);
		new Thread(){
			public void run() { 
				JSONObject jsonObject = ClientAPI.getShareInfo(String.valueOf(user.getId()), user.getToken(), 
						1, startTime, stopTime, new String[] {deviceSN}, -1L, -1L, -1L, 2L, null, null);
				Message message = new Message();
				message.obj = jsonObject;
				networkResponse.sendMessage(message);
			};
		}.start();
		
	}

	@Override
	public void onClick(View v) {
	}
	
	
	class NetworkResponse extends Handler{
		@Override
		public void handleMessage(Message msg) {
			JSONObject jsonObject = (JSONObject) msg.obj;
			if (jsonObject == null) {
				return;
			}
			// Only the first protocol entry is used. A null or empty array, or a null response,
			// leaves shareContent as it was.
			JSONArray protocol = jsonObject.optJSONArray("protocol");
			if (protocol != null && protocol.length() > 0) {
				JSONObject protocol1 = protocol.optJSONObject(0);
				String url = protocol1.optString("url");
				shareContent = url;
				System.out.println("DeviceTrackShareActivity---分享的内容----->"+shareContent);
			}
		}
	}
}
