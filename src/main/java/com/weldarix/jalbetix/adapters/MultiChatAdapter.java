/*
 * Builds chat bubbles, choosing a layout from the message type and from whether the logged-in user
 * sent the message (senderType 1). Type 3 messages show a location row, and tapping it opens
 * BiaoJiCurrentLocationActivity with the coordinates and address; type 1 and every other type show
 * emoji-converted text. getView inflates through a get*View method, which fills a ViewHolder only
 * when no view is recycled, and then always rebinds through the matching set*View method. Photos
 * load by user id: the logged-in user's id for own messages and senderId otherwise.
 */
package com.weldarix.jalbetix.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbetix.tracker.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldarix.jalbetix.activities.BiaoJiCurrentLocationActivity;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.fragments.EmojiFragment;
import com.weldarix.jalbetix.message.MultiChatMeesage;

import java.util.List;

/**
 * 消息界面适配器
 * 
 */
public class MultiChatAdapter extends BaseAdapter {

	private Context context;
    private List<MultiChatMeesage> data;
    private LayoutInflater mInflater;
    
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    
    /**
     * Read once in the constructor; own-message photos use its id.
     */
    private User user;
    public MultiChatAdapter(Context context, List<MultiChatMeesage> data) {
    	this.context = context;
    	this.mInflater = LayoutInflater.from(context);
        this.data = data;
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.ic_default_people)
        .showImageOnFail(R.drawable.ic_default_people)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
        imageLoader = ImageLoader.getInstance();
        MyApplication app = (MyApplication)context.getApplicationContext();
        user = app.getUser_2();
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
    	final MultiChatMeesage message = data.get(position);
    	
    	System.out.println("我是message类型"+message.type +
    			"发送信息有几条" + data.size());
    	ViewHolder viewHolder;
    	// A recycled convertView is reused as-is with its tag, so getItemViewType must keep rows
    	// with different layouts apart, or a holder lacking the needed views would be bound.
    	if(convertView == null) {
    		viewHolder = new ViewHolder();
    		if(message.type == 1
    				) {
    			convertView = getTextView(viewHolder, message);
    		}else if(message.type == 3){
    			convertView = getPositionView(viewHolder, message);
    		}else convertView = getTextView(viewHolder, message); // 其他类型按文本显示
    		convertView.setTag(viewHolder);
    	}else{
    		viewHolder = (ViewHolder) convertView.getTag();
    	}
    	
