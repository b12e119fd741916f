/*
 * Binds a list of Alarm records to rows of an Android list. Each row shows the alarm's text, its
 * address, a formatted time, an icon picked by its numeric type, an unread dot and an optional
 * checkbox. Rows are recycled through a view holder stored as the view's tag. Checkbox toggles are
 * written back into the shared Alarm list, and once every alarm in it is checked, the adapter
 * calls MsgManager's handler with code 99.
 */
package com.weldarix.jalbetix.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbetix.tracker.R;
import com.jalbetix.tracker.offmaps.MsgManager;
import com.jalbetix.tracker.utils.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.weldarix.jalbetix.beans.Alarm;

import java.util.List;

public class DeviceAlertListAdapter extends BaseAdapter{
	private Context context;
	private int resourceId;
	/**
	 * The caller's list is held as is, not copied. Checkbox changes are written into these Alarm
	 * objects, and getCount reads its size on each call, so the caller must call
	 * notifyDataSetChanged after changing the list.
	 */
	private List<Alarm> list;
    private DisplayImageOptions options; 
	
	public DeviceAlertListAdapter(Context context,int resourceId,List<Alarm> list ){
		this.context = context;
		this.resourceId = resourceId;
		this.list = list;
		
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_default_car)
				.showImageOnFail(R.drawable.ic_default_car)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an alarm when the list order
		// changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		// Only a fresh view is inflated and has its children looked up; a recycled view gets its
		// holder back from the tag.
		if (null == convertView) {
			holder = new ItemViewHolder();
			convertView = LayoutInflater.from(context).inflate(resourceId, null);
			holder.headImage =(ImageView)convertView.findViewById(R.id.item_alert_list_head_image);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.item_alert_list_check_box);
			holder.titleText = (TextView) convertView.findViewById(R.id.item_alert_list_title_text);
			holder.addressText = (TextView) convertView.findViewById(R.id.item_alert_list_address_text);
			holder.dateText = (TextView) convertView.findViewById(R.id.item_alert_list_date_text);
			holder.redPoint = (ImageView) convertView.findViewById(R.id.device_alarm_red_point);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		
		Alarm alarm = list.get(position);
		
		// Only a read value of exactly 1 counts as read; 0 or any other value shows the red dot.
		boolean isRead = alarm.getRead() == 1 ? true:false;
		// Concatenating with an empty string turns a null info or address into the text "null"
		// instead of throwing.
		holder.titleText.setText("" + alarm.getInfo());
		holder.addressText.setText("" + alarm.getAddr());
		String dateTime = TimeUtils.getSimpleFormatDate(alarm.getTime());
		holder.dateText.setText(dateTime);
		// INVISIBLE rather than GONE keeps the dot's space, so the text does not shift between
		// read and unread rows.
		if(isRead) {
			holder.redPoint.setVisibility(View.INVISIBLE);
		} else {
			holder.redPoint.setVisibility(View.VISIBLE);
		}
		
		int type = alarm.getType();
		// Codes not listed here, such as 0 or 8 to 17, fall through to the default icon in the
		// last branch.
		if (type == 1) {
			// 越界提醒
			holder.headImage.setImageResource(R.drawable.ic_alarm_outfence);
		} else if (type == 2) {
			// 进入
			holder.headImage.setImageResource(R.drawable.ic_alarm_infence);
		} else if (type == 3) {
			// 电量低
			holder.headImage.setImageResource(R.drawable.ic_alarm_lowpower);
		} else if (type == 4) {
			// 超速
			holder.headImage.setImageResource(R.drawable.ic_alarm_overspeed);
		} else if (type == 5) {
			// 紧急求助
			holder.headImage.setImageResource(R.drawable.ic_alarm_sos);
		} else if (type == 6) {
			// 震动
			holder.headImage.setImageResource(R.drawable.ic_alarm_move);
		} else if (type == 7) {
			// 离开
			holder.headImage.setImageResource(R.drawable.ic_alarm_leave);
		}else if (type == 18) {
			// 跌落
			holder.headImage.setImageResource(R.drawable.ic_alarm_dieluo);
		}else if (type == 19) {
			// 安全围栏报警
			holder.headImage.setImageResource(R.drawable.ic_alarm_anquanweilan);
		}else if (type == 20) {
			// 急加速报警
			holder.headImage.setImageResource(R.drawable.ic_alarm_acceleration);
		}else if (type == 21) {
			// 急减速报警
			holder.headImage.setImageResource(R.drawable.ic_alarm_deceleration);
		}else if (type == 22) {
			// 上线报警
			holder.headImage.setImageResource(R.drawable.ic_alarm_onlie);
		}else if (type == 23) {
			// 下线报警
			holder.headImage.setImageResource(R.drawable.ic_alarm_offline);
		}else if (type == 24) {
			// 到期7天提醒
			holder.headImage.setImageResource(R.drawable.ic_alarm_expireseven);
		}else if (type == 25) {
			// 到期提醒
			holder.headImage.setImageResource(R.drawable.ic_alarm_expireone);
		}else if (type == 26) {
			// 急转弯提醒
			holder.headImage.setImageResource(R.drawable.ic_alarm_sharpturn);
		}else if (type == 27) {
			// 疲劳提醒
			holder.headImage.setImageResource(R.drawable.ic_alarm_fatigue_driving);
		} else {
			// 其他
			holder.headImage.setImageResource(R.drawable.ic_alarm_moren);
		}

		// The checkbox is shown only while the alarm's visibility flag is set; GONE removes it
		// from the layout otherwise.
		holder.checkBox.setVisibility(alarm.isVisibility() ? View.VISIBLE:View.GONE);
		// The listener is detached before the checked state is restored. Otherwise a recycled
		// view's old listener would fire and write this state into the Alarm at the position that
		// view was last bound to.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(alarm.isChecked());
		// A new listener is attached on every bind, so its captured position always matches the
		// row now shown.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				list.get(position).setChecked(isChecked);
				// Each toggle rescans the whole list, and unchecking can never trigger the call.
				if(isCheckedAll()) {
					MsgManager.mHandler.handleMessage(99, 0, null);
				}
			}
		});
		return convertView;
	}

	/**
	 * Returns false at the first unchecked alarm and true when none is unchecked, so an empty list
	 * also yields true.
	 */
	private boolean isCheckedAll() {
		for(int i=0; i<list.size(); i++) {
			if( !list.get(i).isChecked() ){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Caches the child views of one row so that getView does not search the view hierarchy on
	 * every bind.
	 */
	final class ItemViewHolder {
		private TextView titleText;
		private TextView addressText;
		private TextView dateText;
		private ImageView headImage;
		private ImageView alertFlagImage;
		private CheckBox checkBox;
		private ImageView redPoint;
	}
}
