/*
 * Takes an 11-digit mobile number, rejects one equal to the number passed in, stores it in shared
 * preferences under "BINDMOBILE" and asks the server to send a verification code. When the server
 * answers with ret 1, BindPhoneSubmitActivity opens with the number and the "skipflag" extra,
 * which onResume reads from the launching intent. Back opens LoginActivity before closing, while
 * accept only closes.
 */
package com.weldarix.jalbetix.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.weldarix.android.common.util.SharedPreferencesUtils;
import com.weldarix.jalbetix.clients.ClientAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindMobileActivity extends  BaseActivity implements View.OnClickListener{
	private EditText mobile;
	private String mobileString;
	private String bindMobileString = "";
	private int flag = 1;
	private String skipflag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_mobile);
		mobile = (EditText)findViewById(R.id.bind_mobile_edittext_mobile);
		View back = findViewById(R.id.bind_mobile_back);
		View accept = findViewById(R.id.bind_mobile_accept);
		Button bind = (Button)findViewById(R.id.bind_mobile_bind);
		back.setOnClickListener(this);
		accept.setOnClickListener(this);
		bind.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		skipflag = intent.getStringExtra("skipflag");
		String deliverMobile = intent.getStringExtra("mobile");
		// Runs on every resume, so the passed-in number replaces whatever is in the field each
		// time the screen returns; bindMobileString stays empty when no number was passed, and
		// then any valid number is accepted.
		if (deliverMobile != null && deliverMobile.length()>0) {
			bindMobileString = deliverMobile;
			mobile.setText(deliverMobile);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bind_mobile_back:
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			break;
			case R.id.bind_mobile_accept:
				
				finish();
				break;
			case R.id.bind_mobile_bind:
				bindMobile();
				break;
			default:

				break;
		}
	}

	/**
	 * 绑定手机
	 */
	private void bindMobile() {
		mobileString = mobile.getText().toString().trim();
		//确保手机格式正确
		if (mobileString != null && mobileString.length() == 11) {
			if (mobileString.matches("[0-9]+")) {
				// A number equal to the one passed in is rejected without contacting the server.
				if (!mobileString.equals(bindMobileString)) {

					// The number is saved before the request is sent, so it stays stored even if
					// the server later rejects it.
					SharedPreferencesUtils.setString(BindMobileActivity.this, "BINDMOBILE", mobileString);
					if(mobileString.length()>0)
					{
						new VertifyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,mobileString);
					}
				}else {
					Toast.makeText(this, "输入的手机号和已经绑定手机号相同", Toast.LENGTH_LONG).show();
				}
			}else {
				Toast.makeText(this, "绑定手机必须是数字", Toast.LENGTH_LONG).show();
			}
			
		}else {
			Toast.makeText(this, "您输入的的长度有误", Toast.LENGTH_LONG).show();
		}
	}
	class VertifyTask extends AsyncTask<String, Void, JSONObject>{
		@Override
		protected JSONObject doInBackground(String... params) {
			// flag is passed to the server as is together with the number.
			JSONObject object = ClientAPI.getVerity(params[0],flag);
			if (object == null) {
				return object = null;

			}
			return object;
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			System.out.println("我是验证码注册过去的哦"+result);
			if(result!=null){
				try {
					JSONArray jsonArray = result.getJSONArray("protocol");
					// Every entry in "protocol" is handled; each one with ret 1 opens the submit
					// screen, and other ret values besides 2 are ignored.
					for(int i =0;i<jsonArray.length();i++){
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						System.out.println("我是绑定手机的activity"+jsonObject);
						int ret = jsonObject.getInt("ret");
						String desc = jsonObject.getString("desc");
						if(ret==2){
							Toast.makeText(BindMobileActivity.this, desc, Toast.LENGTH_SHORT).show();
						}else if(ret==1){
							// The application context is used for this Toast because the activity
							// opens the next screen right after it.
							Toast.makeText(getApplicationContext() ,desc, Toast.LENGTH_LONG).show();
							Intent intent = new Intent(BindMobileActivity.this,BindPhoneSubmitActivity.class);
							// mobileString holds the number last validated in bindMobile, which is
							// the one the code was requested for.
							intent.putExtra("phone", mobileString);
							intent.putExtra("skipflag", skipflag);
							startActivity(intent);
						}
					}



				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
