/*
 * Lets the user pick a language with two checkboxes. Code 4 ticks cb_chinese and code 5 ticks
 * cb_english. The current code comes from Config on start. A tap stores the new code in Config,
 * passes it to MyApplication.updateLanguage and restarts from SplashActivity.
 */
package com.weldarix.jalbetix.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.Config;
import com.weldarix.jalbetix.commons.MyApplication;

public class SelectLanguage extends Activity implements View.OnClickListener {
	private CheckBox cb_chinese, cb_english;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_language);
		cb_chinese = (CheckBox) findViewById(R.id.cb_chinese);
		cb_english = (CheckBox) findViewById(R.id.cb_english);
		findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		// Any code other than 4 or 5 leaves both boxes as the layout set them.
		int language = Config.getLanguage();
		if (language == 4) {
			cb_chinese.setChecked(true);
			cb_english.setChecked(false);
		} else if (language == 5) {
			cb_english.setChecked(true);
			cb_chinese.setChecked(false);
		}
		cb_chinese.setOnClickListener(this);
		cb_english.setOnClickListener(this);
	}

	// 选择中文
	public void itemSelectChinese_Click(View v) {

		// This stores the code without restarting, unlike the English handler and onClick, so the
		// change only shows once something else restarts the screens.
		cb_chinese.setChecked(true);
		cb_english.setChecked(false);
		Config.setLanguage(4);

	}

	// 选择英文
	public void itemSelectEnglish_Click(View v) {
		cb_chinese.setChecked(false);
		cb_english.setChecked(true);
		Config.setLanguage(5);

		upateActivity(5);

	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.cb_chinese) {
			cb_chinese.setChecked(true);
			cb_english.setChecked(false);
			Config.setLanguage(4);
			upateActivity(4);

		} else if (vId == R.id.cb_english) {
			cb_chinese.setChecked(false);
			cb_english.setChecked(true);
			Config.setLanguage(5);
			upateActivity(5);

		}

	}

	private void upateActivity(int language) {

		MyApplication.getInstance().updateLanguage(language);
		// This screen finishes before the restart starts. CLEAR_TOP with NEW_TASK removes
		// activities above an existing SplashActivity in its task, and NO_ANIMATION skips the
		// transition.
		this.finish();
		// 从启动页重新进入应用，使新语言生效
		Intent intent = new Intent(this, SplashActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
	}

}
