/*
 * Lets the user pick a top-up amount from six fixed buttons, enter a phone number, and send a
 * recharge request to the server in the background. The submit button turns green only when an
 * amount is chosen and the number is at least eleven characters long. Submitting runs
 * RechargeDeviceTask, which shows a BalanceDialog whose button will not close it until the request
 * returns, and then fills the dialog with the outcome.
 */
package com.weldarix.jalbetix.custom_views;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.activities.CallBackBalanceListener;
import com.weldarix.jalbetix.beans.Device;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;

import org.json.JSONObject;

public class RechargeActivity extends Activity {

	Button button10, button20, button30, button50, button100, button200;
	EditText tel_edit;
	Button chongzhi;
	private Device device;
	/**
	 * Zero means no amount has been chosen yet. btnButtonClick sets it to the face value of the
	 * tapped button, and submission is refused while it is zero.
	 */
	int money = 0;
	String tel = "";
	/**
	 * Created anew for each submission in onPreExecute and kept here so the click callback and
	 * onPostExecute can reach it.
	 */
	BalanceDialog iRechargeWaitingDialog;
	TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_recharge_view);
		title = ((TextView) findViewById(R.id.tv_title));
		title.setText(R.string.recharge_device_title);
		tel_edit = (EditText) findViewById(R.id.tel_edit);

		button10 = (Button) findViewById(R.id.button10);
		button20 = (Button) findViewById(R.id.button20);
		button30 = (Button) findViewById(R.id.button30);
		button50 = (Button) findViewById(R.id.button50);
		button100 = (Button) findViewById(R.id.button100);
		button200 = (Button) findViewById(R.id.button200);
		chongzhi = (Button) findViewById(R.id.chongzhi);
		chongzhi.setBackgroundResource(R.color.bottom_text_color);

		// The starting activity must pass a Device under the "device" extra. Its phone prefills
		// the field unless it is empty or equals the marker string tested below.
		device = (Device) getIntent().getSerializableExtra("device");
		if (device.getPhone() != null && device.getPhone().length() > 0
				&& !device.getPhone().equals("无")) {
			tel_edit.setText(device.getPhone());
		}

		tel_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String t = s.toString().trim();
				// Both conditions are needed: an 11-character number with no amount chosen stays
				// inactive, and so does amount 20 with a 10-character entry.
				if (t.length() >= 11 && money > 0) {
					chongzhi.setBackgroundResource(R.color.textcolor_green);
				} else {
					chongzhi.setBackgroundResource(R.color.bottom_text_color);
				}
			}
		});
		findViewById(R.id.tv_buy_link).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openStore();
					}
				});
	}

	/**
	 * Resets all six amount buttons to the normal colour, then highlights index id (0 for 10 up to
	 * 5 for 200). It judges the submit background by phone length only, because every caller has
	 * just set money to a positive value.
	 */
	private void initButon(int id) {
		button10.setTextColor(getColor(R.color.textcolor));
		button20.setTextColor(getColor(R.color.textcolor));
		button30.setTextColor(getColor(R.color.textcolor));
		button50.setTextColor(getColor(R.color.textcolor));
		button100.setTextColor(getColor(R.color.textcolor));
		button200.setTextColor(getColor(R.color.textcolor));

		try {
			if (tel_edit.getText().toString().trim().length() >= 11) {
				chongzhi.setBackgroundResource(R.color.textcolor_green);
			} else {
				chongzhi.setBackgroundResource(R.color.bottom_text_color);
			}
		} catch (Exception e) {

		}

		switch (id) {
		case 0:
			button10.setTextColor(getColor(R.color.textcolor_green));
			break;
		case 1:
			button20.setTextColor(getColor(R.color.textcolor_green));
			break;
		case 2:
			button30.setTextColor(getColor(R.color.textcolor_green));
			break;
		case 3:
			button50.setTextColor(getColor(R.color.textcolor_green));
			break;
		case 4:
			button100.setTextColor(getColor(R.color.textcolor_green));
			break;
		case 5:
			button200.setTextColor(getColor(R.color.textcolor_green));
			break;
		}

	}

	

	public void btnBack_Click(View v) {
		finish();
	}

	/**
	 * Dispatches by view id. Amount buttons record the amount and refresh the highlighting, while
	 * the submit button validates the input before starting the request.
	 */
	public void btnButtonClick(View v) {
		if (v.getId() == R.id.button10) {
			money = 10;
			initButon(0);
		} else if (v.getId() == R.id.button20) {
			money = 20;
			initButon(1);

		} else if (v.getId() == R.id.button30) {
			money = 30;
			initButon(2);

		} else if (v.getId() == R.id.button50) {
			money = 50;
			initButon(3);
		} else if (v.getId() == R.id.button100) {
			money = 100;
			initButon(4);
		} else if (v.getId() == R.id.button200) {
			money = 200;
			initButon(5);
		} else if (v.getId() == R.id.chongzhi) {
			if (money == 0) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(RechargeActivity.this, "请选择金额",
								Toast.LENGTH_SHORT).show();
					}
				});

			} else {
				try {
					tel = tel_edit.getText().toString().trim();
				} catch (Exception e) {

				}
				// Only the trimmed length is checked, which matches the colour rule for the submit
				// button.
				if (tel == null || tel.length() < 11) {
					Toast.makeText(this, "充值号码有误，请检查要充值的手机号码是否填写正确。",
							Toast.LENGTH_SHORT).show();
				} else {

					// The amount goes out as a decimal string, so 50 becomes "50". The thread-pool
					// executor runs this task alongside other AsyncTasks instead of queueing it on
					// the serial executor.
					new RechargeDeviceTask(tel, "" + money).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				}
			}
		}
	}

	public static ColorStateList getColors(int aRColorid) {
		Resources resource = MyApplication.getInstance().getBaseContext()
				.getResources();
		ColorStateList csl = (ColorStateList) resource
				.getColorStateList(aRColorid);
		return csl;
	}

	/**
	 * These fields shadow the activity's tel and money with the values captured at submission, so
	 * later edits to the form do not change a request already under way.
	 */
	class RechargeDeviceTask extends AsyncTask<Void, Void, JSONObject> {
		private String tel;
		private String money;

		public RechargeDeviceTask(String atel, String amoney) {
			tel = atel;
			money = amoney;
		}

		@Override
		protected void onPreExecute() {
			iRechargeWaitingDialog = new BalanceDialog(RechargeActivity.this,
					R.style.MyDialog, new CallBackBalanceListener() {

						@Override
						public void onclick(View v) {
							switch (v.getId()) {
							case R.id.balance_btn:
								// isExit is false from onPreExecute until onPostExecute, so the
								// button only closes the dialog once the request has finished.
								if (iRechargeWaitingDialog.isExit) {
									iRechargeWaitingDialog.dismiss();
									
									
								} else {
									Toast.makeText(RechargeActivity.this,
											"正在交易中,请稍等退出",
											Toast.LENGTH_SHORT).show();
								}
								break;
							}
						}
					});
			iRechargeWaitingDialog.SetText("正在联网中,请等待...");
			iRechargeWaitingDialog.show();
			iRechargeWaitingDialog.isExit = false;
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			MyApplication app = (MyApplication) getApplication();
			app.getUser_2();
			JSONObject object = null;
			// 充值设备消费
			if (!TextUtils.isEmpty(device.getSn())) {
				object = ClientAPI.RechargeDevice(tel, money);
				if (object == null) {
					object = null;
				}
			}

			return object;

		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			iRechargeWaitingDialog.isExit = true;
			Log.d("balance", "" + result);
			if (result != null) {
				// 判断充值状态
				int code = result.optInt("code");
				String desc = result.optString("desc");
				if (code == 0) {
					iRechargeWaitingDialog.SetText("启动支付宝中...");
					String WIDtotal_fee = result.optString("WIDtotal_fee"); // 订单总金额
					String WIDbody = result.optString("WIDbody");
					String WIDsubject = result.optString("WIDsubject");
					String WIDout_trade_no = result.optString("WIDout_trade_no");

				} else {
					iRechargeWaitingDialog.SetText(desc);
				}
			} else {
				iRechargeWaitingDialog.SetText("联网失败,稍后再试.");
				iRechargeWaitingDialog.setButtonVisibility(View.VISIBLE);
			}

		}

	}
	 
	private void openStore(){
		String url="http://wap.koudaitong.com/v2/goods/1d5nadzb2";
    	Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		startActivity(intent);
	}
}
