/*
 * Detail screen for one received friend request, passed in as a serialized VerifysMessage.
 * onCreate fills in the sender's photo and texts. Unless type is 3, it hides the answer buttons
 * and shows the earlier decision. Agree and refuse both run answer, which sends the choice off the
 * UI thread and shows the server's desc. On success, answer writes the new type into the stored
 * row and closes the screen.
 */
package com.weldarix.jalbetix.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.message.VerifysMessage;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One friend request (extra "message"): who sent it and their note, with agree and refuse while it
 * is pending (type 3). The answer goes to the server; only a ret of 1 stores it (1 agreed, 2 refused).
 */
public class FriendAddActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Deserialized copy taken from the intent; its id is used to locate the stored row.
	 */
	private VerifysMessage message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_add);
		message = (VerifysMessage) getIntent().getSerializableExtra("message");
		findViewById(R.id.goback).setOnClickListener(this);
		findViewById(R.id.btn_agree).setOnClickListener(this);
		findViewById(R.id.btn_refuse).setOnClickListener(this);
		ImageLoader.getInstance().displayImage(ClientAPI.getUserPhotoUrl("" + message.senderId),
				(ImageView) findViewById(R.id.iv_userPhoto));
		((TextView) findViewById(R.id.tv_content)).setText(message.content);
		((TextView) findViewById(R.id.tv_info)).setText(message.info);
		// Type 1 shows 已同意; every other non-pending type shows 已拒绝.
		if (message.type != 3) {
			findViewById(R.id.layout_answer).setVisibility(View.GONE);
			((TextView) findViewById(R.id.tv_state)).setText(message.type == 1 ? "已同意" : "已拒绝");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.btn_agree:
			answer(1);
			break;
		case R.id.btn_refuse:
			answer(2);
			break;
		}
	}

	/**
	 * type is both the answer code sent to the server and the value stored on success: 1 agree, 2
	 * refuse.
	 */
	private void answer(final int type) {
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(null, "正在提交...");
			}

			@Override
			protected JSONObject doInBackground(Void... params) {
				User user = MyApplication.getInstance().getUser_2();
				return ClientAPI.yanZhengIsPass(String.valueOf(user.getId()), String.valueOf(message.senderId),
						user.getToken(), String.valueOf(type));
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				hideProgressDialog();
				// A null response, a missing protocol array or an empty one all end at the
				// parse-error toast.
				JSONArray protocol = result == null ? null : result.optJSONArray("protocol");
				JSONObject first = protocol == null ? null : protocol.optJSONObject(0);
				if (first == null) {
					Toast.makeText(FriendAddActivity.this, getString(R.string.data_parse_error), Toast.LENGTH_SHORT).show();
					return;
				}
				// desc is shown whatever ret is, so a failure message from the server is reported
				// too.
				Toast.makeText(FriendAddActivity.this, first.optString("desc"), Toast.LENGTH_SHORT).show();
				// Any ret other than 1 keeps the screen open with the buttons still usable for
				// another try.
				if (first.optInt("ret") == 1) {
					// The extra is a copy; the stored row is loaded again to be updated in place.
					VerifysMessage stored = VerifysMessage.findMessageById(message.id);
					// If no stored row matches the id, nothing is saved but the screen still
					// closes.
					if (stored != null) {
						stored.type = type;
						stored.save();
					}
					finish();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
