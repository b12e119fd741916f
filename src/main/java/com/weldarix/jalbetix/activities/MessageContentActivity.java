/*
 * Shows one message passed in the "message" extra: its title, text and link, plus an image fetched
 * from the message image URL joined with the message id. Tapping the link opens it with an
 * ACTION_VIEW intent; an empty link does nothing, and a link no app can handle is ignored.
 */
package com.weldarix.jalbetix.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbetix.tracker.ImageLoaderHelper;
import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.beans.MessageInfo;
import com.weldarix.jalbetix.clients.ClientAPI;

import org.sean.imageloader.ImageLoader;

public class MessageContentActivity extends Activity implements View.OnClickListener{
		
	private TextView m_tv_content_title,m_tv_content_text,m_tv_content_url;
	private ImageView m_iv_content;
	
	private MessageInfo messageInfo;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center_content);
		Intent intent = getIntent();
		// Requires a MessageInfo under the "message" extra; initView reads it immediately.
		messageInfo = (MessageInfo) intent.getExtras().getSerializable("message");
		initView();
		loadImg();
	}
	
	private void initView()
	{
		m_tv_content_title = (TextView) findViewById(R.id.content_title);
		m_tv_content_text = (TextView) findViewById(R.id.content_text);
		m_tv_content_url = (TextView) findViewById(R.id.content_url);
		m_iv_content = (ImageView) findViewById(R.id.iv_content);
		
		findViewById(R.id.iv_back).setOnClickListener(this);
		m_tv_content_url.setOnClickListener(this);
		
		m_tv_content_text.setText(messageInfo.getContent());
		m_tv_content_title.setText(messageInfo.getTitle());
		m_tv_content_url.setText(messageInfo.getUrl());
	}
	
	private void loadImg()
	{
		final String strURL = ClientAPI.GETMESSAGE_IMG_URL+messageInfo.getId();
		// The tag lets onSuccess confirm that the bitmap belongs to this URL before showing it.
		m_iv_content.setTag(strURL);
		ImageLoaderHelper.getHeaderImageLoader().deleteCache(strURL);
	    ImageLoaderHelper.getImageLoader().get(strURL, new ImageLoader.ImageLoaderListener() {
			@Override
			public void onSuccess(ImageLoader.ImageContainer container) {
				if (TextUtils.equals(strURL, (String) m_iv_content.getTag())) {
					m_iv_content.setImageBitmap(container.getBitmap());
				}
			}
			@Override
			public void onError(ImageLoader.ImageContainer container) {
				// Any load error shows the placeholder image, without the tag check.
				m_iv_content.setImageResource(R.drawable.message_loading);
			}
	    });
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.iv_back:
			finish();
		    break;
		case R.id.content_url:
		  // An empty or null URL makes the link a no-op.
		  if (TextUtils.isEmpty(messageInfo.getUrl())) {
			  break;
		  }
		  Intent intent = new Intent();        
          intent.setAction("android.intent.action.VIEW");
          Uri content_url = Uri.parse(messageInfo.getUrl());   
          intent.setData(content_url);  
          try {
              startActivity(intent);
          } catch (ActivityNotFoundException e) {
              // No app handles this URL; nothing to open.
          }
		  break;
	   }
	}
}
