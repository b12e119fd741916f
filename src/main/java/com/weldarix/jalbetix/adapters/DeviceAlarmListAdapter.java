/*
 * Supplies alarm rows to a list view from the alarm list given at construction, with device
 * details drawn from a separate device list set through setData and matched by serial number. Each
 * bind first resets the device fields and cancels any pending image load, because views are
 * recycled and may still show another alarm's device. It then fills in address, info, formatted
 * time and the unread dot. The row checkbox writes its state back into the Alarm object, so
 * selection lives in the data and survives scrolling. The visibility flag on each Alarm decides
 * whether the checkbox is shown.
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
import com.jalbetix.tracker.utils.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldarix.jalbetix.beans.Alarm;
import com.weldarix.jalbetix.beans.Device;
import com.weldarix.jalbetix.clients.ClientAPI;

import java.util.List;

public class DeviceAlarmListAdapter extends BaseAdapter {

	private Context context;

	private int selectedPosition = 0;

	private DisplayImageOptions options;

	private List<Alarm> list; // ListView中的对象

	private List<Device> deviceList;

	/**
	 * Layout inflated for each new row; it must contain every id looked up below.
	 */
	private int resourceId;

	public DeviceAlarmListAdapter(Context context, int resourceId, List<Alarm> list) {
		this.context = context;
		this.resourceId = resourceId;
		this.list = list;
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_default_car)
				.showImageOnFail(R.drawable.ic_default_car).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	} // 构造指定要用到的上下文对象和列表项布局的id

	public void setData(List<Device> data) {
		deviceList = data;
	}

	@Override
	public int getCount() {
		// The constructor stores the list without a check, so it must be non-null.
		return list.size();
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
		ItemViewHolder holder;

		if (convertView == null) {
			holder = new ItemViewHolder();
			convertView = LayoutInflater.from(context).inflate(resourceId, null);

			holder.device_status_alarm = (TextView) convertView.findViewById(R.id.device_status_alarm);
			holder.device_recent_alarm_red_point = (ImageView) convertView
					.findViewById(R.id.device_recent_alarm_red_point);
			holder.device_profile_recent = (ImageView) convertView.findViewById(R.id.device_profile_recent);
			holder.device_type_recent = (ImageView) convertView.findViewById(R.id.device_type_recent);

			holder.device_name_recent = (TextView) convertView.findViewById(R.id.device_name_recent);
			holder.device_address_recent = (TextView) convertView.findViewById(R.id.device_address_recent);
			holder.device_from = (TextView) convertView.findViewById(R.id.device_from);
			holder.device_date_recent = (TextView) convertView.findViewById(R.id.device_date_recent);
			holder.device_num_sn = (TextView) convertView.findViewById(R.id.device_num_sn);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_alert_list_check_box);

			convertView.setTag(holder); // 立即给该holder对象设置一个标识，
			// 以迅速建立holder与View视图及其内要显示的内容之间的对应关系。
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}

		// 下面是用holder对象来设置各个要显示的数据
		final Alarm alarm = list.get(position);

		String addr = alarm.getAddr();
		holder.device_address_recent.setText(addr);

		String info = alarm.getInfo();
		holder.device_status_alarm.setText(info);
		holder.device_date_recent.setText(TimeUtils.getSimpleFormatDate(alarm.getTime()));

		// These fields are cleared first so that an alarm with no matching device does not keep
		// the previous row's name, serial and icons.
		holder.device_name_recent.setText("");
		holder.device_num_sn.setText("");
		holder.device_from.setText("");
		holder.device_type_recent.setImageDrawable(null);
		// Cancelling the pending load stops an earlier request for this recycled ImageView from
		// overwriting the new row's picture.
		ImageLoader.getInstance().cancelDisplayTask(holder.device_profile_recent);
		holder.device_profile_recent.setImageResource(R.drawable.ic_default_car);
		String deviceSn = alarm.getDeviceSn();
		// Linear scan over all devices; if several share the serial, the last match wins. With a
		// device list set, an alarm whose serial is null throws here.
		if (deviceList != null) {
			for (int i = 0; i < deviceList.size(); i++) {
				if (deviceSn.equals(deviceList.get(i).getSn())) {

					String name = deviceList.get(i).getName();
					holder.device_name_recent.setText(name);
					String sn = deviceList.get(i).getSn();
					holder.device_num_sn.setText(sn);
					holder.device_from.setText(deviceList.get(i).getSn());
					// 设置type
					int type = deviceList.get(i).getType();
					// 设置profile
					DisplayImageOptions optionstemp = new DisplayImageOptions.Builder()
							.showImageOnLoading(R.drawable.ic_default_car).showImageOnFail(R.drawable.ic_default_car)
							.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
					// Type 1 shows the car icon with the car placeholder, 2 the pet icon and
					// placeholder, 3 the people icon and placeholder; any other type keeps a blank
					// type icon and the car placeholder.
					if (type == 1) {
						holder.device_type_recent.setImageResource(R.drawable.ic_device_car);

					} else if (type == 2) {
						holder.device_type_recent.setImageResource(R.drawable.ic_device_pet);
						optionstemp = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_default_pet)
								.showImageOnFail(R.drawable.ic_default_pet).cacheInMemory(true).cacheOnDisk(true)
								.bitmapConfig(Bitmap.Config.RGB_565).build();
					} else if (type == 3) {
						holder.device_type_recent.setImageResource(R.drawable.ic_device_people);
						optionstemp = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_default_people)
								.showImageOnFail(R.drawable.ic_default_people).cacheInMemory(true).cacheOnDisk(true)
								.bitmapConfig(Bitmap.Config.RGB_565).build();
					}
					// The image URL is the API image base with the device's icon_url appended.
					ImageLoader.getInstance().displayImage(
							ClientAPI.API_IMAGE_URL + deviceList.get(i).getIcon_url(), holder.device_profile_recent,
							optionstemp);
				}
			}
		}
		// read=1, unread=2
		int read = list.get(position).getRead();
		if (read == 1) {
			holder.device_recent_alarm_red_point.setVisibility(View.INVISIBLE);
		} else if (read == 2) {
			holder.device_recent_alarm_red_point.setVisibility(View.VISIBLE);
		}
		// 让其勾选box框变亮
		holder.checkBox.setVisibility(alarm.isVisibility() ? View.VISIBLE : View.GONE);
		// a recycled view still carries the previous item's listener
		holder.checkBox.setOnCheckedChangeListener(null);
		// Without the null listener set above, this setChecked would fire the old listener and
		// write this alarm's state into the previous alarm.
		holder.checkBox.setChecked(alarm.isChecked());
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Writes to the alarm captured for this binding, which stays correct because the
				// listener is replaced on every bind.
				alarm.setChecked(isChecked);
			}
		});

		return convertView;
	}

	/**
	 * Caches one row's child views and is stored as that row's tag.
	 */
	final class ItemViewHolder {

		private ImageView device_type_recent;
		private TextView device_name_recent;
		private TextView device_address_recent;
		private TextView device_from;
		private TextView device_date_recent;
		private TextView device_num_sn;
		private TextView device_status_alarm;
		private CheckBox checkBox;
		private ImageView device_profile_recent;
		private ImageView device_recent_alarm_red_point;
	}

}
