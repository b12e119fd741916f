/*
 * Shows the messages of a one-to-one chat as list rows, choosing a sender or receiver layout for
 * each row and filling it by message type. The constructor puts a placeholder bitmap in both
 * avatar fields. It then starts two asynchronous loads, one for the friend's photo and one for the
 * signed-in user's photo. When each load completes it replaces its bitmap and calls
 * notifyDataSetChanged, so visible rows are bound again with the real photo. getView inflates a
 * row's layout only when no recycled view is given, stores the found child views in a ViewHolder
 * tag, and binds the current message into that holder on every call.
 */
package com.weldarix.jalbetix.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.weldarix.jalbetix.activities.BiaoJiCurrentLocationActivity;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.fragments.EmojiFragment;
import com.weldarix.jalbetix.message.SingleChatMessage;

import java.util.List;

/**
 * 聊天界面的Adpter
 * 
 */
public class SingleChatAdpter extends BaseAdapter {
	/**
	 * Used for inflating, for building emoji text and for starting the activities opened from row
	 * clicks.
	 */
	private Context context;
	private LayoutInflater mInflater;
	private List<SingleChatMessage> data;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * Serves two roles: it is the key for the friend's photo URL, and setTextView parses it as a
	 * number to compare with each message's senderId.
	 */
	private String friendPhotoId;// 好友头像id
	/**
	 * Both avatar fields hold a placeholder until their load completes; if a load fails or is
	 * cancelled, the placeholder stays.
	 */
	private Bitmap friendPhoto;// 好友头像bitmap
	private Bitmap userPhoto;// 用户头像bitmap

