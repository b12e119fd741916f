/*
 * A dialog-style screen that receives a device list in the "devices" extra and splits it by
 * isowner into own devices and friends' devices. It hands a chosen list back to the calling
 * activity with setResult. Each list has its own result code (RESULT_OK for friends, 23 for own,
 * 13 for all) so the caller can tell which one came back. The bind option instead opens
 * BindingEquipmentActivity. A touch that no child view consumes closes the screen without a
 * result.
 */
package com.weldarix.jalbetix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.beans.Device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Select_EquipmentDialogActivity extends BaseActivity implements View.OnClickListener {

	private List<Device> list;
	private List<Device> mineDeviceList = new ArrayList<Device>();
	private List<Device> goodFriendList = new ArrayList<Device>();
	/**
	 * These codes differ from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell the
	 * own and all-device lists apart.
	 */
	private int RESULT_OK_MINE = 23;
	private int RESULT_OK_ALL_DEVICE = 13;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_equipment_activity_dialog);
		initView();
	}

	private void initView() {

		LinearLayout my_equipment = (LinearLayout) findViewById(R.id.map_my_equipment);
		LinearLayout friend_equipment = (LinearLayout) findViewById(R.id.map_frined_equipment);
		// The caller must supply "devices". Without it, getSerializableExtra returns null and the
		// loops below throw.
		list = (List<Device>) getIntent().getSerializableExtra("devices");
		for (Device device : list) {
			System.out.println("====好友" + device.isowner);
		}
		// Example: devices A (owner), B (not owner) and C (owner) give mineDeviceList [A, C] and
		// goodFriendList [B], while list keeps all three.
		for (Device device : list) {
			if (!device.isowner) {
				goodFriendList.add(device);
			} else {
				mineDeviceList.add(device);
			}
		}

		my_equipment.setOnClickListener(this);
		friend_equipment.setOnClickListener(this);
		// The bind and all-device views are null-checked because the layout may lack them; the two
		// rows above are used unchecked.
		View view = findViewById(R.id.map_bind_equipment);
		if (view != null) {
			view.setOnClickListener(this);
		}
		view = findViewById(R.id.map_all_equipment);
		if (view != null)
			view.setOnClickListener(this);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.map_bind_equipment:
			// 绑定设备
			Intent listIntent = new Intent(this, BindingEquipmentActivity.class);
			startActivity(listIntent);
			finish();
			break;

		case R.id.map_frined_equipment:
			// 好友设备
			Intent intentGoodFriend = new Intent();
			// The ArrayList itself is Serializable, and each Device in it must be too for the
			// extra to be written.
			intentGoodFriend.putExtra("goodfriendlist", (Serializable) goodFriendList);
			intentGoodFriend.putExtra("goodfriendboolean", true);
			// All three results carry "goodfriendboolean" true and "flag" "1". Only the list key
			// and the result code differ.
			intentGoodFriend.putExtra("flag", "1");
			setResult(RESULT_OK, intentGoodFriend);
			finish();
			break;
		case R.id.map_my_equipment:
			// 我的设备列表
			Intent intentMineList = new Intent();
			intentMineList.putExtra("mineDeviceList", (Serializable) mineDeviceList);
			intentMineList.putExtra("goodfriendboolean", true);
			intentMineList.putExtra("flag", "1");
			setResult(RESULT_OK_MINE, intentMineList);
			finish();
			break;

		case R.id.map_all_equipment:
			// 所有设备列表
			Intent intentAllDeviceList = new Intent();
			intentAllDeviceList.putExtra("allDeviceList", (Serializable) list);
			intentAllDeviceList.putExtra("goodfriendboolean", true);
			intentAllDeviceList.putExtra("flag", "1");
			setResult(RESULT_OK_ALL_DEVICE, intentAllDeviceList);
			finish();
			break;
		default:
			break;
		}

	}

}
