/*
 * Lists friend verification messages with a fixed title, the message content and the sender's
 * photo. By type, a row shows either a status label (type 1 agreed, type 2 refused) or an accept
 * button (type 3). The button runs agreenApply, which sends the acceptance off the UI thread; when
 * the reply's ret is 1 it sets the message to type 1, saves it and refreshes the list. Tapping a
 * row opens FriendAddActivity with the message looked up again by its id.
 */
package com.weldarix.jalbetix.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldarix.jalbetix.activities.FriendAddActivity;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.message.VerifysMessage;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendAuthListAdapter extends BaseAdapter {

	private List<VerifysMessage> data;
	private LayoutInflater mInflater;
	private Context context;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public FriendAuthListAdapter(Context context, List<VerifysMessage> data) {
		super();
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Item lookups return null and id 0, so callers have to index data themselves.
	 */
	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_friend_auth, null);
			// The tag is set before the fields are filled, which works because this same holder
			// object is filled right after.
			convertView.setTag(viewHolder);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.btn_agreen = (Button) convertView.findViewById(R.id.btn_agreen);
			viewHolder.tv_agreen = (TextView) convertView.findViewById(R.id.tv_agreen);
			viewHolder.iv_userPhoto = (ImageView) convertView.findViewById(R.id.iv_userPhoto);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final VerifysMessage message = data.get(position);
		viewHolder.tv_title.setText("好友请求");
		viewHolder.tv_content.setText(message.content);
		// Types outside 1 to 3 change neither the button nor the label, so a recycled row keeps
		// whatever the previous row set.
		if (message.type == 1) {
			viewHolder.btn_agreen.setVisibility(View.GONE);
			viewHolder.tv_agreen.setVisibility(View.VISIBLE);
			viewHolder.tv_agreen.setText("已同意");
		} else if (message.type == 2) {
			viewHolder.btn_agreen.setVisibility(View.GONE);
			viewHolder.tv_agreen.setVisibility(View.VISIBLE);
			viewHolder.tv_agreen.setText("已拒绝");
		} else if (message.type == 3) {
			viewHolder.btn_agreen.setVisibility(View.VISIBLE);
			viewHolder.tv_agreen.setVisibility(View.GONE);
			// Only type 3 rows get a click listener here; a recycled row of another type keeps the
			// old listener, but its button is hidden.
			viewHolder.btn_agreen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					agreenApply(data.get(position), position);
				}
			});

		}
		// Reads data.get(position) when clicked, not at bind time, and passes the copy fetched
		// again by id to the opened screen.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, FriendAddActivity.class);
				intent.putExtra("message", VerifysMessage.findMessageById(data.get(position).id));
				context.startActivity(intent);
			}
		});
		// The photo URL is built from the sender's id as a string.
		imageLoader.displayImage(ClientAPI.getUserPhotoUrl("" + message.senderId), viewHolder.iv_userPhoto);
		return convertView;
	}

	private void agreenApply(final VerifysMessage message, final int position) {
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... params) {
				//我发送对方的id
				User user = MyApplication.getInstance().getUser_2();
				// Sends the own user id, the sender's id, the token and "1" to the verification
				// call.
				return ClientAPI.yanZhengIsPass(String.valueOf(user.getId()), String.valueOf(message.senderId), user.getToken(), "1");
			}

			@Override
			protected void onPostExecute(JSONObject jsonObject) {
				// Only the first protocol entry is read. Its desc is shown whatever ret is, and
				// the row changes only when ret is 1.
				JSONArray protocol = jsonObject.optJSONArray("protocol");
				if (protocol != null) {
					JSONObject temp = protocol.optJSONObject(0);
					if (temp != null) {
						int ret = temp.optInt("ret");
						String desc = temp.optString("desc");
						Toast.makeText(context, desc, Toast.LENGTH_SHORT).show();
						if (ret != 1) return;

						// With ret 1 the row becomes type 1, and is saved and redrawn without
						// the button.
						VerifysMessage message = data.get(position);
						message.type = 1;
						message.save();
						notifyDataSetChanged();
					}
				} else {
					// A reply without a protocol array is reported as a parse error, and the list
					// is left unchanged.
					Toast.makeText(context, context.getString(R.string.data_parse_error), Toast.LENGTH_SHORT).show();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}


	/**
	 * One per inflated row, kept as that row's tag.
	 */
	static class ViewHolder {
		TextView tv_title;
		TextView tv_content;
		Button btn_agreen;
		TextView tv_agreen;
		ImageView iv_userPhoto;

	}
}
