/*
 * Shows the current user's received friend requests from the local database, newest sendTime
 * first, with an empty-state view. The list is reloaded in onResume into the same list object the
 * adapter holds. Each unread row is marked read and saved along the way.
 */
package com.weldarix.jalbetix.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.adapters.FriendAuthListAdapter;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.message.VerifysMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友验证: the friend requests the current user has received, newest first. Opening the list
 * marks them read.
 */
public class FriendAuthListActivity extends BaseActivity {
	/**
	 * Shared with the adapter, so it is refilled in place rather than replaced.
	 */
	private List<VerifysMessage> data = new ArrayList<VerifysMessage>();
	private FriendAuthListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_auth_list);
		findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.friend_auth_list);
		// The ListView shows this view while data is empty.
		listView.setEmptyView(findViewById(R.id.tv_noData));
		adapter = new FriendAuthListAdapter(this, data);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every return, so a request answered in FriendAddActivity shows its new state.
		long userId = MyApplication.getInstance().getUser_2().getId();
		List<VerifysMessage> list = new Select().from(VerifysMessage.class).where("userId = ?", userId)
				.orderBy("sendTime DESC").execute();
		data.clear();
		data.addAll(list);
		// Rows are marked read after being copied in, so everything shown on this visit is saved
		// as read, one save per unread row.
		for (VerifysMessage message : data) {
			if (message.hasRead == 0) {
				message.hasRead = 1;
				message.save();
			}
		}
		adapter.notifyDataSetChanged();
	}
}
