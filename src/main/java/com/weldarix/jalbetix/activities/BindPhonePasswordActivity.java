/*
 * Lets a signed-in user set a password for the phone number passed in the "phone" extra. A tap on
 * submit checks both password fields through isInfoAvaliable, stores the trimmed password in a
 * field, and starts BindPhonePasswordTask. That task sends the user id, token, phone and password
 * to ClientAPI.bindPhonePwd off the main thread. A ret of 1 saves the phone on the application's
 * user and opens MainActivity; any other ret shows the server's desc.
 */
package com.weldarix.jalbetix.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.commons.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindPhonePasswordActivity extends BaseActivity implements View.OnClickListener {

	private EditText bind_phone_passText;
	private EditText bind_phone_passConfirmText;
	private Button bind_phone_submit;
	private ImageView bind_phone_goback;
	/**
	 * Read once from the launching intent in initView, trimmed in place by isInfoAvaliable, then
	 * sent as-is by the task.
	 */
	private String phone;
	/**
	 * Set on the main thread just before the task starts and read by doInBackground, so it must be
	 * assigned before executeOnExecutor.
	 */
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_phone_password);
		initView();
		setListener();
	}

	private void setListener() {
		bind_phone_submit.setOnClickListener(this);
		bind_phone_goback.setOnClickListener(this);
	}

	private void initView() {
		bind_phone_goback = (ImageView) findViewById(R.id.bind_phone_goback);
		bind_phone_passText = (EditText) findViewById(R.id.bind_phone_passText);
		bind_phone_passConfirmText = (EditText) findViewById(R.id.bind_phone_passConfirmText);
		bind_phone_submit = (Button) findViewById(R.id.bind_phone_submit);
		phone = getIntent().getStringExtra("phone");
	}

	/**
	 * Returns true only when the confirmation field has at least 6 characters, the phone extra is
	 * present, both fields match after trimming, the phone passes StringUtils.isEmail or isPhone,
	 * and the password passes StringUtils.isPassword; each failing path shows one toast. The
	 * length is counted before trimming, so "abc12 " passes this check and is then compared as
	 * "abc12".
	 */
	private boolean isInfoAvaliable() {
		boolean result = true;
		String p1 = bind_phone_passConfirmText.getText().toString();
		String p2 = bind_phone_passText.getText().toString();
		if (p1 != null && phone != null && p1.length() >= 6) {
			p1 = p1.trim();
			p2 = p2.trim();
			phone = phone.trim();
			if (!p1.equals(p2)) {
				result = false;
                Toast.makeText(getApplicationContext(),"密码不匹配",Toast.LENGTH_LONG).show();
			} else {
				if (!((StringUtils.isEmail(phone) || StringUtils.isPhone(phone)) && StringUtils.isPassword(p2))) {
					result = false;
                    Toast.makeText(getApplicationContext(),"无效的信息",Toast.LENGTH_LONG).show();
				}
			}
		} else {
			result = false;
            Toast.makeText(getApplicationContext(),"无效的信息",Toast.LENGTH_LONG).show();
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_phone_submit:
			if (isInfoAvaliable()) {
				password = bind_phone_passText.getText().toString().trim();
				BindPhonePasswordTask task = new BindPhonePasswordTask();
				// Runs on the thread pool so it does not queue behind other AsyncTasks on the
				// serial executor.
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			break;

		case R.id.bind_phone_goback:
			finish();
			break;
		default:
			break;
		}
	}

	class BindPhonePasswordTask extends AsyncTask<Void, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject jsonObject = null;
			MyApplication application = (MyApplication) getApplication();
			// Assumes the application holds a user; its id and token identify the request.
			User user = application.getUser_2();
			jsonObject = ClientAPI.bindPhonePwd(String.valueOf(user.getId()), user.getToken(), phone, password);

			if (jsonObject == null) {
				jsonObject = null;
			}
			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			System.out.println("我是result" + result);
			// A null result, such as from a failed request, ends here with no message to the user.
			if (result != null) {
				try {
					JSONArray jsonArray = result.getJSONArray("protocol");
					// Each protocol entry is handled on its own: a ret of 1 in any entry saves the
					// phone and opens MainActivity with flag 1 and nimei 2, while other entries
					// each show their desc.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsArraysObject = jsonArray.getJSONObject(i);
						int ret = jsArraysObject.getInt("ret");
						String desc = jsArraysObject.getString("desc");
						if (ret == 1) {
							User user = ((MyApplication) getApplication()).getUser_2();
							user.setPhone(phone);
							User.saveUser(user);
							Intent intent = new Intent(BindPhonePasswordActivity.this, MainActivity.class);
							intent.putExtra("flag", 1);
							intent.putExtra("nimei", 2);
							startActivity(intent);
							finish();
						} else {

							Toast.makeText(BindPhonePasswordActivity.this, desc, Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					// A missing protocol array or field is only logged, so the user sees nothing.
					e.printStackTrace();
				}
			}
		}

	}
}
