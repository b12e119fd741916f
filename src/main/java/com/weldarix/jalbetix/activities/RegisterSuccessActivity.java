/*
 * Shows the screen that follows registration, where two tappable text views lead on to the next
 * step. Either tap opens its target screen with a "registerskip" extra of "1" and then finishes
 * this activity, so pressing back from the new screen does not return here.
 */
package com.weldarix.jalbetix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalbetix.tracker.R;

/**
 * 点击选择好友，跳到设备列表
 *
 */
public class RegisterSuccessActivity extends BaseActivity implements View.OnClickListener {

	private TextView bindequipment;
	private TextView selectGoodfriend;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_success);
		initView();
		setListener();
	}
	
	private void setListener() {
		bindequipment.setOnClickListener(this);
		selectGoodfriend.setOnClickListener(this);
	}

	private void initView() {
		bindequipment = (TextView) findViewById(R.id.register_success_bindequipment);
		selectGoodfriend = (TextView) findViewById(R.id.register_success_select_goodfriend);
	}

	@Override
	public void onClick(View v) {
		// The layout ids decide the route: the bind-equipment view opens BindingEquipmentActivity
		// and the select-friend view opens MainActivity, both with the same extra; a click from
		// any other view does nothing.
		switch (v.getId()) {
		case R.id.register_success_bindequipment:
			Intent intent = new Intent(getBaseContext(), BindingEquipmentActivity.class);
			intent.putExtra("registerskip", "1");
			startActivity(intent);
			finish();
			break;
		case R.id.register_success_select_goodfriend:
			Intent intent2 = new Intent(getBaseContext(), MainActivity.class);
			intent2.putExtra("registerskip", "1");
			startActivity(intent2);
			finish();
			break;
		default:
			break;
		}
	}
	
}
