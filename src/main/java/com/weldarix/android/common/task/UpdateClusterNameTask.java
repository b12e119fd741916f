/*
 * Renames a group through ClientAPI.updateClusterName on a background thread, then passes the
 * reply's ret and desc to the callback on the UI thread.
 */
package com.weldarix.android.common.task;

import android.content.Context;
import android.os.AsyncTask;

import com.weldarix.jalbetix.clients.ClientAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑圈子名称
 * 
 */
public class UpdateClusterNameTask extends AsyncTask<String, Void, JSONObject> 
{
	private String user_id;
	private String token;
	private String groupId;
	private String circleName;
	private UpdateClusterNameCallback callback;

	public UpdateClusterNameTask(Context context, String user_id, String token, String groupId, String circleName, UpdateClusterNameCallback callback)
	{
		this.user_id = user_id;
		this.token = token;
		this.groupId = groupId;
		this.circleName = circleName;
		this.callback = callback;
	}

	@Override
	protected JSONObject doInBackground(String... params)
	{
		// The new name and group id come from the constructor; the params passed to execute are
		// ignored.
		JSONObject object = ClientAPI.updateClusterName(user_id, token, groupId, circleName);
		return object;
	}

	@Override
	protected void onPostExecute(JSONObject result)
	{
		super.onPostExecute(result);
		try
		{
			// Unlike the leave task, ret and desc are read from the top level of the reply, not
			// from a protocol array. If either is missing, the JSONException is caught and the
			// callback is skipped.
			int ret = result.getInt("ret");
			String desc = result.getString("desc");
			callback.getUpdateClusterName(ret, desc);
			
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public static interface UpdateClusterNameCallback
	{
		public void getUpdateClusterName(int ret, String desc);
	}
}
