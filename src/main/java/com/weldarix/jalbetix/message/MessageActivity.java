/*
 * Displays the text of a system notice passed in the intent extra "SystemNewNoteMessage"; without
 * the extra, the layout's text stays.
 */
package com.weldarix.jalbetix.message;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalbetix.tracker.R;

/**
 * 点击系统公告通知后显示公告内容
 */
public class MessageActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		SystemNewNoteMessage msg = (SystemNewNoteMessage) getIntent().getSerializableExtra("SystemNewNoteMessage");
		if (msg != null) {
			((TextView) findViewById(R.id.tv_message)).setText(msg.getMsg());
		}
	}

	/**
	 * Closes the screen.
	 */
	public void btnBack_Click(View view) {
		finish();
	}
}
