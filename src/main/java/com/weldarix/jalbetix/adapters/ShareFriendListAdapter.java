/*
 * Lists friends with a photo, a display name and a check box whose state lives on each friend's
 * isChecked field, so it survives row recycling. A click writes the box's new state to that
 * friend. If a listener is set, the click then scans the whole list and reports whether every
 * friend is checked, which a caller can use for a select-all control.
 */
package com.weldarix.jalbetix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbetix.tracker.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldarix.jalbetix.beans.GoodFriendEntity;
import com.weldarix.jalbetix.clients.ClientAPI;

import java.util.List;

/**
 * Friends to share a device with, each with a check box bound to isChecked. After each tap the
 * listener learns whether every friend is now checked.
 */
public class ShareFriendListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<GoodFriendEntity> data;
	private CheckAllListener checkAllListener;
	/**
	 * The shared Universal Image Loader singleton, which must be initialised with a configuration
	 * before the first displayImage.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public ShareFriendListAdapter(Context context, List<GoodFriendEntity> data) {
		this.mInflater = LayoutInflater.from(context);
		this.data = data;
	}

	public void setCheckAllListener(CheckAllListener checkAllListener) {
		this.checkAllListener = checkAllListener;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_share_friend_list, parent, false);
		}
		final GoodFriendEntity friend = data.get(position);
		ImageView photo = (ImageView) convertView.findViewById(R.id.iv_userPhoto);
		TextView name = (TextView) convertView.findViewById(R.id.tv_friendName);
		final CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_select);
		String remark = friend.remark;
		// The remark is shown unless it is null, empty or the literal text "null". For example,
		// remark "" shows getName().
		name.setText(remark != null && remark.length() > 0 && !remark.equals("null") ? remark : friend.getName());
		imageLoader.displayImage(ClientAPI.API_IMAGE_URL + friend.getTouXiang(), photo);
		// Set from the model on every bind, because a recycled box still holds the previous
		// friend's state.
		check.setChecked(friend.isChecked);
		// A new listener is set on each bind, so a click always writes to the friend shown now. A
		// click listener is used because setChecked above does not fire it.
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				friend.isChecked = check.isChecked();
				if (checkAllListener != null) {
					// With three friends of which two are checked, all goes true, true, false, and
					// onCheckAll(false) is called.
					boolean all = true;
					for (GoodFriendEntity entity : data) {
						all &= entity.isChecked;
					}
					checkAllListener.onCheckAll(all);
				}
			}
		});
		return convertView;
	}

	public interface CheckAllListener {
		void onCheckAll(boolean isCheckAll);
	}
}