    	if(message.type == 1) {
    		setTextView(viewHolder, message);
    	}else if(message.type == 3){
    		setPositionView(viewHolder, message);
    	}else setTextView(viewHolder, message);
        return convertView;
    }
    
    @Override
    public int getViewTypeCount() {
    	return MultiChatMeesage.getShowTypeCount();
    }
    
    @Override
    public int getItemViewType(int position) {
    	MultiChatMeesage message = data.get(position);
    	// The view type combines message.type and senderType because the layout depends on both.
    	// As BaseAdapter requires, it must lie between 0 and getViewTypeCount() minus 1.
    	return MultiChatMeesage.getShowType(message.type, message.senderType);
    }
    
    
    
    /**
     * Sender and receiver layouts both expose tv_textContent and iv_userPhoto, so the holder gets
     * the same two fields either way.
     */
    private View getTextView(ViewHolder viewHolder, MultiChatMeesage message) {
    	View convertView = null;
		if(message.senderType == 1) {
			convertView = mInflater.inflate(R.layout.item_chat_text_sender, null);
			viewHolder.tv_textContent = (TextView) convertView.findViewById(R.id.tv_textContent);
			viewHolder.iv_userPhoto = (ImageView) convertView.findViewById(R.id.iv_userPhoto);
		}else{
			convertView = mInflater.inflate(R.layout.item_chat_text_receiver, null);
			viewHolder.tv_textContent = (TextView) convertView.findViewById(R.id.tv_textContent);
			viewHolder.iv_userPhoto = (ImageView) convertView.findViewById(R.id.iv_userPhoto);
		}
    	return convertView;
    }
    private void setTextView(ViewHolder viewHolder, MultiChatMeesage message) {
    	viewHolder.tv_textContent.setText(EmojiFragment.getEmojiContent(context, message.content));

    	// senderType 1 marks the logged-in user's own message, whose photo is looked up by that
    	// user's id rather than senderId.
    	if(message.senderType == 1) {
			String urlPhotoUser = ClientAPI.getUserPhotoUrl(String.valueOf(user.getId()));
			imageLoader.displayImage(urlPhotoUser, viewHolder.iv_userPhoto);
    	}else{
    		String urlPhotoSender = ClientAPI.getUserPhotoUrl(String.valueOf(message.senderId));
			imageLoader.displayImage(urlPhotoSender, viewHolder.iv_userPhoto);
    	}
    }
    
    private View getImageView(ViewHolder viewHolder, MultiChatMeesage message) {
		return null;
	}

	private void setImageView(ViewHolder viewHolder, MultiChatMeesage message) {
		
	}

	private View getPositionView(ViewHolder viewHolder, MultiChatMeesage message) {
		View convertView = null;
		if(message.senderType == 1) {
			convertView = mInflater.inflate(R.layout.item_chat_position_sender, null);
		}else{
			convertView = mInflater.inflate(R.layout.item_chat_position_receiver, null);
		}
		// Both position layouts must contain these three ids; the lookups run after the layout has
		// been chosen.
		viewHolder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
		viewHolder.current_location_item = (LinearLayout) convertView.findViewById(R.id.current_location_item);
		viewHolder.iv_userPhoto = (ImageView) convertView.findViewById(R.id.iv_userPhoto);
		return convertView;
	}
	
	private void setPositionView(ViewHolder viewHolder, MultiChatMeesage message) {
		// Content is "lat,lng,address". For example, "39.916527,116.397128,Some Road" gives lat
		// "39.916527", lng "116.397128" and address "Some Road". Content without a comma clears
		// the address and the click handler.
		String content = message.content;
		System.out.println("我是内容content"+content);
		if(content.contains(",")){
			String[] strs = content.split(",");
			//lat:纬度；lng：经度；address：地址；
			String address;
			// Final so the click listener can use them after this method returns; fewer than two
			// comma-separated parts would leave strs[1] out of range.
			final String lat = strs[0];
			final String  lng= strs[1];; 
			// 地址为空时 split 会丢掉末尾的空串
			address = strs.length > 2 ? strs[2] : "";
			if(TextUtils.isEmpty(address)) {
				address = "";
			}
			viewHolder.tv_position.setText(address);
			final String addressNew = address;

			// Set anew on each bind, so a recycled row opens the location of the message it now
			// shows.
			viewHolder.current_location_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, BiaoJiCurrentLocationActivity.class);
					i.putExtra("lat", lat);
					i.putExtra("lng", lng);
					i.putExtra("address", addressNew);
					context.startActivity(i);
				}
			});
			if(message.senderType == 1) {
				String urlPhotoUser = ClientAPI.getUserPhotoUrl(String.valueOf(user.getId()));
				imageLoader.displayImage(urlPhotoUser, viewHolder.iv_userPhoto);
	    	}else{
	    		String urlPhotoSender = ClientAPI.getUserPhotoUrl(String.valueOf(message.senderId));
				imageLoader.displayImage(urlPhotoSender, viewHolder.iv_userPhoto);
	    	}
		} else {
			viewHolder.tv_position.setText("");
			// Dropping the listener keeps a recycled row from opening the previous message's
			// location.
			viewHolder.current_location_item.setOnClickListener(null);
		}
	}


	/**
	 * Caches view lookups per inflated row; each layout fills only the fields it has.
	 */
	static class ViewHolder {
    	TextView tv_textContent;
    	ImageView iv_imageContent;
    	TextView tv_position;
		LinearLayout current_location_item;
    	ImageView iv_userPhoto;
    }
}
