/*
 * Shows one-off share plans sorted by planDate, rendering each date as year, month and day with
 * Chinese unit characters, and each time range with 到 between its ends.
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

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShareManagePlanNoRepeatAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ShareFriendBean.PlanBean> data;
	
	public ShareManagePlanNoRepeatAdapter(Context context, List<ShareFriendBean.PlanBean> data) {
		this.mInflater = LayoutInflater.from(context);
		this.data = data;
		if(data != null){
			// Sorts the caller's list in place. A planDate that fails to parse as a number
			// compares equal to anything. For eight-digit values the difference fits in an int, so
			// its sign gives ascending order.
			Collections.sort(data, new Comparator<ShareFriendBean.PlanBean>() {
				@Override
				public int compare(ShareFriendBean.PlanBean lhs, ShareFriendBean.PlanBean rhs) {
					//按计划日期排序
					int result = 0;
					try{
						long l = Long.parseLong(lhs.planDate);
						long r = Long.parseLong(rhs.planDate);
						result = (int) (l - r);
					}catch(Exception e){}
					return result;
				}
			});
		}
		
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
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.item_share_manage_plan_no_repeat,
					null);
		}
		TextView tv_planDate = (TextView) convertView.findViewById(R.id.tv_planDate);
		TextView tv_planTime = (TextView) convertView.findViewById(R.id.tv_planTime);
		String strDate = data.get(position).planDate;
		// Needs at least eight characters; for example, "12345678" becomes "1234年56月78日".
		strDate = strDate.substring(0, 4) +"年" + strDate.substring(4, 6)+"月" + strDate.substring(6, 8)+"日";
		tv_planDate.setText(strDate);
		// Every "-" becomes 到, so "A-B" reads "A到B".
		tv_planTime.setText(data.get(position).shareTime.replace("-", "到"));
		return convertView;
	}

}
