/*
 * Shows the share-friends layout; the list view is looked up but gets no adapter or data here.
 */
package com.weldarix.jalbetix.activities;

import android.os.Bundle;
import android.widget.ListView;

import com.jalbetix.tracker.R;

public class ShareFriendsActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_share_friends);

		ListView lv = (ListView) this
				.findViewById(R.id.share_friends_share_friend_list);
	}

}
