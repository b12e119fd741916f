/*
 * Shows the signed-in user's bound email, phone, QQ and Sina Weibo accounts, and lets the user
 * bind the ones that are missing. onCreate reads the user from the application and labels the two
 * third-party buttons, and onResume refreshes the email and phone labels. Tapping an unbound QQ or
 * Weibo button starts a ShareSDK user lookup. onComplete then prefixes the returned platform user
 * id, and bindQQorSina sends it to the server on a worker thread. NetworkResponseHandler receives
 * the reply on the main thread and updates the labels and the user object when ret is 1.
 */
package com.weldarix.jalbetix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账户管理界面
 * 
 */
public class AccountManageActivity extends BaseActivity implements
		View.OnClickListener, PlatformActionListener {

	private Button bindEmail, bindMobile;

	// 显示第三方的qq,新浪微博等控件
	private Button bindSina, bindTencent;

	/**
	 * Read once in onCreate. onClick and bindQQorSina read it, and the handler writes newly bound
	 * ids back into it.
	 */
	private User user;

	/**
	 * Prefixed ids kept for the handler, which copies them into user after a successful reply.
	 * bindQQorSina overwrites both, leaving the unused one null.
	 */
	private String qqUserId, sinaUserId;

	/**
	 * Values for Message.what that tell the handler which buttons and user fields to update.
	 */
	private static final int TAG_QQ = 0x01;
	private static final int TAG_SINA = 0x02;
	private static final int TAG_QQ_AND_SINA = 0x03;

	/**
	 * Created with the no-argument Handler constructor in onCreate, so it uses the main thread's
	 * looper and handleMessage runs on the UI thread.
	 */
	private NetworkResponseHandler networkResponseHandler;

	/**
	 * Platform picked by the most recent QQ or Weibo tap. onComplete reads the token and user id
	 * from this field, not from its platform argument.
	 */
	private Platform plat;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_manage);
		// Initialises ShareSDK before onClick makes any getPlatform call.
		ShareSDK.initSDK(this);
		user = ((MyApplication) getApplication()).getUser_2();
		View backButton = findViewById(R.id.account_manage_back);
		bindEmail = (Button) findViewById(R.id.account_manage_bind_email);
		bindMobile = (Button) findViewById(R.id.account_manage_bind_mobile);
		Button updatePassword = (Button) findViewById(R.id.account_manage_update_password);
		bindTencent = (Button) findViewById(R.id.account_manage_tecent_bind);
		bindSina = (Button) findViewById(R.id.account_manage_sina_weibo_bind);
		backButton.setOnClickListener(this);
		bindEmail.setOnClickListener(this);
		bindMobile.setOnClickListener(this);
		updatePassword.setOnClickListener(this);
		bindTencent.setOnClickListener(this);
		bindSina.setOnClickListener(this);

		if (user != null) {
			System.out.println("我去啊－－－>" + user.getPhone() + "第三方qq"
					+ user.getQqId() + "第三方" + user.getSinaId());
			// An id stored as the literal text "null" counts as unbound. An empty id leaves the
			// button's layout text unchanged.
			if (!TextUtils.isEmpty(user.getSinaId())) {
				if (!user.getSinaId().equals("null")) {
					bindSina.setText(getResources().getString(
							R.string.already_bind));
				} else {
					bindSina.setText(getResources()
							.getString(R.string.wei_bang_ding));
				}
			}
			if (!TextUtils.isEmpty(user.getQqId())) {
				if (!user.getQqId().equals("null")) {
					bindTencent.setText(getResources().getString(
							R.string.already_bind));
				} else {
					bindTencent.setText(getResources().getString(
							R.string.wei_bang_ding));
				}
			}
			TextUtils.isEmpty(user.getPhone());
		}
		networkResponseHandler = new NetworkResponseHandler();
	}

	@Override
	protected void onResume() {
		super.onResume();

		MyApplication app = ((MyApplication) getApplication());

		// Fetches the user again on every resume, so changes made to the application's user since
		// the last visit appear here.
		User use = app.getUser_2();
		System.out.println("我是用户" + use);
		String bindEmailString = use.getEmail();
		if (!TextUtils.isEmpty(bindEmailString) && bindEmailString.length() > 0) {
			// The literal text "null" is skipped. Clearing the compound drawables removes any icon
			// once a real address is shown.
			if (!bindEmailString.equals("null")) {
				bindEmail.setText(bindEmailString);
				bindEmail.setCompoundDrawables(null, null, null, null);
			}

		}
		String bindMobileString = use.getPhone();

		System.out.println("---手机" + bindMobileString);
		// Unlike the email, the phone has no "null" check, so any non-empty value is shown and the
		// helper label text is changed.
		if (!TextUtils.isEmpty(bindMobileString)
				&& bindMobileString.length() > 0) {
			bindMobile.setText(bindMobileString);
			bindMobile.setCompoundDrawables(null, null, null, null);

			TextView tv_bindPhone = (TextView) findViewById(R.id.tv_bindPhone);
			String in = getResources().getString(R.string.bind_mobile_mobile);
			tv_bindPhone.setText(in);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_manage_back:
			finish();
			break;

		case R.id.account_manage_bind_email:
			// Any non-empty button text is treated as an existing binding, so the bind screen
			// opens only when the text is empty.
			String email = bindEmail.getText().toString().trim();
			if (email.length() > 0) {
				Toast.makeText(getBaseContext(),
						getResources().getString(R.string.account_is_bound),
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, BindEmailActivity.class);
				intent.putExtra("email", email);
				startActivity(intent);
			}
			break;

		case R.id.account_manage_bind_mobile:
			String mobile = bindMobile.getText().toString().trim();
			// The check is the same for mobile as for email: non-empty button text means bound.
			if (mobile != null && mobile.length() > 0) {
				Toast.makeText(
						this,
						getResources().getString(R.string.mobile_is_bound),
						Toast.LENGTH_SHORT).show();
			} else startActivity(new Intent(this, BindMobileActivity.class));
			break;

		case R.id.account_manage_update_password:
			Intent intent = new Intent(this, PasswordUpdateActivity.class);
			startActivity(intent);
			break;

		case R.id.account_manage_tecent_bind:
			// QQ is bound only when its id is empty or "null", and both branches then run the same
			// lookup. showUser(null) asks for the current user's profile, and the result arrives
			// in onComplete or onError.
			if (!TextUtils.isEmpty(user.getQqId())) {
				if (!"null".equals(user.getQqId())) {
					Toast.makeText(this,
							getResources().getString(R.string.binded_qq_account),
							Toast.LENGTH_SHORT).show();
				} else {
					plat = ShareSDK.getPlatform(this, QQ.NAME);
					plat.setPlatformActionListener(this);
					if (plat != null) {
						plat.SSOSetting(true);
						plat.showUser(null);
					}
				}
			} else {
				plat = ShareSDK.getPlatform(this, QQ.NAME);
				plat.setPlatformActionListener(this);
				if (plat != null) {
					plat.SSOSetting(true);
					plat.showUser(null);
				}
			}
			break;

		case R.id.account_manage_sina_weibo_bind:
			// Weibo follows the same rule as QQ. The early breaks skip the trailing debug print.
			if (!TextUtils.isEmpty(user.getSinaId())) {
				if (!user.getSinaId().equals("null")) {
					Toast.makeText(
							this,
							getResources().getString(R.string.binded_weibo_accout),
							Toast.LENGTH_SHORT).show();
					break;
				} else {
					plat = ShareSDK.getPlatform(this, SinaWeibo.NAME);
					plat.setPlatformActionListener(this);
					if (plat == null) {
						break;
					}
					plat.SSOSetting(true);
					plat.showUser(null);
				}
			} else {
				plat = ShareSDK.getPlatform(this, SinaWeibo.NAME);
				plat.setPlatformActionListener(this);
				if (plat == null) {
					break;
				}
				plat.SSOSetting(true);
				plat.showUser(null);
			}

			System.out.println("----" + plat);

			break;
		default:
			break;
		}
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {

	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		// Token and id come from the stored data of the platform held in plat.
		String token = plat.getDb().getToken();
		String s_userId = plat.getDb().getUserId();
		System.out.println("第三方登录的UserId:" + s_userId);
		// The platform name chooses the prefix. For example, QQ user id 12345 becomes "qq_12345"
		// and is sent with a null Sina account.
		if (token != null) {
			// 判断是qq还是新浪微博
			if (arg0.getName().equals("SinaWeibo")) {
				sinaUserId = "sina_" + s_userId;
				bindQQorSina(null, sinaUserId);
			} else if (arg0.getName().equals("QQ")) {
				qqUserId = "qq_" + s_userId;
				bindQQorSina(qqUserId, null);
			}

		}

		// Runs whether or not a token was found, clearing the stored authorization so the next tap
		// authorizes again.
		plat.removeAccount();
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {

	}

	/*************************************************** 网络操作 start ****************************************************/

	private void bindQQorSina(final String qqAccount, final String sinaAccount) {
		// Set before the thread starts so the handler can copy these exact values into user when
		// the reply arrives.
		qqUserId = qqAccount;
		sinaUserId = sinaAccount;
		new Thread() {
			@Override
			public void run() {

				// Runs off the main thread because Android forbids network access there. The
				// result, possibly null, travels to the handler as msg.obj.
				JSONObject bindResult = ClientAPI.bindOtherInfo(
						String.valueOf(user.getId()), user.getToken(),
						sinaAccount, qqAccount);
				if (networkResponseHandler != null) {
					Message msg = new Message();
					msg.obj = bindResult;
					// Traced cases: ("qq_1", null) gives TAG_QQ, (null, "sina_1") gives TAG_SINA,
					// and any other pair falls through to TAG_QQ_AND_SINA.
					if (qqAccount != null && TextUtils.isEmpty(sinaAccount))
						msg.what = TAG_QQ;
					else if (sinaAccount != null
							&& TextUtils.isEmpty(qqAccount))
						msg.what = TAG_SINA;
					else
						msg.what = TAG_QQ_AND_SINA;
					networkResponseHandler.sendMessage(msg);
				}
			}
		}.start();
	}

	class NetworkResponseHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			JSONObject json = (JSONObject) msg.obj;
			// The expected reply is an object with a "protocol" array whose first element carries
			// "ret" and "desc".
			JSONArray protocol = json == null ? null : json.optJSONArray("protocol");
			JSONObject protocolObject = null;
			if (protocol != null && protocol.length() > 0) {
				protocolObject = protocol.optJSONObject(0);
			}
			if (protocolObject != null) {
				int ret = protocolObject.optInt("ret");
				String desc = protocolObject.optString("desc");
				// Only ret equal to 1 counts as success. Any other ret value produces no toast and
				// no change.
				if (ret == 1) {
					Toast.makeText(AccountManageActivity.this, desc,
							Toast.LENGTH_SHORT).show();
					if (msg.what == TAG_QQ) {
						bindTencent.setText(getResources().getString(
								R.string.already_bind));
						user.setQqId(qqUserId);
					} else if (msg.what == TAG_SINA) {
						bindSina.setText(getResources().getString(
								R.string.already_bind));
						user.setSinaId(sinaUserId);
					} else if (msg.what == TAG_QQ_AND_SINA) {
						bindTencent.setText(getResources().getString(
								R.string.already_bind));
						bindSina.setText(getResources().getString(
								R.string.already_bind));
						user.setQqId(qqUserId);
						user.setSinaId(sinaUserId);
					}
				}
			} else {
				// Shown when there is no reply or protocol array, the array is empty, or its first
				// entry is not an object.
				Toast.makeText(
						AccountManageActivity.this,
						getResources().getString(
								R.string.abnormal_data_parsing),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	/*************************************************** 网络操作 end ****************************************************/
}
