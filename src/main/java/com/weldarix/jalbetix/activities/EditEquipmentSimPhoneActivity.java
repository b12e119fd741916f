/*
 * Single-field editor for a device number. The "title" extra picks the heading. On completion, a
 * non-blank trimmed number is returned together with the caller's "IMIE", passed through
 * unchanged, and the "title" value echoed back as "type".
 */
package com.weldarix.jalbetix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbetix.tracker.R;

/**
 * 编辑设备SIM卡号或联系人号码。"title" 为 "SIM" 或 "PHONE"，结果带回 IMIE、type、phone。
 */
public class EditEquipmentSimPhoneActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_number;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_equipment_sim_phone);
		// Any value other than "SIM", including null, gets the contact-number heading.
		type = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.jalbetix_bingequp_text_bindequip)).setText("SIM".equals(type) ? "设备SIM卡号" : "联系人号码");
		et_number = (EditText) findViewById(R.id.et_number);
		findViewById(R.id.jalbetix_bingequp_imgbtn_goback).setOnClickListener(this);
		findViewById(R.id.jalbetix_bingequp_imgbtn_complete).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.jalbetix_bingequp_imgbtn_complete) {
			String phone = et_number.getText().toString().trim();
			// A blank or all-space entry keeps the screen open.
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(this, "号码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent data = new Intent();
			data.putExtra("IMIE", getIntent().getStringExtra("IMIE"));
			data.putExtra("type", type);
			data.putExtra("phone", phone);
			setResult(RESULT_OK, data);
		}
		// Reached both by back and by a successful complete; only the second sets RESULT_OK first.
		finish();
	}
}
