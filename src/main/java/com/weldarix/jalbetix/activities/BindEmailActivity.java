/*
 * Lets the user enter an e-mail address, checks its format and sends it to the server on a
 * background task. The address sent is also kept in bindEmailString so that, when the server
 * answers with ret 1, the same address is written into the cached user, saved with User.saveUser,
 * and the screen closes. Back closes the screen without changes.
 */
package com.weldarix.jalbetix.activities;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindEmailActivity extends BaseActivity implements View.OnClickListener{

	private EditText email;
	private SharedPreferences.Editor edit;
	private String bindEmailString = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_email);
		email=(EditText) findViewById(R.id.youxiang);
		View back=findViewById(R.id.bind_email_back);
		Button bind=(Button) findViewById(R.id.bind_email_bind);
		back.setOnClickListener(this);
		bind.setOnClickListener(this);

	}
	@Override
	protected void onResume() {
		super.onResume();
		// An address passed in is shown for editing and kept as the value to save if binding
		// succeeds, while the field is still empty, so a later resume keeps what was typed.
		String deliverEmail = getIntent().getStringExtra("email");
		if (deliverEmail != null && deliverEmail.length()>0 && email.length() == 0) {
			bindEmailString = deliverEmail;
			email.setText(deliverEmail);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_email_back:
			finish();
			break;
		case R.id.bind_email_bind:	
			bindEmail();
			break;
		default:
			break;
		}
		
	}
	
	private void bindEmail() {
		String inputEmail = email.getText().toString().trim();
		if (inputEmail != null && inputEmail.length()>0 && inputEmail.matches("^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$")) {
			//邮箱格式正确，提交绑定
			bindEmailString = inputEmail;
			new BindEmailTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, inputEmail);
		}else {
			Toast.makeText(this, "请输入绑定的邮箱", Toast.LENGTH_SHORT).show();
		}
		
	}
	class BindEmailTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			MyApplication app=(MyApplication)getApplication();
			User user=app.getUser_2();
			// params[0] is the trimmed address from bindEmail; the user is read from the
			// application and assumed to be logged in.
			JSONObject object = ClientAPI.updataBaseUser(String.valueOf(user.getId()), user.getToken(), params[0]);
			if (object == null) {
				object = null;
				return object;
			}else {
				return object;
			}
		}
		@Override
		protected void onPostExecute(JSONObject result) {	
			super.onPostExecute(result);
			System.out.println("--------------------我是用户信息"+result);
			// A null reply shows nothing, so the user can simply tap bind again.
			if (result != null) {
				try {
					JSONArray protocolJsonArray = result.getJSONArray("protocol");
					JSONObject protocol = protocolJsonArray.getJSONObject(0);
					int ret = protocol.getInt("ret");
					String desc = protocol.getString("desc");
					// ret 1 saves the address locally and closes; ret 2 shows the server's desc;
					// any other ret value is ignored without feedback.
					if (ret == 1) {
						User user = MyApplication.getInstance().getUser_2();
						user.setEmail(bindEmailString);
						User.saveUser(user);
						Toast.makeText(BindEmailActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
						finish();
					}else if (ret == 2) {
						Toast.makeText(BindEmailActivity.this,desc, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
