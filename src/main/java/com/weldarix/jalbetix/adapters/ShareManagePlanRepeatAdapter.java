/*
 * Shows each PlanBean of the given list as a row with its planDate and shareTime text, in list
 * order and without formatting. The adapter keeps the caller's list reference, so changes to it
 * appear after the next redraw.
 */
package com.weldarix.jalbetix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.beans.ShareFriendBean;

import java.util.List;

/**
 * Weekly share plans, already sorted and labelled by the caller ("周一", "08:00   到    18:00").
 */
public class ShareManagePlanRepeatAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ShareFriendBean.PlanBean> data;

	public ShareManagePlanRepeatAdapter(Context context, List<ShareFriendBean.PlanBean> data) {
		this.mInflater = LayoutInflater.from(context);
		this.data = data;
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
		// Every row has id 0, so a caller that needs to know which row was tapped must use
		// position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_share_manage_plan_repeat, viewGroup, false);
		}
		((TextView) convertView.findViewById(R.id.tv_planDate)).setText(data.get(position).planDate);
		((TextView) convertView.findViewById(R.id.tv_planTime)).setText(data.get(position).shareTime);
		return convertView;
	}
}
