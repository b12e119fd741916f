package com.weldarix.jalbetix.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbetix.tracker.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.message.Message;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Conversation list: each bind shows the last message and starts a background lookup of the unread
 * count.
 */
public class MessageListAdapterX extends BaseAdapter {

	private List<Message> data;
	private LayoutInflater mInflater;
	private Context mContext;
    private ImageLoader imageLoader;
    private User user;
	public MessageListAdapterX(Context context, List<Message> data) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.data = data;
		imageLoader = ImageLoader.getInstance();
		// The user is read once, when the adapter is built.
		user =  MyApplication.getInstance().getUser_2();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.message_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_noReadMessageCount = (TextView) convertView.findViewById(R.id.tv_noReadMessageCount);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final Message msg = data.get(position);
		
		// Held in a final local so the background task can set it after getView returns.
		final TextView tv_notReadMessageCount = viewHolder.tv_noReadMessageCount;
		String title = msg.title;
		if (title != null) {
			viewHolder.tv_title.setText(title);
		}

		String text = msg.content;
		if (text != null) {
			viewHolder.tv_msg.setText(text); 
			// Matches a coordinate with exactly six decimals, an optional sign and an integer part
			// of 0-179, or 180.000000. For example, "116.397128" matches and "116.39" does not.
			String reg = "(-|\\+)?(180.000000|(\\d{1,2}|1([0-7]\\d))\\.\\d{6})";
			// A location message "lng/lat,coord,address" shows only its third field. For example,
			// "116.397128,39.916527,Some Road" shows "Some Road".
			if(text.contains(",")){
				String[] strs= text.split(",");
				if(strs.length >= 3){
					if(text.split(",")[0].matches(reg)){
						viewHolder.tv_msg.setText(text.split(",")[2]);
					}
				}
			}
		}

		long time = msg.receiveTime;
		String showTime = getShowTime(time);
		viewHolder.tv_time.setText(showTime);
		// Type 1 uses the user avatar and type 2 the group avatar, both keyed by msgId. Any other
		// type is shown as a new-friend notice.
		if (msg.type == 1) {
			viewHolder.iv_icon.setImageResource(R.drawable.ic_default_people);
			imageLoader.displayImage(ClientAPI.getUserPhotoUrl(String.valueOf(msg.msgId)), viewHolder.iv_icon);
		} else if(msg.type == 2){
			//群
			viewHolder.iv_icon.setImageResource(R.drawable.ic_default_people);
			imageLoader.displayImage(ClientAPI.getGroupPhotoUrl(String.valueOf(msg.msgId)), viewHolder.iv_icon);
		}else {
			viewHolder.tv_title.setText(mContext.getText(R.string.new_friend));
			viewHolder.iv_icon.setImageResource(R.drawable.icon_message_list);
		}
		
		//新开起线程服务，获取未读消息的数量
		new AsyncTask<Void, Void, Integer>(){

			// Runs on every bind, so scrolling starts one query per visible row.
			@Override
			protected Integer doInBackground(Void... params) {
				return Message.getNotReadMessageCount(user.getId(), msg);
			}
			
			@Override
			protected void onPostExecute(Integer integer) {
				int count = integer.intValue();
				if(count == 0){
					tv_notReadMessageCount.setVisibility(View.GONE);
				}else{
					tv_notReadMessageCount.setVisibility(View.VISIBLE);
					tv_notReadMessageCount.setText(String.valueOf(count));
				}
			}
			
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_icon;
		TextView tv_title;
		TextView tv_msg;
		TextView tv_time;
		TextView tv_noReadMessageCount;
	}
	
	/**
	 * Same calendar day in the default time zone shows "HH:mm", otherwise "yyyy-MM-dd". Formatters
	 * are created per call because SimpleDateFormat is not thread-safe.
	 */
	public static String getShowTime(long time){
		SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat formatDay = new SimpleDateFormat("HH:mm");
		long currentTime = System.currentTimeMillis();
		if(formatDate.format(new Date(time)).equals(formatDate.format(new Date(currentTime)))){
			//是同一天直接显示小时、分钟
			return formatDay.format(new Date(time));
		}else{
			return formatDate.format(new Date(time));
		}
	}

}
