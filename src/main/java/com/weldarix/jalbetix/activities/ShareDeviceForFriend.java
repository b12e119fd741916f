/*
 * Lets the user pick friends and share one device's current location with them. onCreate takes the
 * device from the intent, binds friendData to a ShareFriendListAdapter and starts loadFriendData.
 * The select-all box and the adapter's onCheckAll callback keep the box and each entry's isChecked
 * flag in step. On submit, btnFinish_Click collects the checked friends' ids and sends one share
 * request in the background, closing the screen when the server answers ret 1.
 */
package com.weldarix.jalbetix.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.adapters.ShareFriendListAdapter;
import com.weldarix.jalbetix.beans.Device;
import com.weldarix.jalbetix.beans.GoodFriendEntity;
import com.weldarix.jalbetix.beans.SharePlansBean;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分享设备给好友
 */
public class ShareDeviceForFriend extends BaseActivity implements ShareFriendListAdapter.CheckAllListener {
	//当前用户
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_device_for_friend);
		// The device must be present before submit, since the share request reads its serial.
		device = (Device) getIntent().getSerializableExtra("device");
		user = ((MyApplication)getApplication()).getUser_2();
		lv_friendList = (ListView) findViewById(R.id.lv_friendList);
		cb_selectAll = (CheckBox) findViewById(R.id.cb_selectAll);
		// friendData is created with the activity, so the adapter holds the same list object that
		// loadFriendData later clears and refills.
		friendAdapter = new ShareFriendListAdapter(this, friendData);
		friendAdapter.setCheckAllListener(this);
		lv_friendList.setAdapter(friendAdapter);
		loadFriendData();

		findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				btnFinish_Click(view);
			}
		});

		// 全选
		cb_selectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Sets every entry to the box's new state, then redraws the list.
				if(friendData != null) {
					Iterator<GoodFriendEntity> i = friendData.iterator();
					while (i.hasNext()) {
						GoodFriendEntity bean = i.next();
						bean.isChecked = cb_selectAll.isChecked();
					}
					if(friendAdapter != null)
						friendAdapter.notifyDataSetChanged();
				}
			}
		});
	}


	private Device device;
	private ListView lv_friendList;
	private CheckBox cb_selectAll;
	private ShareFriendListAdapter friendAdapter;
	private SharePlansBean sharePlans = null;
	private List<GoodFriendEntity> friendData = new ArrayList<GoodFriendEntity>();

	/**
	 * 载入好友数据
	 */
	private void loadFriendData(){
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(null, "正在加载好友...");
			}

			private final List<GoodFriendEntity> loaded = new ArrayList<GoodFriendEntity>();

			@Override
			protected Void doInBackground(Void... params) {
				User user = MyApplication.getInstance().getUser_2();
				JSONObject jsonObject = ClientAPI.goodFriendList(String.valueOf(user.getId()), user.getToken());
				// The data is parsed on the worker thread. The list is refilled and the adapter
				// told in onPostExecute.
				loaded.addAll(GoodFriendEntity.parseData(jsonObject));
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				hideProgressDialog();
				friendData.clear();
				friendData.addAll(loaded);
				friendAdapter.notifyDataSetChanged();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	// 完成
	public void btnFinish_Click(View v)
	{
		// Gathers the ids of checked friends only; with none checked, it warns the user and sends
		// nothing.
		final List<String> friend_ids = new ArrayList<String>();
		Iterator<GoodFriendEntity> i = friendData.iterator();
		while (i.hasNext()) {
			GoodFriendEntity bean = i.next();
			if(bean.isChecked)
				friend_ids.add(String.valueOf(bean.getFriend_id()));
		}
		if(friend_ids.size() == 0) {
			Toast.makeText(this, "请选择好友!", Toast.LENGTH_SHORT).show();
			return;
		}

		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(null, "正在分享...");
			}

			@Override
			protected JSONObject doInBackground(Void... params) {
				User user = MyApplication.getInstance().getUser_2();
				List<String> listDeviceSn = new ArrayList<String>();
				// The request always carries exactly one device serial, the one passed in the
				// intent.
				listDeviceSn.add(device.getSn());

				JSONObject jsonObject = ClientAPI.getShareGoodCurrentLocation(String.valueOf(user.getId()),
						user.getToken(), 2, -1, -1, listDeviceSn, -1, -1, -1, 1, "", friend_ids);

				if(jsonObject == null)
					jsonObject = null;
				return jsonObject;
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				hideProgressDialog();
				// A null result just closes the dialog and shows no message.
				if(result == null)
					return;
				System.out.println("分享的结果:"+result.toString());
				JSONArray ja = result.optJSONArray("protocol");
				if(ja != null){
					// Reads the first protocol entry: ret 1 shows success and finishes the screen,
					// and any other value shows the server's desc text.
					JSONObject jo = ja.optJSONObject(0);
					if(jo != null){
						int ret = jo.optInt("ret");
						String desc = jo.optString("desc");
						if (ret == 1) {
							Toast.makeText(ShareDeviceForFriend.this, "分享成功",Toast.LENGTH_SHORT).show();
							finish();
						} else
							Toast.makeText(ShareDeviceForFriend.this, desc, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onCheckAll(boolean isCheckAll) {
		// The adapter calls this to keep the select-all box in step with the individual check
		// boxes.
		cb_selectAll.setChecked(isCheckAll);
	}
}
