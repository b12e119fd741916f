/*
 * Paged list of server messages with pull-to-refresh and load-more. loadData fetches one page on a
 * new thread and posts the parsed list to mHandler on the main thread, tagged with the mode. The
 * handler replaces the list on refresh or appends on load more, then notifies the adapter, which
 * reads the same list object. Refresh resets to page 1; load more raises the page number before
 * asking. Tapping a row opens MessageContentActivity with that message.
 */
package com.weldarix.jalbetix.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbetix.tracker.ImageLoaderHelper;
import com.jalbetix.tracker.R;
import com.taltelin.multi_listview.MultiListView;
import com.weldarix.jalbetix.beans.MessageInfo;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;
import org.sean.imageloader.ImageLoader;

public class MessageCenterActivity extends Activity implements View.OnClickListener{
	
	private MultiListView m_listview;
	private ImageView m_iv_back;
	private List<MessageInfo> m_list_messageinfos;
	private User user;
	MessageListAdapter adapter;	
	/**
	 * Codes passed as Message.what to tell the handler whether to append or replace.
	 */
	private int LOADMORE = 10;
	private int LOADREFRESH = 11;
	/**
	 * Page for the next request; starts at 1 and is not lowered when a load-more returns nothing.
	 */
	private int m_iPageNumber = 1;
	private int m_iPageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center);	
		
		user = MyApplication.getInstance().getUser_2();
		initView();
		
		loadData(m_iPageNumber, m_iPageSize, LOADREFRESH);
	}
	
	private void initView()
	{
		m_listview = (MultiListView) findViewById(R.id.lv_message);
		m_iv_back = (ImageView) findViewById(R.id.iv_back);
		m_iv_back.setOnClickListener(this);
		
		// consctruct the list
		m_list_messageinfos = new LinkedList<MessageInfo>();

		// construct the adapter
		adapter = new MessageListAdapter(this,m_list_messageinfos);
		m_listview.setAdapter(adapter);

		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent = new Intent(MessageCenterActivity.this,MessageContentActivity.class);
				Bundle bundle = new Bundle();
				// The click position is one ahead of the message index: position 1 opens the first
				// message.
				MessageInfo messageInfo = m_list_messageinfos.get(position - 1);
				bundle.putSerializable("message", messageInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			
		});
			
		m_listview
				.setOnRefreshListener(new MultiListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// 如果需要每次滚动刷新，需要将这个初始化
						m_iPageNumber = 1;
						loadData(m_iPageNumber, m_iPageSize, LOADREFRESH);
					}
				});
		
		m_listview.setOnLoadMoreListener(new MultiListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Raised before the request, so the first load-more after a refresh asks for page
				// 2.
				m_iPageNumber++;
				loadData(m_iPageNumber, m_iPageSize, LOADMORE);
			}
		});
	}

	/**
	 * Created on the main thread, so list and adapter changes all happen there; the adapter is
	 * notified only after the list has changed.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				@SuppressWarnings("unchecked")
				List<MessageInfo> curMessageinfos = (List<MessageInfo>) msg.obj;
				String label = DateUtils.formatDateTime(getApplicationContext(),System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				
				if (msg.what == LOADREFRESH) {
					// A refresh that returns nothing, as after a failed request, empties the list.
					m_list_messageinfos.clear();
					m_list_messageinfos.addAll(curMessageinfos);
					m_listview.onRefreshComplete(label);
					adapter.notifyDataSetChanged();
				} else if (msg.what == LOADMORE) {
					m_list_messageinfos.addAll(m_list_messageinfos.size(),curMessageinfos);
					adapter.notifyDataSetChanged();
					m_listview.onLoadMoreComplete(label);

				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}
	
	private void loadData(final int pageNumber, final int pageSize, final int mode) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// A null response still sends an empty list, so the refresh or load-more indicator
				// is always completed.
				List<MessageInfo> messageinfos = new LinkedList<MessageInfo>();
				JSONObject object =  ClientAPI.getMessage(pageNumber,pageSize, ""+user.getId(),user.getToken());
				if (object != null) {
					messageinfos.addAll(messageinfos.size(),MessageInfo.parseAlarmList(object));
				}
				Message msg = Message.obtain();
				msg.what = mode;
				msg.obj = messageinfos;
				mHandler.sendMessage(msg);
			}
		}).start();
	}
	
  	class MessageListAdapter extends BaseAdapter {

  		Context mContext;
        List<MessageInfo> m_list_messageinfo;
	        
		public MessageListAdapter(Context context,List<MessageInfo> list_messageinfo) {
			mContext = context;
			m_list_messageinfo = list_messageinfo;
		}

		@Override
		public int getCount() {
			return m_list_messageinfo.size();
		}

		@Override
		public Object getItem(int position) {
			return m_list_messageinfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses rows through ItemViewHolder and starts an image load on every bind. The URL is
		 * stored as the ImageView's tag and both callbacks check it, so a late result for a row
		 * since recycled is dropped. Example: a row showing message 5 is reused for message 9;
		 * when message 5's image arrives its URL no longer matches the tag and it is ignored.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder;

			if (convertView == null) {
				holder = new ItemViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_content, null);
				holder.message_title = (TextView) convertView.findViewById(R.id.message_title);
				holder.message_image = (ImageView) convertView.findViewById(R.id.message_image);
				// 将holder的数据写入缓存
				convertView.setTag(holder);
			}

			else {
				holder = (ItemViewHolder) convertView.getTag();
			}

			MessageInfo messageInfo = m_list_messageinfo.get(position);
			holder.message_title.setText(messageInfo.getTitle());
			final String strURL = ClientAPI.GETMESSAGE_IMG_URL+messageInfo.getId();
			final ImageView messageImg = holder.message_image;
			// The placeholder is set first so a recycled row does not keep the previous message's
			// image while loading.
			messageImg.setImageResource(R.drawable.message_loading);
			messageImg.setTag(strURL);
			// Drops this URL from the header image loader's cache before the request goes to the
			// other loader.
			ImageLoaderHelper.getHeaderImageLoader().deleteCache(strURL);
	        ImageLoaderHelper.getImageLoader().get(strURL, new ImageLoader.ImageLoaderListener() {
				@Override
				public void onSuccess(ImageLoader.ImageContainer container) {
					if (TextUtils.equals(strURL, (String) messageImg.getTag())) {
						messageImg.setImageBitmap(container.getBitmap());
					}
				}
				@Override
				public void onError(ImageLoader.ImageContainer container) {
					if (TextUtils.equals(strURL, (String) messageImg.getTag())) {
						messageImg.setImageResource(R.drawable.message_loading);
					}
				}
	        });

			return convertView;
		}
	
	 }
       
  	final class ItemViewHolder
     {
        private TextView message_title;
        private ImageView message_image;
     }
}
