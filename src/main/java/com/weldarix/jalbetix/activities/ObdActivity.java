/*
 * Fetches one device's OBD data and lists it as text. launch starts the screen with the device
 * serial in "deviceSN". onCreate requests the data for the current user off the UI thread. It then
 * writes each key-value pair of the response's "obd" object on its own line, or a no-data text
 * when the response or that object is missing.
 */
package com.weldarix.jalbetix.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * OBD 数据：显示设备最近一次上报的 "obd" 对象的各项
 */
public class ObdActivity extends BaseActivity {

	/**
	 * Entry point; callers need only a Context and the serial.
	 */
	public static void launch(Context context, String deviceSN) {
		Intent intent = new Intent(context, ObdActivity.class);
		intent.putExtra("deviceSN", deviceSN);
		context.startActivity(intent);
	}

	private TextView tv_obd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView; requesting a window feature afterwards throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_obd);
		tv_obd = (TextView) findViewById(R.id.tv_obd);
		findViewById(R.id.obd_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final String sn = getIntent().getStringExtra("deviceSN");
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... params) {
				User user = MyApplication.getInstance().getUser_2();
				// User id and token come from the logged-in user held by MyApplication.
				return ClientAPI.getOBDInfo(String.valueOf(user.getId()), sn, user.getToken());
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				JSONObject obd = result == null ? null : result.optJSONObject("obd");
				if (obd == null) {
					tv_obd.setText("设备暂无数据");
					return;
				}
				StringBuilder sb = new StringBuilder();
				// Example: {"rpm":800,"speed":60} becomes the two lines "rpm: 800" and "speed:
				// 60".
				for (Iterator<String> keys = obd.keys(); keys.hasNext();) {
					String key = keys.next();
					sb.append(key).append(": ").append(obd.opt(key)).append('\n');
				}
				tv_obd.setText(sb);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
