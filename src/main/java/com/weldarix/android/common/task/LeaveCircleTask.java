/*
 * Removes members from a group through ClientAPI.deleteGroupMember on a background thread. On the
 * UI thread, it reads ret and desc from the first entry of the reply's protocol array and reports
 * them to the callback.
 */
package com.weldarix.android.common.task;

import android.content.Context;
import android.os.AsyncTask;

import com.weldarix.jalbetix.clients.ClientAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退出圈子
 * 
 */
public class LeaveCircleTask extends AsyncTask<String, Void, JSONObject> 
{
	private String user_id;
	private String token;
	private String groupId;
	private String membersId;
	private LeaveCircleCallback callback;

	public LeaveCircleTask(Context context, String user_id, String token, String groupId, String membersId, LeaveCircleCallback callback)
	{
		this.user_id = user_id;
		this.token = token;
		this.groupId = groupId;
		this.membersId = membersId;
		this.callback = callback;
	}

	@Override
	protected JSONObject doInBackground(String... params)
	{
		// groupId and membersId are passed through as the strings given to the constructor; the
		// params passed to execute are not used.
		JSONObject object = ClientAPI.deleteGroupMember(user_id, token, groupId, membersId);
		return object;
	}

	@Override
	protected void onPostExecute(JSONObject result)
	{
		super.onPostExecute(result);
		try
		{
			// The callback fires only when protocol exists and holds at least one entry; otherwise
			// the task finishes silently.
			if(result.has("protocol"))
			{
				JSONArray protocol=result.getJSONArray("protocol");
				int len = protocol.length();
				if (len > 0) {
					JSONObject jsonObject = protocol.getJSONObject(0);
					// getInt and getString throw JSONException when ret or desc is missing. That
					// exception is caught below, so in that case the callback is not called.
					int ret = jsonObject.getInt("ret");
					String desc = jsonObject.getString("desc");
					callback.getLeaveCircleCallback(ret, desc);
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public static interface LeaveCircleCallback
	{
		public void getLeaveCircleCallback(int ret, String desc);
	}
}
