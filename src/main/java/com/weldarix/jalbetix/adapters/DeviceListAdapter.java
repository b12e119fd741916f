/*
 * Binds Device records to list rows that show a name, a serial, a type icon, an online status
 * label, a profile picture and a geocoded address. On each bind the adapter picks icons from the
 * numeric type and greys the picture with a color filter when the status is not 1. It loads the
 * remote picture through a shared ImageLoader, guarded by the view's tag, and hands the address
 * view to MapGeocoderUtils to fill in. Two nested AsyncTask classes download a bitmap, greying it
 * for offline devices, and fetch an XML document whose first formatted_address text is passed to a
 * listener.
 */
package com.weldarix.jalbetix.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbetix.tracker.ImageLoaderHelper;
import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.activities.GetLoactionAddressListener;
import com.weldarix.jalbetix.beans.Device;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.utils.BitmapUtils;
import com.weldarix.jalbetix.utils.HttpUtils;
import com.weldarix.jalbetix.utils.MapGeocoderUtils;

import java.io.InputStream;
import java.util.List;

import org.sean.imageloader.ImageLoader;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class DeviceListAdapter extends BaseAdapter {

    /**
     * Holds the looked-up child views of one row and is stored as that row's tag.
     */
    private static class ViewHolder {
        TextView deviceName;
        TextView deviceAddress;
        TextView deviceNum;
        TextView deviceDate;
        TextView deviceStatus;
        ImageView deviceTypeImage;
        ImageView isAlert;
        ImageView profileImage;
    }

    private ColorMatrixColorFilter grayFilter; //灰色滤镜 用来表示不在线
    private ColorMatrixColorFilter noneFilter; //正常
    
    /**
     * The caller's list is held as is, not copied; after changing it, the caller must call
     * notifyDataSetChanged.
     */
    private List<Device> list;
    private LayoutInflater layoutInflater;
    private Context context;

    public DeviceListAdapter(List<Device> list, Context context){
    	// A saturation of 0 removes all color, which turns the picture grayscale.
    	ColorMatrix cm = new ColorMatrix();
    	cm.setSaturation(0);
    	grayFilter = new ColorMatrixColorFilter(cm);
    	
    	// An identity matrix leaves colors unchanged. Applying it explicitly clears a grey filter
    	// that a recycled view may still carry.
    	noneFilter = new ColorMatrixColorFilter(new ColorMatrix());
    	
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return  list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getViewTypeCount() {
    	// Two view types let the list recycle owner rows only into owner rows, and the values
    	// returned below must stay under this count.
    	return 2;
    }
    @Override
    public int getItemViewType(int position) {
    	// Owner devices map to type 0 and all others to type 1.
    	final Device device = (Device) getItem(position);
    	return device.isowner ? 0:1;
    }

    @SuppressWarnings("deprecation")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // Only a fresh view is inflated and looked up; a recycled one supplies its holder from the
        // tag.
        if (null == convertView) {
        	// Passing the parent without attaching lets the root's layout params apply while the
        	// list adds the view itself.
        	convertView = layoutInflater.inflate(R.layout.device_list_item, parent, false);
            holder.profileImage = (ImageView) convertView.findViewById(R.id.device_profile);
            holder.deviceTypeImage = (ImageView) convertView.findViewById(R.id.device_type);
            holder.deviceName = (TextView) convertView.findViewById(R.id.device_name);
            holder.deviceAddress= (TextView) convertView.findViewById(R.id.device_address);
            holder.deviceStatus = (TextView) convertView.findViewById(R.id.device_status);
            holder.deviceNum = (TextView) convertView.findViewById(R.id.device_from);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        holder.deviceName.setText(list.get(position).getName());
        holder.deviceNum.setText(list.get(position).getSn());
        holder.deviceAddress.setText(context.getString(R.string.loadAddr));
        final int type = list.get(position).getType();
        // Types 3 and 6 share the people icon.
        if (type == 1) {
        	holder.deviceTypeImage.setImageResource(R.drawable.ic_device_car);
		}else if (type == 2) {
			holder.deviceTypeImage.setImageResource(R.drawable.ic_device_pet);
		}else if (type == 3 || type==6 ) {
			holder.deviceTypeImage.setImageResource(R.drawable.ic_device_people);
		}
        
        int status = list.get(position).getStatus();
        double speed = list.get(position).getSpeed();
        final ImageView image = holder.profileImage;
        // Only status 1 counts as online, and then the label depends on speed, with exactly 0
        // meaning stationary.
        if (status == 1) { //在线
        	image.setColorFilter(noneFilter);
        	//在线 但不代表在移动  这里是根据速度来确定是否移动
        	if(speed == 0) {
        		//在线不动
        		holder.deviceStatus.setText("[静止]");
        		holder.deviceStatus.setTextColor(Color.parseColor("#42c110"));
        	}else {
        		//正在运动
        		holder.deviceStatus.setText("[移动]");
        		holder.deviceStatus.setTextColor(Color.parseColor("#42c110"));
        	}
        } else {
        	//设备不在线
        	image.setColorFilter(grayFilter);
        	// Any status other than 1, including 0 or negative values, is shown as offline.
        	holder.deviceStatus.setText("[离线]");
        	holder.deviceStatus.setTextColor(Color.parseColor("#646464")); //灰色字体
        }
        
        // A non-empty icon path is appended to the image base URL; a null or empty path skips
        // loading.
        if(!TextUtils.isEmpty(list.get(position).getIcon_url())) {
			final String urlPicture = ClientAPI.API_IMAGE_URL + list.get(position).getIcon_url();
			
			// The default goes in first, so a recycled row never shows the previous device's
			// picture while the new one loads.
			setupImage(image, type); //先设置默认图片
			// The tag records which URL this view now expects.
			image.setTag(urlPicture);
			ImageLoader imageLoader = ImageLoaderHelper.getImageLoader();
			imageLoader.get(urlPicture, new ImageLoader.ImageLoaderListener() {
				
				@Override
				public void onSuccess(ImageLoader.ImageContainer container) {
					// The callback can arrive after the view was rebound to another device, and
					// comparing tags drops it then. For example, a row is bound to URL A and then
					// rebound to URL B; A's late success sees tag B and does nothing.
					if (TextUtils.equals(urlPicture, (CharSequence) image.getTag())){
						image.setImageBitmap(container.getBitmap());
					}
				}
				
				@Override
				public void onError(ImageLoader.ImageContainer container) {
					// On failure the type default is restored only if the view still holds the
					// same binding.
					if (TextUtils.equals(urlPicture, (CharSequence) image.getTag())){
						setupImage(image, type);
					}
				}
			});
		}else {
			// Clear the tag so a pending callback from a previous binding is dropped.
			image.setTag(null);
			//设置默认图片
			setupImage(image, type);
		}
        
        Device device = list.get(position);
        final double lat = device.getLat();
        final double lng = device.getLng();
        final TextView tv_addr = holder.deviceAddress;
        // Placeholder text stays until the geocoder fills in the address, so a recycled row never
        // shows an old address.
        tv_addr.setText("正在获取中...");
        String mode = device.getMode();
        
        //开始获取位置信息
        MapGeocoderUtils.getGeocoder(context, lat, lng, mode, tv_addr);
        
        return convertView;
    }

	/**
	 * Picks the default picture by type, with 3 and 6 sharing one; any other type leaves the image
	 * unchanged.
	 */
	private void setupImage(ImageView profileImage, int type) {
		if (type == 1) {
			profileImage.setImageResource(R.drawable.ic_default_car);
		}
		if (type == 2) {
			profileImage.setImageResource(R.drawable.ic_default_pet);
		}
		if (type == 3 || type==6 ) {
			profileImage.setImageResource(R.drawable.ic_default_people);
		}
	}

    /**
     * Downloads a bitmap and shows it in the holder's profile image, greyed when the status passed
     * in is not 1.
     */
    class BitmapTask extends AsyncTask<String, Void, Bitmap> {
    	private ViewHolder it;
    	private int type;
    	private int status; // 在线状态
    	public BitmapTask(ViewHolder it, int status, int type) {
    		this.it = it;
    		this.type = type;
    		this.status = status;
		}
		@Override
		protected Bitmap doInBackground(String... params) {
			// Runs on a background thread; params[0] is the image URL.
			Bitmap bitmap = HttpUtils.downloadBitmap(params[0]);
			return bitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread, so views can be touched here. A null download
			// falls back to a drawable for types 1 to 3 only.
			if (result != null) {
				if (status == 1) { //在线
					it.profileImage.setImageBitmap(result);
				} else {
					it.profileImage.setImageBitmap(BitmapUtils.grey(result));
				}
			} else {
				if (type == 1) {
					it.profileImage.setImageResource(R.drawable.ic_default_car);
				}
				if (type == 2) {
					it.profileImage.setImageResource(R.drawable.ic_default_car);
				}
				if (type == 3 ) {
					it.profileImage.setImageResource(R.drawable.ic_default_car );
				}
			}
		}
    }
    
    /**
     * 下载XML并解析出格式化后的地址
     */
    class GetAddressTask extends AsyncTask<String, Void, String> {
		/**
		 * Receives the address only when one was found.
		 */
		private GetLoactionAddressListener listener;
		public GetAddressTask( GetLoactionAddressListener listener) {
			this.listener = listener;
		}
		
		@Override
		protected String doInBackground(String... params) {
			// Runs on a background thread; params[0] is the URL of the XML document to fetch.
			InputStream inputStream = HttpUtils.downloadStream(params[0], "utf-8");
			try {
				 XmlPullParserFactory  factory = XmlPullParserFactory.newInstance();
				 XmlPullParser parser = factory.newPullParser();
				 parser.setInput(inputStream, "utf-8");
				 // Walks the parser events until the end of the document and returns the text of
				 // the first formatted_address element it meets.
				 for(int eventType = parser.getEventType();
                         eventType != XmlPullParser.END_DOCUMENT;
                         eventType = parser.next()){
                        // getName returns null for non-tag events, and the switch ignores those
                        // events.
                        String nodeName = parser.getName();
                        switch (eventType) {
                                case XmlPullParser.START_DOCUMENT:
                                        break;
                                case XmlPullParser.START_TAG:
                                        if ("result".equals(nodeName)) {
                                        } else if ("formatted_address".equals(nodeName)) {
                                        	//格式化后的地址
                                        	return parser.nextText();
                                        } 
                                        break;
                        }
                 }
			} catch (Exception e) {
				// Any download or parse failure is printed, and the task then yields null.
				e.printStackTrace();
			}
			// Reached when no formatted_address element exists or parsing failed.
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result never reaches the listener, so the caller keeps whatever it was
			// showing.
			if (result != null) {
				listener.getLoactionResult(result);
			}
		}
    }
}