	public SingleChatAdpter(Context context, List<SingleChatMessage> data,
			String friendPhotoId) {
		super();
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.data = data;
		this.friendPhotoId = friendPhotoId;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_people)
				.showImageOnFail(R.drawable.ic_default_people).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// Each avatar gets its own placeholder decoded from the same resource, so rows bound
		// before the downloads finish still show an image.
		friendPhoto = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_default_people); 
		userPhoto =   BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_default_people);		
		// 下载并显示图片
		imageLoader = ImageLoader.getInstance();
		// --------- 这里需要从用户ID获取信息
		System.out.println("friendPhotoId"+friendPhotoId);
		// The friend's photo URL is derived from friendPhotoId, not from any message's sender.
		String url = ClientAPI.getUserPhotoUrl(friendPhotoId);
		System.out.println("---"+url);
		imageLoader.loadImage(url, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// Runs after the adapter already exists, so the new bitmap only reaches rows that
				// are bound again; notifyDataSetChanged forces that rebinding.
				friendPhoto = loadedImage;
				SingleChatAdpter.this.notifyDataSetChanged();
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});	
		
        // The user's own photo is keyed by the id of the user held by the application object; a
        // null user there would throw before any row is shown.
        MyApplication app = (MyApplication) context.getApplicationContext();
        User user = app.getUser_2();       
        String url1 = ClientAPI.getUserPhotoUrl(String.valueOf(user.getId()));
        imageLoader.loadImage(url1,new ImageLoadingListener()
        {
			
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				
				
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				
				
			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				
				// Same pattern as the friend photo: swap in the loaded bitmap, then rebind the
				// rows.
				userPhoto = arg2;
				SingleChatAdpter.this.notifyDataSetChanged();
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
				
				
			}
        });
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
		// Every row reports id 0, so the list cannot tell rows apart by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SingleChatMessage message = data.get(position);
		ViewHolder viewHolder;
		// A new row is inflated only when there is no recycled view. The type chain picks the
		// layout; types 2 and 5 reuse the text layouts, and unknown types fall back to text.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			if (message.type == 1) {
				convertView = getTextView(viewHolder, message);
			} else if (message.type == 2) {
				convertView = getImageView(viewHolder, message);
			} else if (message.type == 3){
				convertView = getPositionView(viewHolder, message);
			}else if (message.type == 4) {
				convertView = getTrackView(viewHolder, message);
			} else if (message.type == 5) {
				convertView = getDeviceShare(viewHolder, message);
			}else if(message.type == 6)
			{
				convertView=getMinePositionView(viewHolder, message);
			}
			else convertView = getTextView(viewHolder, message); // 其他类型按文本显示
			// The holder travels with the view, so a recycled view is bound without calling
			// findViewById again.
			convertView.setTag(viewHolder);
		} else {
			// Reuse assumes the list hands back only a view of the same kind as this position, as
			// reported by getItemViewType. Otherwise the holder could lack the fields the bind
			// step needs.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Binding runs on both fresh and recycled views, so each setter must overwrite everything
		// the last message left in the holder.
		if (message.type == 1) {
			setTextView(viewHolder, message);
		} else if (message.type == 2) {
			setImageView(viewHolder, message);
		} else if (message.type == 3){
			setPositionView(viewHolder, message);
		}else if (message.type == 4) {
			setTrackView(viewHolder, message);
		} else if (message.type == 5) {
			setDeviceShareView(viewHolder, message);
		}else if(message.type == 6)
		{
			this.setMinePositonView(viewHolder, message);
		}
		else setTextView(viewHolder, message);
		return convertView;
	}

	

	@Override
	public int getViewTypeCount() {
		return SingleChatMessage.getShowTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		SingleChatMessage message = data.get(position);
		// The view type depends on both message type and sender type, because sender and receiver
		// rows use different layouts.
		return SingleChatMessage.getShowType(message.type, message.senderType);
	}

	/**
	 * Which fields are filled depends on the layout: text layouts set tv_textContent and
	 * iv_userPhoto, while position layouts set tv_position, current_location_item and
	 * iv_userPhoto.
	 */
	static class ViewHolder {
		TextView tv_textContent;
		ImageView iv_userPhoto;
		TextView tv_position;
		ImageView iv_imageContent;
		LinearLayout current_location_item;
	}

	/**
	 * 获取文本布局
	 * 
	 * @param viewHolder
	 * @param message
	 * @return
	 */
	private View getTextView(ViewHolder viewHolder, SingleChatMessage message) {
		View result;
		// senderType 1 marks a message sent by the current user; any other value uses the receiver
		// layout.
		if (message.senderType == 1) {
			result = mInflater.inflate(R.layout.item_chat_text_sender, null);
		} else {
			result = mInflater.inflate(R.layout.item_chat_text_receiver, null);
		}
		viewHolder.tv_textContent = (TextView) result
				.findViewById(R.id.tv_textContent);
		viewHolder.iv_userPhoto = (ImageView) result
				.findViewById(R.id.iv_userPhoto);
		return result;
	}

	/**
	 * 设置文本布局
	 * 
	 * @param viewHolder
	 * @param message
	 */
	private void setTextView(ViewHolder viewHolder, SingleChatMessage message) {
		// Long.valueOf throws NumberFormatException when friendPhotoId is null or not numeric, so
		// this method requires a numeric id.
		System.out.println("message" +message.senderId+ "friendPhotoId" + Long.valueOf(friendPhotoId));
		if (message.senderType == 1) {
			viewHolder.iv_userPhoto.setImageBitmap(userPhoto);
			viewHolder.tv_textContent.setText(EmojiFragment.getEmojiContent(context,
				message.content));
		} else {
			// An incoming text is shown only when its senderId equals the friend's id. Texts from
			// any other sender have their bubble and avatar hidden.
			if(message.senderId== Long.valueOf(friendPhotoId))
			{
				viewHolder.iv_userPhoto.setImageBitmap(friendPhoto);
				viewHolder.tv_textContent.setText(EmojiFragment.getEmojiContent(context,
					message.content));
			} 
			else{
				viewHolder.tv_textContent.setVisibility(View.GONE);
				viewHolder.iv_userPhoto.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 获取图片布局
	 * 
	 * @param viewHolder
	 * @param message
	 * @return
	 */
	private View getImageView(ViewHolder viewHolder, SingleChatMessage message) {
		// TODO 图片功能未实现
		return getTextView(viewHolder, message);
	}

	/**
	 * 获取设备分享布局
	 * 
	 * @param viewHolder
	 * @param message
	 * @return
	 */
	private View getDeviceShare(ViewHolder viewHolder, SingleChatMessage message) {
		View result;
		if (message.senderType == 1) {
			result = mInflater.inflate(R.layout.item_chat_text_sender, null);
		} else {
			result = mInflater.inflate(R.layout.item_chat_text_receiver, null);
		}
		viewHolder.tv_textContent = (TextView) result
				.findViewById(R.id.tv_textContent);
		viewHolder.iv_userPhoto = (ImageView) result
				.findViewById(R.id.iv_userPhoto);
		return result;
	}

	/**
	 * 设置图片布局
	 * 
	 * @param viewHolder
	 * @param message
	 */
	private void setImageView(ViewHolder viewHolder, SingleChatMessage message) {
		// Image messages are bound exactly like text, matching getImageView, which inflates the
		// text layout.
		setTextView(viewHolder, message);
	}

	/**
	 * 设置设备分享
	 * 
	 * @param viewHolder
	 * @param message
	 */
	private void setDeviceShareView(ViewHolder viewHolder,
			SingleChatMessage message) {
		// Device-share content is set as plain text, with no emoji conversion, unlike text and
		// track rows.
		viewHolder.tv_textContent.setText(message.content);
		if (message.senderType == 1) {
			viewHolder.iv_userPhoto.setImageBitmap(userPhoto);
		} else {
			viewHolder.iv_userPhoto.setImageBitmap(friendPhoto);
		}
	}

	/**
	 * 获取位置布局
	 * 
	 * @param viewHolder
	 * @param message
	 * @return
	 */
	private View getMinePositionView(ViewHolder viewHolder,
			SingleChatMessage message) {
		View result;

		if (message.senderType == 1) {
			result = mInflater.inflate(R.layout.item_chat_position_sender, null);
		} else {
			result = mInflater
					.inflate(R.layout.item_chat_position_receiver, null);
		}
		// The same ids are looked up in both position layouts, so one holder shape serves sender
		// and receiver rows.
		viewHolder.tv_position = (TextView) result.findViewById(R.id.tv_position);
		viewHolder.current_location_item = (LinearLayout) result
				.findViewById(R.id.current_location_item);
		viewHolder.iv_userPhoto = (ImageView)result.findViewById(R.id.iv_userPhoto);
		return result;
	}
	
	/**
	 * 获取位置布局
	 * 
	 * @param viewHolder
	 * @param message
	 * @return
	 */
	private View getPositionView(ViewHolder viewHolder,
			SingleChatMessage message) {
		View result;

		if (message.senderType == 1) {
			result = mInflater.inflate(R.layout.item_chat_position_sender, null);
		} else {
			result = mInflater
					.inflate(R.layout.item_chat_position_receiver, null);
		}
		viewHolder.tv_position = (TextView) result.findViewById(R.id.tv_position);
		viewHolder.current_location_item = (LinearLayout) result
				.findViewById(R.id.current_location_item);
		viewHolder.iv_userPhoto = (ImageView)result.findViewById(R.id.iv_userPhoto);
		return result;
	}

	/**
	 * 设置位置布局
	 * 
	 * @param viewHolder
	 * @param message
	 */
	private void setPositionView(ViewHolder viewHolder,
			SingleChatMessage message) {
		
		// The avatar is chosen only by senderType, with no senderId check as in setTextView.
		if (message.senderType == 1) {         
			viewHolder.iv_userPhoto.setImageBitmap(userPhoto);
		} else {
			viewHolder.iv_userPhoto.setImageBitmap(friendPhoto);
		}
		final String content = message.content;
		System.out.println("我是内容content" + content + "type" + message.type);

		// Only positionType 5 sets the text and click handler; other types clear them. Its content
		// is opened as a URI.
		if (message.positionType == 5) {
			viewHolder.tv_position.setText(content);
			viewHolder.current_location_item.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(content);
					intent.setData(content_url);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					context.startActivity(intent);
				}
			});
		} else {
			viewHolder.tv_position.setText("");
			viewHolder.current_location_item.setOnClickListener(null);
		}
	}
	
	/**
	 * 设置位置
	 * 
	 * @param viewHolder
	 * @param message
	 */
	private void setMinePositonView(ViewHolder viewHolder,
			final SingleChatMessage message) {     
		// Type 6 content holds latitude, longitude and address, separated by commas.
		if (message.senderType == 1) {         
			viewHolder.iv_userPhoto.setImageBitmap(userPhoto);
		} else {
			viewHolder.iv_userPhoto.setImageBitmap(friendPhoto);
		}
		String content = message.content;
		System.out.println("我是内容content" + content + "type" + message.type);
		// 解析content: 纬度,经度,地址
		if (content.contains(",")) {
			// The limit of -1 keeps trailing empty parts, so "31.2,121.4," gives three parts, with
			// an empty address. Text after a third comma is dropped from the address: "1,2,A,B"
			// shows only "A".
			String[] split = content.split(",", -1);

			final String addressNew;
			// With only two parts, as in "31.2,121.4", the address is empty. The coordinates are
			// still passed on.
			String add = split.length > 2 ? split[2] : "";
			viewHolder.tv_position.setText(add);
			addressNew = add;
			System.out.println("单聊地址" + addressNew);
			// lat and lng stay strings and are passed as extras unchanged, without checking that
			// they parse.
			final String lat = split[0];
			final String lng = split[1];
			viewHolder.current_location_item.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context,
							BiaoJiCurrentLocationActivity.class);
					intent.putExtra("lat", lat);
					intent.putExtra("lng", lng);
					intent.putExtra("address", addressNew);
					if (message.senderType == 1) {
						// The avatar bitmap goes into the intent, so the opened screen gets
						// whichever photo was loaded when the row was clicked.
						intent.putExtra("bitmap", userPhoto);
					} else {
						intent.putExtra("bitmap", friendPhoto);
					}
				
					context.startActivity(intent);
				}
			});
		} else {
			// With no comma there are no coordinates, so the text and handler are cleared;
			// otherwise a recycled row would keep the last message's location and click action.
			viewHolder.tv_position.setText("");
			viewHolder.current_location_item.setOnClickListener(null);
		}
	}

	/**
	 * 获取足迹布局
	 * 
	 * @param viewHolder
	 * @param message
	 * @return
	 */
	private View getTrackView(ViewHolder viewHolder, final SingleChatMessage message) {
		View result;
		if (message.senderType == 1) {
			result = mInflater.inflate(R.layout.item_chat_text_sender, null);
		} else {
			result = mInflater.inflate(R.layout.item_chat_text_receiver, null);
		}
		viewHolder.tv_textContent = (TextView) result
				.findViewById(R.id.tv_textContent);
		viewHolder.iv_userPhoto = (ImageView) result
				.findViewById(R.id.iv_userPhoto);
		// The handler is attached once, at inflation, and reads the content stored in the view's
		// tag at each bind. Clicking opens that content as a URI through a browsable VIEW intent.
		viewHolder.tv_textContent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse((String) view.getTag());
				intent.setData(content_url);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				context.startActivity(intent);
			}
		});
		return result;
	}

	/**
	 * 设置足迹
	 * 
	 * @param viewHolder
	 * @param message
	 */
	private void setTrackView(ViewHolder viewHolder, SingleChatMessage message) {
		// The tag must be set before any click, because the handler attached in getTrackView reads
		// the content from it. Setting it on every bind keeps recycled rows pointing at their
		// current message.
		viewHolder.tv_textContent.setTag(message.content);
		viewHolder.tv_textContent.setText(EmojiFragment.getEmojiContent(context,
				message.content));
		if (message.senderType == 1) {
			viewHolder.iv_userPhoto.setImageBitmap(userPhoto);
		} else {
			viewHolder.iv_userPhoto.setImageBitmap(friendPhoto);
		}
	}
}
