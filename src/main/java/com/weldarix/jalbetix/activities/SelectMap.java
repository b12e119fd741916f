/*
 * Offers three map providers as checkboxes with codes 1, 2 and 3, and writes the tapped code to
 * Config at once. mapType keeps the code read in onCreate. When the user leaves by the back arrow
 * or the Back key, a different value in Config brings up a restart dialog; with no change the
 * screen just closes. Confirming the restart logs the user out and opens LoginActivity.
 */
package com.weldarix.jalbetix.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;

import com.jalbetix.tracker.R;
import com.jalbetix.tracker.component.CenterAlertDialog;
import com.weldarix.jalbetix.Config;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.service.MessageService;

public class SelectMap extends Activity implements View.OnClickListener {
	private CheckBox cb_baiduMap, cb_geoMap, cb_tecentMap;
	/**
	 * Set once in onCreate and never updated afterwards, so it stays the baseline compared against
	 * Config on exit.
	 */
	private int mapType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_map);
		cb_baiduMap = (CheckBox) findViewById(R.id.cb_baiduMap);
		cb_geoMap = (CheckBox) findViewById(R.id.cb_geoMap);
		cb_tecentMap = (CheckBox) findViewById(R.id.cb_tecentMap);
		findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Config.getMapType() != mapType) {
					SelectMap.this.showRestartDialog();
				} else {
					SelectMap.this.finish();
				}

			}
		});
		// Code 1 ticks cb_baiduMap, 2 ticks cb_geoMap and 3 ticks cb_tecentMap. Any other code
		// leaves the boxes as the layout set them.
		mapType = Config.getMapType();
		if (mapType == 1) {
			cb_baiduMap.setChecked(true);
			cb_geoMap.setChecked(false);
			cb_tecentMap.setChecked(false);
		} else if (mapType == 2) {
			cb_geoMap.setChecked(true);
			cb_baiduMap.setChecked(false);
			cb_tecentMap.setChecked(false);
		} else if (mapType == 3) {
			cb_tecentMap.setChecked(true);
			cb_baiduMap.setChecked(false);
			cb_geoMap.setChecked(false);
		}
		cb_baiduMap.setOnClickListener(this);
		cb_geoMap.setOnClickListener(this);
		cb_tecentMap.setOnClickListener(this);
	}

	// 百度
	public void itemSelectBaiduMap_Click(View v) {
		cb_baiduMap.setChecked(true);
		cb_tecentMap.setChecked(false);
		cb_geoMap.setChecked(false);
		// The code is written immediately; the restart prompt only comes when leaving the screen.
		Config.setMapType(1);

	}

	// Geo地图
	public void itemSelectGeoMap_Click(View v) {
		cb_baiduMap.setChecked(false);
		cb_tecentMap.setChecked(false);
		cb_geoMap.setChecked(true);
		Config.setMapType(2);

	}

	// 腾讯
	public void itemSelectTecentMap_Click(View v) {
		cb_baiduMap.setChecked(false);
		cb_tecentMap.setChecked(true);
		cb_geoMap.setChecked(false);
		Config.setMapType(3);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back either shows the dialog or finishes. false is returned for every key, Back
		// included, and other keys get no handling here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Config.getMapType() != mapType) {
				showRestartDialog();
			} else {
				finish();
			}
		}
		return false;

	}

	private void showRestartDialog() {
		// The dialog is shown before its text is set. The button set through setNagetiveButton
		// carries the restart label and the only listener; the one set through setPositiveButton,
		// labelled cancel, gets no listener here.
		CenterAlertDialog alertDialog = new CenterAlertDialog(this);
		alertDialog.show();
		alertDialog.setTitle("提醒");
		alertDialog.setMessage("切换地图后需要重新启动应用，是否立即重启？");
		alertDialog.setNagetiveButton("重新启动");
		alertDialog.setPositiveButton("取消");
		alertDialog.setNagetiveButtonListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// MainActivity.instance and MessageAlertActivity.instance must be non-null here,
				// because finish is called on them directly. Login state, the saved user and the
				// application's user are cleared before LoginActivity opens.
				MainActivity.instance.finish();
				Config.setLoginState(false);
				User.clearUser();
				((MyApplication) getApplication()).setUser(null);
				finish();
				MessageAlertActivity.instance.finish();
				Intent intent = new Intent(SelectMap.this, LoginActivity.class);
				startActivity(intent);
				MessageService service = MyApplication.getInstance().getMessageService();
				// There may be no MessageService, so logout only runs when one is set.
				if (service != null) {
					service.logout();
				}
			}
		});

	}

	@Override
	public void onClick(View view) {
		int vId = view.getId();
		// Same as the itemSelect*_Click handlers: tick one box, untick the other two and save its
		// code.
		if (vId == R.id.cb_baiduMap) {
			cb_baiduMap.setChecked(true);
			cb_tecentMap.setChecked(false);
			cb_geoMap.setChecked(false);
			Config.setMapType(1);

		} else if (vId == R.id.cb_tecentMap) {
			cb_baiduMap.setChecked(false);
			cb_tecentMap.setChecked(true);
			cb_geoMap.setChecked(false);
			Config.setMapType(3);

		} else if (vId == R.id.cb_geoMap) {
			cb_baiduMap.setChecked(false);
			cb_tecentMap.setChecked(false);
			cb_geoMap.setChecked(true);

			Config.setMapType(2);
		}

	}

}
