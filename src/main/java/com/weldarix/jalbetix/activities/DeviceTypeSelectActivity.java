/*
 * Lists four kinds of locator. A tap opens BindingEquipmentActivity with the matching code from
 * TYPE_POSITIONS, then closes this list so Back from binding does not return to it. Rows in
 * TYPE_NAMES must stay aligned with TYPE_POSITIONS, because the tapped row index indexes both
 * arrays.
 */
package com.weldarix.jalbetix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalbetix.tracker.R;

/**
 * 添加设备：选择设备类型，再进入绑定界面
 */
public class DeviceTypeSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Row labels; the label at index i pairs with TYPE_POSITIONS[i].
	 */
	private static final String[] TYPE_NAMES = { "车载定位器", "宠物定位器", "个人定位器", "儿童手表" };
	/**
	 * The "position" each row hands to BindingEquipmentActivity: 0, 1 and 2 take a 12-digit IMEI,
	 * 9 a 15-digit one.
	 */
	private static final int[] TYPE_POSITIONS = { 0, 1, 2, 9 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_devicetype_select);
		ListView list = (ListView) findViewById(R.id.lv_devicetype);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.listitem_devicetype, R.id.tv_devicetype, TYPE_NAMES));
		list.setOnItemClickListener(this);
		findViewById(R.id.devicetype_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, BindingEquipmentActivity.class);
		// Example: tapping the fourth row, 儿童手表, sends 9 rather than its row index 3.
		intent.putExtra("position", TYPE_POSITIONS[position]);
		startActivity(intent);
		finish();
	}
}
