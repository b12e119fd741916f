/*
 * Lets the user create or update a device's geofence on a map fragment, then sends it to the
 * server. onCreate embeds a map fragment chosen by Config.getMapType() and passes it the device.
 * It labels the done button by whether the device already has a fence, and pre-checks the alarm
 * direction. The done button has two phases: the first click enters edit mode, the second calls
 * submit. submit reads the fence from the fragment, adds the alarm direction and shape, and sends
 * it on a background thread. Seek bar progress is forwarded to the fragment as the radius.
 */
package com.weldarix.jalbetix.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.Config;
import com.weldarix.jalbetix.beans.Device;
import com.weldarix.jalbetix.beans.FenceBean;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.fragments.BaseFencingOptionFragment;
import com.weldarix.jalbetix.fragments.FencingOptionByBaiduFragment;
import com.weldarix.jalbetix.fragments.FencingOptionByGeoFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceOptionFencing extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
	private TextView btn_done;
	private CheckBox device_fence_alarm_type_in;
	private CheckBox device_fence_alarm_type_out;
	public SeekBar seekBarRadius;
	private BaseFencingOptionFragment baseFencingOptionFragment;
	private Device device;
	private User user;
	/**
	 * Result code returned to the caller together with the updated fence under the "fenceBean"
	 * extra.
	 */
	public static final int RESULT_SET_FENCE_OK = 2;
	/** 默认的创建方式 */
	private String shapeType = "1";
	/**
	 * Set by the first done click and never cleared here, so every later done click submits.
	 */
	private boolean isCreateMode = false;
	/**
	 * True when the device arrived with a fence. While isCreateMode is false, this makes the
	 * radius buttons show a hint instead of moving the bar.
	 */
	private boolean hasFence = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_option_fencing);

		View v = findViewById(R.id.btn_done);
		if (v != null) {
			v.setOnClickListener(this);
		}
		findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		device_fence_alarm_type_in = (CheckBox) findViewById(R.id.device_fence_alarm_type_in);
		device_fence_alarm_type_out = (CheckBox) findViewById(R.id.device_fence_alarm_type_out);
		device_fence_alarm_type_in.setOnClickListener(this);
		device_fence_alarm_type_out.setOnClickListener(this);
		seekBarRadius = (SeekBar) findViewById(R.id.device_fence_radius);
		seekBarRadius.setOnSeekBarChangeListener(this);
		seekBarRadius.setEnabled(false);
		// The radius stays locked until the done button switches to edit mode. Each dec/inc button
		// click moves the bar by one of these 20 steps (100 m each).
		seekBarRadius.setMax(20);

		v = findViewById(R.id.device_fence_radius_dec);
		if (v != null) {
			v.setOnClickListener(this);
		}
		v = findViewById(R.id.device_fence_radius_inc);
		if (v != null) {
			v.setOnClickListener(this);
		}
		btn_done = (TextView) findViewById(R.id.btn_done);
		if (v != null) {
			v.setOnClickListener(this);
		}

		v = findViewById(R.id.device_fence_shape_type_rect);
		if (v != null) {
			v.setOnClickListener(this);
		}
		v = findViewById(R.id.device_fence_shape_type_circle);
		if (v != null) {
			v.setOnClickListener(this);
		}
		// The intent must carry a Device under "device", because device.getFence() is called below
		// without a null check.
		device = (Device) getIntent().getSerializableExtra("device");

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		Bundle bundle = new Bundle();
		bundle.putSerializable("device", device);

		// Map type 2 uses the Geo fragment; any other value (1, or 3, which has no map of its own)
		// uses the Baidu fragment.
		int mapType = Config.getMapType();
		if (mapType != 2) {
			FencingOptionByBaiduFragment fencingOptionByMapFragment = new FencingOptionByBaiduFragment();
			baseFencingOptionFragment = fencingOptionByMapFragment;
			fencingOptionByMapFragment.setArguments(bundle);
			transaction.replace(R.id.layout_map, fencingOptionByMapFragment);
			transaction.commit();
		} else if (mapType == 2) {
			FencingOptionByGeoFragment fencingOptionByGraphhopperFragment = new FencingOptionByGeoFragment();
			fencingOptionByGraphhopperFragment.setArguments(bundle);
			baseFencingOptionFragment = fencingOptionByGraphhopperFragment;
			transaction.replace(R.id.layout_map,
					fencingOptionByGraphhopperFragment);
			transaction.commit();
		}

		// May be null; onClick then refuses to submit.
		user = ((MyApplication) getApplication()).getUser_2();

		/*
		 * 判断是创建还是修改
		 */
		FenceBean fenceBean = device.getFence();
		// An out value of 1 means alarm on entering. Any other value, 0 included, is shown as
		// alarm on leaving.
		if (fenceBean != null) {
			hasFence = true;
			btn_done.setText("更新");
			if (fenceBean.out == 1) { // 围栏设置的是进入后的报警
				device_fence_alarm_type_in.setChecked(true);
				device_fence_alarm_type_out.setChecked(false);
			} else { // 围栏设置的是离开后的报警
				device_fence_alarm_type_in.setChecked(false);
				device_fence_alarm_type_out.setChecked(true);
			}
		} else {
			btn_done.setText("创建");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_done: // 创建或完成
			if (!isCreateMode) { // 创建围栏
				isCreateMode = true;
				if (!hasFence) {
					// Only a device without a fence gets a new one drawn, so an existing fence is
					// edited in place.
					baseFencingOptionFragment.createFencing();
				}

				btn_done.setText("完成");
				seekBarRadius.setEnabled(true);
				// A failure to make the fence draggable is only printed, so edit mode is still
				// entered.
				try {
					baseFencingOptionFragment.setFenceDraggable(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Toast.makeText(this, "长按围栏可以移动围栏位置!", Toast.LENGTH_SHORT)
						.show();
				break;
			} else { // 完成
				// Without a user or device, the second click does nothing and shows no message.
				if (null == user || null == device) {
					break;
				}

				submit();
			}
			break;
		case R.id.device_fence_radius_dec: // 围栏半径递减
			if (isCreateMode || !hasFence) {
				// ProgressBar clamps progress to 0..max, so a press at 0 or at 20 leaves the bar
				// unchanged.
				seekBarRadius.incrementProgressBy(-1); // 步进值为-1
			} else
				Toast.makeText(this, "请先点击更新再进行操作!", Toast.LENGTH_SHORT)
						.show();
			break;
		case R.id.device_fence_radius_inc: // 围栏半径递增
			if (isCreateMode || !hasFence) {
				seekBarRadius.incrementProgressBy(1); // 步进值为1
			} else
				Toast.makeText(this, "请先点击更新再进行操作!", Toast.LENGTH_SHORT)
						.show();
			break;
		case R.id.device_fence_alarm_type_in:
			// The two boxes act as an exclusive pair, so clicking the box that is already checked
			// keeps it checked.
			device_fence_alarm_type_in.setChecked(true);
			device_fence_alarm_type_out.setChecked(false);
			break;
		case R.id.device_fence_alarm_type_out:
			device_fence_alarm_type_in.setChecked(false);
			device_fence_alarm_type_out.setChecked(true);
			break;
		}
	}

	private void submit() {
		final String userId = Long.toString(user.getId());
		final String token = user.getToken();
		final String sn = device.getSn();

		// The fence object comes from the fragment and is changed here; the same instance is sent
		// and then returned to the caller.
		final FenceBean fenceBean = this.baseFencingOptionFragment
				.getFenceData();

		// If neither box is checked, out keeps whatever value the fragment set.
		if (device_fence_alarm_type_in.isChecked()) { // 进围栏告警
			fenceBean.out = 1;
		} else if (device_fence_alarm_type_out.isChecked()) { // 出围栏告警
			fenceBean.out = 2;
		}

		/*
		 * 获取创建围栏的方式,以便更新
		 */
		if (baseFencingOptionFragment.getFencingShape() == 2)
			shapeType = "2";
		else if (baseFencingOptionFragment.getFencingShape() == 1) {
			shapeType = "1";
		}
		// The request runs on the thread pool; onPostExecute runs on the UI thread, where the
		// toast and finish are allowed.
		new AsyncTask<Void, Void, JSONObject>() {

			@Override
			protected JSONObject doInBackground(Void... params) {
				return ClientAPI.setDeviceCircleFence(userId, token, sn,
						fenceBean.getCenterJSON(), String.valueOf(fenceBean.radius), shapeType,
						String.valueOf(fenceBean.out), fenceBean.regionArray);
			}

			protected void onPostExecute(final JSONObject result) {
				System.out.println("设置的结果---->" + result);
				// Expects a response shaped like {"protocol":[{"ret":..,"desc":..}]}. If protocol
				// or its first element is missing, nothing is shown and the screen stays open.
				JSONArray protocol = result.optJSONArray("protocol");
				if (protocol != null) {
					JSONObject jo = protocol.optJSONObject(0);
					if (jo != null) {
						int ret = jo.optInt("ret");
						String desc = jo.optString("desc");
						// ret 1 closes the screen with the fence. Any other value shows the
						// server's desc text.
						if (ret == 1) {// 成功
							Toast.makeText(DeviceOptionFencing.this, "更新成功！",
									Toast.LENGTH_SHORT).show();

							Intent intent = new Intent();
							intent.putExtra("fenceBean", fenceBean);
							DeviceOptionFencing.this.setResult(RESULT_SET_FENCE_OK,
									intent);
							finish();
						} else { // 失败的情况
							Toast.makeText(DeviceOptionFencing.this, desc,
									Toast.LENGTH_SHORT).show();					
						}
					}
				}
			};
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Both cases are empty; the shape that gets sent is read from the fragment in submit.
		switch (checkedId) {
		case R.id.device_fence_shape_type_rect: // 矩形围栏

			break;
		case R.id.device_fence_shape_type_circle: // 圆形围栏

			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		Log.i("fencing", "progress" + progress);
		if (baseFencingOptionFragment != null) {
			// Raw progress in 0..20 is passed unchanged; converting it to a distance is up to the
			// fragment.
			baseFencingOptionFragment.setRangeMeter(progress);
		}
	}
}
