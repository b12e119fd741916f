/*
 * Hosts one device's screens in a five-tab FragmentTabHost: tracking, alarms, track history, data
 * and settings. Each tab index joins one entry of the fragment, icon and label arrays, so the
 * three arrays must keep the same order and length. A tab change listener keeps users who cannot
 * edit devices off the settings tab by switching back to the last allowed tab. A red dot on the
 * alarm tab is shown when the intent's device has alarms and is toggled later through
 * handleMessage.
 */
package com.weldarix.jalbetix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.jalbetix.tracker.offmaps.IMsgHandler;
import com.weldarix.jalbetix.beans.Device;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.commons.MyApplication;

public class DeviceDetailFragmentActivity extends FragmentActivity implements IMsgHandler{
	/**
	 * Message type handleMessage accepts to show or hide the alarm tab's red dot.
	 */
	public static final int ACTIVITY_DEVICEDETAIL_ALARM = 0x51;
	private FragmentTabHost mTabHost;

    private LayoutInflater layoutInflater;
    private User user;
    private int type;
 	private String deviceName;
 	private String deviceSN;
 	private Device device;
    private ImageView m_iv_redpoint;
    private Class fragmentArray[] = { DeviceDetailActivity.class, 
    								  DeviceAlarmListActivity.class, 
    								  DeviceTrackListActivity.class, 
    								  DeviceDataStatisFragment.class,
    								  DeviceDetailOptionActivity.class } ;

    private int mImageViewArray[] = {R.drawable.device_tab_track,
                                     R.drawable.main_tab_alarm,
                                     R.drawable.device_tab_guiji,
                                     R.drawable.device_tab_data,
                                     R.drawable.device_tab_setting} ;

    private String mTextviewArray[] = {"追踪", "报警", "轨迹", "数据", "设置"}  ;
	/**
	 * Tag of the last tab a user without edit rights was allowed on; the settings tab switches
	 * back to it. Starts at the tracking tab.
	 */
	private String preTab =mTextviewArray[0];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    
		setContentView(R.layout.activity_devicedetail_fragment);
	    initView();
	}

	private void initView(){
	    layoutInflater = LayoutInflater.from(this);
	    MyApplication application = (MyApplication) getApplication();
        user = application.getUser_2();

	    mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
	    // Tab content fragments are placed in the view with id realtabcontent.
	    mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
	
	    int count = fragmentArray.length;	
        
	    // Tab tags are the labels, so the settings check below compares the tag with "设置".
	    for(int i = 0; i < count; i++){	
    		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
    		mTabHost.addTab(tabSpec, fragmentArray[i], null);
	    }

	    //去除分割 线
	    mTabHost.getTabWidget().setShowDividers(android.widget.LinearLayout.SHOW_DIVIDER_NONE);

	    mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){

		    @Override
	        public void onTabChanged(String tabId) {
	            // Users with edit rights skip the check and preTab is not updated for them.
	            if(!user.getUserDeviceEditable()){
	                if("设置".equals(tabId))
	                {
	                    mTabHost.setCurrentTabByTag(preTab);
	                    Toast.makeText(getApplicationContext(), "该用户无权限查看设备属性", Toast.LENGTH_SHORT).show();
	                }
	                else
	                {
	                    preTab = tabId;
	                }
	            }
	        }
	    
	    	});
    	// Index 1 is the alarm tab; reordering the arrays would move the red dot to another tab.
    	m_iv_redpoint=(ImageView)mTabHost.getTabWidget().getChildAt(1).findViewById(R.id.iv_redpoint);
    	Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		deviceName = intent.getStringExtra("name");
		deviceSN = intent.getStringExtra("sn");
		device = (Device) intent.getSerializableExtra("device");
	    if(device.getAlarm()>0){
	    	m_iv_redpoint.setVisibility(View.VISIBLE);
	    }
		// Extra "setting" equal to 4 opens the settings tab directly; this goes through the
		// listener registered above, so a user without edit rights is sent back to the tracking
		// tab.
		if(intent.getIntExtra("setting", 0)==4){
	    	mTabHost.setCurrentTab(4);
	    }
	}

	private View getTabItemView(int index){
	    View view = layoutInflater.inflate(R.layout.tab_item_view_device, null);
    
	    ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
	    imageView.setImageResource(mImageViewArray[index]);
    
	    TextView textView = (TextView) view.findViewById(R.id.textview);
	    textView.setText(mTextviewArray[index]);
    
	    return view;
	}
	
	@Override
	public boolean handleMessage(int msgType, int status, Object obj) {
		switch(msgType){
		case ACTIVITY_DEVICEDETAIL_ALARM:
    		// Status 0 hides the alarm dot and any other status shows it.
    		if(status==0){
    		m_iv_redpoint.setVisibility(View.GONE);}else{
    			m_iv_redpoint.setVisibility(View.VISIBLE);
    		}
    		break;
		}
		// Returns false for every message type, handled or not.
		return false;
	}
}
