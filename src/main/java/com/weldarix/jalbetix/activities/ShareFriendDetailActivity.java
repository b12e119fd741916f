/*
 * Shows a shared device's name and serial from the intent and opens either the authorization query
 * or the current-location screen for it, passing the serial along. The back view closes the
 * screen.
 */
package com.weldarix.jalbetix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.Config;
import com.weldarix.jalbetix.beans.Device;

public class ShareFriendDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private String deviceName;
	private String deviceSN;
	private TextView txtDeviceName;
	private TextView txtDeviceSN;
	private int type;
	private Device device;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_friend_detail);

		Intent intent = getIntent();
		deviceSN = intent.getStringExtra("sn");
		deviceName = intent.getStringExtra("name");
		device = (Device) intent.getSerializableExtra("device");

		this.txtDeviceName = (TextView) this.findViewById(R.id.share_device_name);
		this.txtDeviceSN = (TextView) this.findViewById(R.id.share_device_sn);
		this.txtDeviceName.setText(deviceName);
		this.txtDeviceSN.setText(deviceSN);

		View v = this.findViewById(R.id.share_friends_detail_back);
		// The back view may be missing from the layout, so the listener is only set when it is
		// found.
		if (v != null) {
			v.setOnClickListener(this);
		}
		// type (the device type) defaults to 1. It is passed on as "type" to ShareCurrentLocation;
		// DeviceAuthSelectTime gets the map type the user chose.
		type = getIntent().getIntExtra("type",1);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.share_friends_detail_back) {
			this.finish();
		}
	}

	// 授权查询
	public void itemDeviceAuth_Click(View v) {
		Intent intent = new Intent(this, DeviceAuthSelectTime.class);
		// Passes the serial and the map type currently set in Config.
		intent.putExtra("sn", deviceSN);
		intent.putExtra("mapType", Config.getMapType());
		startActivity(intent);
	}

	// 当前位置
	public void itemCurrentPosition_Click(View v) {
		// Forwards the serial, the type and the device object this screen received.
		Intent intent = new Intent(this, ShareCurrentLocation.class);
		intent.putExtra("sn", deviceSN);
		intent.putExtra("type",type);
		intent.putExtra("device", device); //设备实体作为参数传递
		startActivity(intent);
	}
}
