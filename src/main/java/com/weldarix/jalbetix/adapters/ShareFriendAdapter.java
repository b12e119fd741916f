/*
 * Lists the friends a device is shared with. Each row shows the friend's nickname and a photo
 * loaded by user_id, next to one serial number passed in at construction and identical on every
 * row.
 */
package com.weldarix.jalbetix.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbetix.tracker.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldarix.jalbetix.beans.ShareFriendBean;
import com.weldarix.jalbetix.clients.ClientAPI;

import java.util.List;

public class ShareFriendAdapter extends BaseAdapter{
	private Activity activity;
	private List<ShareFriendBean> data;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private String device_sn;
	
	
	public ShareFriendAdapter(Activity activity, List<ShareFriendBean> data, String device_sn) {
		this.activity = activity;
		this.mInflater = LayoutInflater.from(activity);
		this.data = data;
		this.device_sn = device_sn;
	}
	
	/**
	 * Changes only the backing list; the caller must call notifyDataSetChanged for the list view
	 * to catch up.
	 */
	public void remove(int position) {
		data.remove(position);
		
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
		if(convertView == null) {
			// Inflated against the parent but not attached, so the item's layout parameters from
			// the parent take effect.
			convertView = mInflater.inflate(R.layout.friend_share_list_item,
					parent, false);
			
		}
		final ShareFriendBean shareFriendBean = data.get(position);
		ImageView device_profile = (ImageView) convertView.findViewById(R.id.device_profile);
		TextView tv_deviceName = (TextView) convertView.findViewById(R.id.tv_deviceName);
		TextView tv_deviceSN = (TextView) convertView.findViewById(R.id.tv_deviceSN);
		
		final ShareFriendBean device = data.get(position);
		tv_deviceName.setText(device.nick_name);
		// The same device_sn is shown on every row.
		tv_deviceSN.setText(device_sn);
		imageLoader.displayImage(ClientAPI.getUserPhotoUrl(shareFriendBean.user_id), device_profile);
		return convertView;
	}

}
