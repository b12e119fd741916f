/*
 * Supplies list rows for circles, each showing the circle's name and a group photo loaded by the
 * shared ImageLoader from a URL built from the circle id. bindData keeps the caller's list and
 * sorts it by time, oldest first. It does not notify the view, so callers must call
 * notifyDataSetChanged after binding. getItem and getView read the same list, so it must not
 * change between a count and the row requests that follow.
 */
package com.weldarix.jalbetix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbetix.tracker.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldarix.jalbetix.beans.Circle;
import com.weldarix.jalbetix.clients.ClientAPI;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CircleListAdapter extends BaseAdapter {

	private Context mContext;

	private List<Circle> list;

	private LayoutInflater inflater;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	public CircleListAdapter(Context ct) {
		this.mContext = ct;
		this.inflater = LayoutInflater.from(ct);
	}

	/**
	 * A null argument keeps the previously bound list; the sort reorders the caller's list in
	 * place, so the caller sees the new order too.
	 */
	public void bindData(List<Circle> clist) {
		if (clist != null) {
			this.list = clist;
			Collections.sort(list, new Comparator<Circle>() {

				@Override
				public int compare(Circle lhs, Circle rhs) {
					// Long.compare gives the sign without the overflow a subtraction of two long
					// times could cause.
					return Long.compare(lhs.getTime(), rhs.getTime());
				}
			});
		}
	}

	@Override
	public int getCount() {
		// Before the first successful bindData there is no list, so the view shows zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows cache their child views in a holder stored as the view tag; recycled rows reuse
		// it instead of calling findViewById again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.circle_list_item, parent, false);
			holder.circle_name = (TextView) convertView.findViewById(R.id.circle_name);
			holder.circle_image = (ImageView) convertView.findViewById(R.id.circle_imageView);
			holder.circle_count = (TextView) convertView.findViewById(R.id.circle_personcount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Circle circle = list.get(position);
		holder.circle_name.setText(circle.getName());
		imageLoader.displayImage(ClientAPI.getGroupPhotoUrl(circle.getId()), holder.circle_image);
		return convertView;
	}

	private class ViewHolder {
		private ImageView circle_image;
		private TextView circle_count;
		private TextView circle_name;
	}
}
