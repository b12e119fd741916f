/*
 * Creates a group through ClientAPI.createCluster off the UI thread. When the reply carries a
 * group id, it immediately requests that group's photo with the same user id and token. Both
 * replies are printed to standard output, but only the creation reply reaches the callback, on the
 * UI thread.
 */
package com.weldarix.android.common.task;

import android.os.AsyncTask;

import com.weldarix.jalbetix.clients.ClientAPI;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 封装创建圈子类
 * 
 */
public class CreateClusterTask extends AsyncTask<String, Void, JSONObject> {
	private String user_id;
	private String token;
	private String group_member;
	private String group_member_type;
	private String group_type;
	private String receive_type;
	private CreateClusterCallBack callBack;
	public CreateClusterTask(String user_id, String token, String group_member, String group_member_type, String group_type, String receive_type,CreateClusterCallBack callBack) {
		super();
		this.user_id = user_id;
		this.token = token;
		this.group_member = group_member;
		this.group_member_type = group_member_type;
		this.group_type = group_type;
		this.receive_type = receive_type;
		this.callBack = callBack;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		JSONObject jsonObject = ClientAPI.createCluster(user_id, token, group_member, group_member_type, group_type, receive_type);
		System.out.println("创建圈子的结果:"+jsonObject);
		// The group id is read from protocol[0].group.id. Each opt lookup yields null when its
		// level is absent, so a reply missing any level skips the photo request.
		JSONArray protocolArray = jsonObject.optJSONArray("protocol");
		if (protocolArray != null) {
			JSONObject zeroJob = protocolArray.optJSONObject(0);
			if (zeroJob != null) {
				JSONObject jsonObject2 = zeroJob.optJSONObject("group");
				if (jsonObject2 != null) {
					// optLong yields 0 when id is absent or not numeric, and that 0 is then sent
					// to getGroupPhoto.
					long group_id = jsonObject2.optLong("id");
					JSONObject haha = ClientAPI.getGroupPhoto(user_id, token, group_id);
					System.out.println("创建圈子后 ："+haha);
				}
			}
		}
		// The photo reply is not returned, so onPostExecute sees only the creation response.
		return jsonObject;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		// The callback runs before the superclass hook, on the UI thread.
		callBack.getCreateClusterInfo(result);
		
		super.onPostExecute(result);
	}
	public static interface CreateClusterCallBack{
		public void getCreateClusterInfo(JSONObject jsonObject);
	}
	
}
