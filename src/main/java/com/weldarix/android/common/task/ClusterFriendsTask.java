/*
 * Fetches a friend list for the given id and token on a background thread through
 * ClientAPI.goodFriendList. Back on the UI thread, it parses the JSON reply into CreateClusterUser
 * objects and hands that list to the callback.
 */
package com.weldarix.android.common.task;

import android.content.Context;
import android.os.AsyncTask;

import com.weldarix.jalbetix.beans.CreateClusterUser;
import com.weldarix.jalbetix.clients.ClientAPI;

import java.util.List;

import org.json.JSONObject;

public class ClusterFriendsTask extends AsyncTask<String, Void, JSONObject> {

	private String id;
	private String token;
	private ClusterFriendsCallBack callBack;

	public ClusterFriendsTask(Context context, String id, String token,
			ClusterFriendsCallBack callBack) {
		this.id = id;
		this.token = token;
		this.callBack = callBack;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		// The params passed to execute are ignored; the request uses only the id and token stored
		// by the constructor.
		return ClientAPI.goodFriendList(id, token);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// Parsing happens on the UI thread, so the callback receives whatever list
		// parseClusterUser builds from the raw reply.
		List<CreateClusterUser> parseClusterUser = CreateClusterUser.parseClusterUser(result);
		callBack.getCreateClusterUser(parseClusterUser);
	}

	public static interface ClusterFriendsCallBack {
		public void getCreateClusterUser(List<CreateClusterUser> list);
	}
}
