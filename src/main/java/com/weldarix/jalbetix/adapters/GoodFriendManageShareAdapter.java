/*
 * Binds each PlanGoodFriend of the current list to one recycled row with two text fields. setData
 * replaces the whole list and asks the ListView to redraw; a row view is inflated only when no
 * recycled one is offered.
 */
package com.weldarix.jalbetix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.beans.PlanGoodFriend;

import java.util.ArrayList;
import java.util.List;

/**
 * The share plans of a friend's devices: the day ("周一" or a date) and its time range.
 */
public class GoodFriendManageShareAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Starts as an empty list, so getCount gives 0 before setData; setData keeps the caller's list
	 * reference itself.
	 */
	private List<PlanGoodFriend> data = new ArrayList<PlanGoodFriend>();

	public GoodFriendManageShareAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * data must not be null, since getCount reads its size on the next redraw.
	 */
	public void setData(List<PlanGoodFriend> data) {
		this.data = data;
		notifyDataSetChanged();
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
			convertView = mInflater.inflate(R.layout.goodfriend_manage_listview_item, parent, false);
		}
		// position comes from the ListView and stays in 0..getCount()-1.
		PlanGoodFriend plan = data.get(position);
		((TextView) convertView.findViewById(R.id.gfm_lv_share_week)).setText(plan.getWeekGoodFriendShared());
		((TextView) convertView.findViewById(R.id.gfm_lv_share_trail_content)).setText(plan.getDateGoodFriendShared());
		return convertView;
	}
}
