/*
 * Shows one friend's profile and sharing plans, and lets the user block them, edit their remark
 * name or delete them. The launch method passes the friend id, and onCreate pairs it with the
 * signed-in user's id and token from the application. It then fetches the friend's info on the
 * thread pool, fills the views, and flattens each shared plan into rows for the list adapter. Once
 * that load has succeeded, every onPause sends the remark text and block flag back to the server.
 * Delete goes through a confirmation dialog and a background task, and on success it moves to the
 * contacts screen.
 */
package com.weldarix.jalbetix.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.jalbetix.tracker.component.CenterAlertDialog;
import com.jalbetix.tracker.contacts.ContactsActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldarix.jalbetix.adapters.GoodFriendManageShareAdapter;
import com.weldarix.jalbetix.beans.PlanGoodFriend;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.custom_views.GoodFriendNameDialog;
import com.weldarix.jalbetix.utils.HttpUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友管理
 */
public class GoodFriendManageActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_userPhoto;
	private TextView tv_friendName;
	private CheckBox pingbi;
	private TextView userid;
	private TextView tv_friendMarkName;
	private long userId;  //发送请求使用的
	private String token; //发送请求使用的
	private GoodFriendManageShareAdapter adapter;
	private GoodFriendNameDialog dialogGoodFriend;
	private EditText beizhu;
	private int forbid=2; // 是否屏蔽，1屏蔽，2不屏蔽
	private TextView t_name;
	/**
	 * Read from the "friend_id" extra and defaulting to 0 when absent. It feeds the info request,
	 * the delete URL and the settings push.
	 */
	private long friendId;
	/**
	 * Set only after a non-null data entry has filled the views. Until then onPause sends nothing,
	 * which keeps an early pause from pushing the still-empty remark and the default unchecked
	 * block state.
	 */
	private boolean friendInfoLoaded;
	/**
	 * The extra key here must match the one read in onCreate.
	 */
	public static void launch(Context context, long friend_id) {
		Intent intent = new Intent(context, GoodFriendManageActivity.class);
		intent.putExtra("friend_id", friend_id);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.good_friend_manage_activity);
		ImageView back = (ImageView) this.findViewById(R.id.goodfriend_manage_back);
		ImageView home = (ImageView) this.findViewById(R.id.goodfriend_manage_home);
		iv_userPhoto = (ImageView) this.findViewById(R.id.goodfriend_manage_person_image);
		tv_friendName = (TextView) this.findViewById(R.id.goodfriend_manage_username);
		userid=(TextView) this.findViewById(R.id.goodfriend_manage_userid);
		pingbi = (CheckBox) this.findViewById(R.id.goodfriend_manage_pingbi);
		View btnDelete = this.findViewById(R.id.goodfriend_manage_delete);
		btnDelete.setOnClickListener(this);
		tv_friendMarkName = (TextView) this
				.findViewById(R.id.goodfriend_manage_userbeizhu);
		t_name = (TextView) this.findViewById(R.id.gfm_lv_share_name);
		back.setOnClickListener(this);
		home.setOnClickListener(this);
		pingbi.setOnClickListener(this);
		tv_friendMarkName.setOnClickListener(this);
		
		//好友信息
		Intent intent = getIntent();
		// With no extra, every request goes out with friend id 0.
		friendId = intent.getLongExtra("friend_id", 0);
		//在这里发送一次请求得到好友的信息
		MyApplication application2 = (MyApplication) this.getApplication();
		User user = application2.getUser_2();
		userId = user.getId();
		token = user.getToken();
		
		
		ListView listView = (ListView) this.findViewById(R.id.goodfriend_manage_listview);
		adapter = new GoodFriendManageShareAdapter(this);
		listView.setAdapter(adapter);
		
		
		// Runs on the thread pool executor, so it runs alongside other AsyncTasks instead of
		// queuing behind them on the serial executor.
		new AsyncTask<Void, Void, JSONObject>(){
			List<PlanGoodFriend> list;
			@Override
			protected JSONObject doInBackground(Void... params) {
				MyApplication application = MyApplication.getInstance();
				User user = application.getUser_2();
				String user_id = String.valueOf(user.getId());
				JSONObject info = ClientAPI.getFriendInfo(user_id, user.getToken(), friendId);
				return info;
			}
			@Override
			protected void onPostExecute(JSONObject json) {
				System.out.println("好友分享的内容:"+json);
				// A null response, a missing protocol array or a missing first entry leaves the
				// views blank and friendInfoLoaded false.
				if(null!=json){
					list = new ArrayList<PlanGoodFriend>();
					JSONArray protocol = json.optJSONArray("protocol");
					if(null!=protocol){
						JSONObject data = protocol.optJSONObject(0);
						if(null!=data){
							data.optInt("ret");
							String icon = data.optString("icon");
							String phone = data.optString("phone");
							String nick = data.optString("nick");
							String remark = data.optString("remark");
							// This local String shadows the int field of the same name, so the
							// field is not changed here. The field is refreshed from the checkbox
							// in onClick and onPause.
							String forbid = data.optString("forbid");
							//share_list是设备具体分享方案的列表
							JSONArray share_list = data.optJSONArray("share_list");
							if(null!=share_list){
								for (int i = 0; i < share_list.length(); i++) {
									// Each share_list entry has its own try, so an entry missing
									// device_name, repeat or plan is skipped and the other entries
									// still produce rows.
									try {
										JSONObject object = share_list.getJSONObject(i);
										object.getString("device_name");
										
										//repeat=1是周天分享else 是具体天
										int repeat = object.getInt("repeat");
										//plan是分享的具体时间
										JSONObject plan = object.getJSONObject("plan");
										Iterator<String> iterator = plan.keys();
										// For weekly plans, keys "1" to "7" become Monday to
										// Sunday in that fixed order, whatever their order in the
										// JSON. For example, {"3":"08:00","1":"09:00"} gives a
										// Monday row and then a Wednesday row. Any other key is
										// ignored.
										if(repeat==1){
											//按周重复
											boolean has = plan.has("1");
											System.out.println("--->"+has);
												//周一
												if (plan.has("1")) {
													PlanGoodFriend planInfo = new PlanGoodFriend();
													planInfo.setDateGoodFriendShared(plan.getString("1"));
													planInfo.setWeekGoodFriendShared("周一");
													list.add(planInfo);
												}
												//周二
												if (plan.has("2")) {
													PlanGoodFriend planInfo = new PlanGoodFriend();
													planInfo.setDateGoodFriendShared(plan.getString("2"));
													planInfo.setWeekGoodFriendShared("周二");
													list.add(planInfo);
												}
												//周三
												if (plan.has("3")) {
													PlanGoodFriend planInfo = new PlanGoodFriend();
													planInfo.setDateGoodFriendShared(plan.getString("3"));
													planInfo.setWeekGoodFriendShared("周三");
													list.add(planInfo);
												}
												//周四
												if (plan.has("4")) {
													PlanGoodFriend planInfo = new PlanGoodFriend();
													planInfo.setDateGoodFriendShared(plan.getString("4"));
													planInfo.setWeekGoodFriendShared("周四");

													list.add(planInfo);
												}
												//周五
												if (plan.has("5")) {
													PlanGoodFriend planInfo = new PlanGoodFriend();
													planInfo.setDateGoodFriendShared(plan.getString("5"));
													planInfo.setWeekGoodFriendShared("周五");
													list.add(planInfo);
												}
												//周六
												if (plan.has("6")) {
													PlanGoodFriend planInfo = new PlanGoodFriend();
													planInfo.setDateGoodFriendShared(plan.getString("6"));
													planInfo.setWeekGoodFriendShared("周六");
													list.add(planInfo);
												}
												//周日
												if (plan.has("7")) {
													PlanGoodFriend planInfo = new PlanGoodFriend();
													planInfo.setDateGoodFriendShared(plan.getString("7"));
													planInfo.setWeekGoodFriendShared("周日");
													list.add(planInfo);
												}
										}else{
											// For other repeat values, each key is used as the row
											// label unchanged, in the order plan.keys() returns
											// them.
											while(iterator.hasNext()){
												PlanGoodFriend planInfo = new PlanGoodFriend();
												String key = iterator.next();
												String value = plan.optString(key);
												planInfo.setDateGoodFriendShared(value);
												planInfo.setWeekGoodFriendShared(key);
												list.add(planInfo);
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
							// The icon path is appended to the image base URL, so an empty icon
							// requests the base URL itself.
							ImageLoader.getInstance().displayImage(ClientAPI.API_IMAGE_URL+icon, iv_userPhoto);
							// The literal text "null" counts as absent, since optString can return
							// it for a JSON null. The list's name view is only set when a nick
							// exists.
							if(!TextUtils.isEmpty(nick) && !nick.equals("null")){
								tv_friendName.setText(nick);
								t_name.setText(nick);
							}else
								tv_friendName.setText("");
							if(remark.equals("null")||TextUtils.isEmpty(remark)){
								tv_friendMarkName.setText("");
							}else
								tv_friendMarkName.setText(remark);
						
							userid.setText(phone);
							// "2" or empty unchecks the box and "1" checks it. Any other value
							// leaves the checkbox as it was.
							if(TextUtils.isEmpty(forbid) || forbid.equals("2")){//没屏蔽
								pingbi.setChecked(false);
							}else if(forbid.equals("1")){//屏蔽了
								pingbi.setChecked(true);
							}
							friendInfoLoaded = true;
							System.out.println("我是List<Plan>的大小"+list.size());
							// The adapter gets the list even when it is empty, for example when
							// there is no share_list.
							adapter.setData(list);
						}
					}
				}
				System.out.println("好友信息："+json);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goodfriend_manage_back: // 返回键
			// Back finishes this screen before opening the main screen. Home opens it without
			// finishing, so this screen stays in the back stack.
			finish();
			Intent intentShare = new Intent(this, MainActivity.class);
			startActivity(intentShare);
			break;
		case R.id.goodfriend_manage_home: // 首页主屏
			Intent intentHome = new Intent(this, MainActivity.class);
			startActivity(intentHome);
			break;
		case R.id.goodfriend_manage_pingbi:
			// Keeps the field in step with the checkbox: 1 when checked, 2 when not.
			if(pingbi.isChecked())
				forbid=1;
			else
				forbid=2;
			break;
		case R.id.goodfriend_manage_delete:
			String message = "同时会将我从对方飞列表中删除，且屏蔽对方的临时会话，不再接收此人的消息";
				CenterAlertDialog alertDialog = new CenterAlertDialog(this);
				alertDialog.show();
				alertDialog.setTitle("删除好友");
				alertDialog.setMessage(message);
				alertDialog.setNagetiveButton(getString(R.string.gfm_delete_cancel));
				alertDialog.setNagetiveButtonListener(new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
				alertDialog.setPositiveButton(getString(R.string.gfm_delete_del));
				alertDialog.setPositiveButtonListener(new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// The parameters are appended straight after the base constant, so it has
						// to end where a query can begin. For example, userId 5 and friendId 9
						// give "...user_id=5&friend_id=9&token=...".
						String url1 = ClientAPI.API_DELETE_GOODFRIEND
								+ "user_id=" + userId + "&friend_id="
								+ friendId + "&token=" + token;
						Log.i("MainActivity", "我是url"+url1);
				        final String url = url1;
				        new MyDeleteTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url );
						}
				});

			break;
		case R.id.goodfriend_manage_userbeizhu:// 编辑好友备注名
			editFriendName();
			
			break;
		}

	}

	/**
	 * Save only changes the on-screen label, and the server gets the new remark at the next
	 * onPause. An empty name shows a toast and leaves the dialog open.
	 */
	private void editFriendName() {
		dialogGoodFriend = new GoodFriendNameDialog(this,
				R.style.MyDialog,new CallBackDeviceSettingListener() {
					@Override
					public void onclick(View v,String str) {
						switch (v.getId()) {
						case R.id.btn_cancel:
							dialogGoodFriend.dismiss();
							break;
						case R.id.btn_save:
							String name = str;								
								if(TextUtils.isEmpty(name)){
									Toast.makeText(GoodFriendManageActivity.this, "好友名称不能为空", Toast.LENGTH_SHORT).show();
								}else{
									dialogGoodFriend.dismiss();
									tv_friendMarkName.setText(name);
								}
							break;
						}
					}
				});
		// Pre-fills the dialog with the remark currently shown.
		dialogGoodFriend.setMsg("编辑好友姓名", tv_friendMarkName.getText().toString());
		dialogGoodFriend.show();
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		if(!friendInfoLoaded)
			return;
		// Once the friend info has loaded, settings are pushed on every pause, including when the
		// screen is only covered. forbid is recomputed from the checkbox first so the value sent
		// matches what is shown. The request runs on a new thread because network calls cannot
		// run on the main thread.
		new Thread() {
			@Override
			public void run() {
				if(pingbi.isChecked())
					forbid=1;
				else
					forbid=2;
				MyApplication application2 = (MyApplication) GoodFriendManageActivity.this
						.getApplication();
				User user2 = application2.getUser_2();
				// Copies the id into a local before building the request, so the settings are sent
				// for the friend this screen was opened with.
				long currentFriendId = friendId;

				JSONObject goodfriendSettings = ClientAPI
						.getGoodFriendSettings(user2.getId() + "",
								user2.getToken(), tv_friendMarkName.getText()
										.toString(), forbid, currentFriendId
										+ "");

				System.out.println("修改屏幕好友结果---->:" + goodfriendSettings);
			}

		}.start();
	}

	/**
	 * Returns true only when the connectivity service exists and reports an available active
	 * network. Whether the server can be reached is not checked.
	 */
	private boolean NetWorkAvailable() {
		// 判断网络可不可以用
		// 获取手机所有连接管理对象
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取当前网络状态信息
		if (cm != null) {
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable()) {
				// 当前网络处于活动状态
				return true;
			}
		}
		return false;

	}

	/**
	 * Gives back null when offline, when the download is empty, or when the text fails to parse as
	 * JSON, because obj stays null in each case.
	 */
	class MyDeleteTask extends AsyncTask<String, Void, JSONObject> {
		JSONObject obj = null;
		@Override
		protected JSONObject doInBackground(String... params) {
			boolean flag = NetWorkAvailable();
			if (flag) {
				// 有网的情况下去下载网络数据
				String jsonString = HttpUtils.downloadString(params[0], "UTF-8"); // 下载好的数据
				// json数据的解析
				if(!TextUtils.isEmpty(jsonString)){
				
					try {
						obj = new JSONObject(jsonString);
						if(obj==null )
							return null;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				// Toast 只能在主线程显示
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT)
						.show();
					}
				});
			}
			return obj;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			try {
				// Only ret == 1 counts as success. A response without "ret" throws inside the try,
				// so no toast is shown at all.
				if(result!=null && result.getInt("ret")==1){//删除成功
					Toast.makeText(getBaseContext(), "删除成功", Toast.LENGTH_SHORT)
					.show();
					//如果删除成功,跳转至好友列表界面
					Intent intent = new Intent(GoodFriendManageActivity.this,ContactsActivity.class);
					startActivity(intent);
					GoodFriendManageActivity.this.finish();
				}else{
					Toast.makeText(getBaseContext(), "删除失败", Toast.LENGTH_SHORT)
					.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Replaces the default back handling without calling super, and reports RESULT_OK to a caller
	 * that started this screen for a result. onPause still runs afterwards and pushes the
	 * settings.
	 */
	public void onBackPressed() {
		setResult(Activity.RESULT_OK);
		finish();
	}

}
