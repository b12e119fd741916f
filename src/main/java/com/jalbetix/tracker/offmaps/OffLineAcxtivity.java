/*
 * Runs the offline map screen: a pager holds a searchable page of all cities and a list of
 * downloaded cities, and both list adapters share the single MKOfflineMap created in onCreate.
 * Delete, start and pause requests come in either as Handler messages or through handleMessage
 * from IMsgHandler, and both paths run the same steps. Every request, and every offline map state
 * callback, ends by refreshing the downloaded list. onCreate must create and init the offline map
 * before initViews, because both adapters are built from it.
 */
package com.jalbetix.tracker.offmaps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.jalbetix.tracker.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OffLineAcxtivity extends Activity implements MKOfflineMapListener,IMsgHandler{
	private MKOfflineMap mOffline = null;
	private MapView mMapView = null;
	private LayoutInflater mInflater;
	
	/**
	 * Broadcast action sent on every resume and pause, with FOREGROUND as the extra key: 1 in
	 * onResume, 0 in onPause.
	 */
	public static final String APP_FOREGROUND="APP_FOREGROUND";
	public static final String FOREGROUND="FOREGROUND";
	
	/**
	 * Message codes read by both the Handler and handleMessage; the city ID travels in arg1 or
	 * param.
	 */
	public static final int DELETE_MAP=61;
	public static final int START_DOWNLOAD_MAP=62;
	public static final int PAUSE_DOWNLOAD_MAP=63;
	
	View mDelete;
	EditText mSearchEditText;
	
	private ImageView mCurSel;
	
	private View mCityView;
	
	/**
	 * Number of pager pages; the tab cursor is screen width divided by this, e.g. 1080 px gives
	 * 540.
	 */
	private static final int TAB_COUNT=2;
	
	private int mTabCursorImgWidth;
	
	private AllCityList mCitys;
	private AllCityAdapter mAllCityAdapter;
	
	MsgManager msgManager=new MsgManager(this);
	private List<View> mList=new ArrayList<View>();
	private DownloadCitys mDownloadCitys;
	private DownloadCitysAdapter mDownloadCitysAdapter;
	private OffLinePages mPageView;
	private OfflinePagerAdapter mPageAdapter;
	/**
	 * Page the cursor now rests on; it is the start point of the next slide animation.
	 */
	private int mIndex = 0;
	private int mOffset = 0;
	
	/**
	 * For START_DOWNLOAD_MAP, obj carries the city name used in the toast.
	 */
	Handler myHandler=new Handler(){
		public void handleMessage(Message msg) {
			int cid = 0;
			boolean ret;
			String city;
			cid=msg.arg1;
			switch (msg.what) {
			case DELETE_MAP:
				showDeleteDlg(cid);
				break;
			case START_DOWNLOAD_MAP:
				// String.valueOf turns a missing obj into the text "null", not an exception.
				city=String.valueOf(msg.obj);
				ret = mOffline.start(cid);
				// If start fails, the city may already be fully downloaded, so it is looked up
				// among all update records before the failure text is added.
				if (!ret) {
					boolean downloaded=false;
					ArrayList<MKOLUpdateElement> mRecords=mOffline.getAllUpdateInfo();
					for(int i=0;i<mRecords.size();i++){
						MKOLUpdateElement cityItem=mRecords.get(i);
						if(cityItem.cityID==cid&&cityItem.status==MKOLUpdateElement.FINISHED){
							city += getString(R.string.downloaded_status_str);
							Toast.makeText(OffLineAcxtivity.this, city, Toast.LENGTH_SHORT).show();
							downloaded=true;
							break;
						}
					}
					// Leaves the switch so only the downloaded toast shows; updateLists below
					// still runs.
					if(downloaded)break;
					city += getString(R.string.failed_str);
				}
				Toast.makeText(OffLineAcxtivity.this, "开始下载"+city, Toast.LENGTH_SHORT).show();
				break;
			case PAUSE_DOWNLOAD_MAP:
				mOffline.pause(cid);
				MKOLUpdateElement el = mOffline.getUpdateInfo(cid);
				// A pause toast is shown only while the SDK still holds update info for this city.
				if(el != null){
					city = el.cityName;
					Toast.makeText(OffLineAcxtivity.this, "暂停下载"+city, Toast.LENGTH_SHORT).show();
				}
				break;
			}
			// Runs for every message code, including unknown ones, so the downloaded list always
			// reflects the latest SDK state.
			updateLists();
			super.handleMessage(msg);
		}
	};
	
	private AdapterView.OnItemClickListener mCityClick=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mAllCityAdapter.viewCid(position);
		}
	};
	
	private AdapterView.OnItemClickListener mDownClick=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Assumes every row of the downloaded list is a DownloadedItem; each click toggles
			// that row's state.
			DownloadedItem item=(DownloadedItem)view;
			item.changeState();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline);
		// This MapView is built in code and not added to the layout here; only its lifecycle calls
		// are forwarded in onPause, onResume and onDestroy.
		mMapView=new MapView(this);
		/**
		 * 获取离线地图实例
		 */
		mOffline = new MKOfflineMap();
		/**
		 * 初始化，并实现回调方法
		 */
		mOffline.init(this);
		// Must be set before initViews, which inflates the all-cities page with it.
		mInflater=LayoutInflater.from(this);
		initViews();
	}
	/**
	 * 
	 * 退出时，销毁离线地图模块
	 */
	@Override
	protected void onDestroy() {
		/**
		 * 退出时，销毁离线地图模块
		 */
		mOffline.destroy();
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
		MobclickAgent.onPause(this);
		Intent intent=new Intent(APP_FOREGROUND);
		intent.putExtra(FOREGROUND, 0);
		sendBroadcast(intent);
	}

    @Override  
    protected void onResume() {  
        super.onResume();
        MobclickAgent.onResume(this);
        Intent intent=new Intent(APP_FOREGROUND);
		intent.putExtra(FOREGROUND, 1);
		sendBroadcast(intent);
        mMapView.onResume();  
    }
	public void initViews(){
		View btnBack=findViewById(R.id.back_btn);
		btnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Hides the keyboard first, since the search field may still hold focus when the
				// screen closes.
				InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
				im.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
				OffLineAcxtivity.this.finish();
			}
		});
		View all=findViewById(R.id.all);
		all.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Tab headers only change the page; onPageSelected then slides the cursor.
				mPageView.setCurrentItem(0);
			}
		});
		View downloaded=findViewById(R.id.downloaded);
		downloaded.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mPageView.setCurrentItem(1);
			}
		});
		mPageView=(OffLinePages)findViewById(R.id.viewpager);
		Drawable divider=getResources().getDrawable(R.drawable.list_divder);
		// The inflated page holds the search box and its clear button as well as the city list.
		mCityView=mInflater.inflate(R.layout.allcity_list, null);
		mCitys=(AllCityList)mCityView.findViewById(R.id.all_citys);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		// The -5 px top margin pulls the list up; the same params object is reused for the
		// downloaded list.
		lp.setMargins(0, -5, 0, 0);
		mCitys.setLayoutParams(lp);
		mCitys.setDivider(divider);
		mCitys.setGroupIndicator(null);
		mCitys.setChildDivider(divider);
		mCitys.setBackgroundColor(getResources().getColor(R.color.common_background_color));
		mAllCityAdapter=new AllCityAdapter(mOffline,this);
		mCitys.setAdapter(mAllCityAdapter);
		mCitys.setOnItemClickListener(mCityClick);
		
		mDownloadCitys=new DownloadCitys(this);
		mDownloadCitys.setLayoutParams(lp);
		mDownloadCitys.setDivider(divider);
		mDownloadCitys.setBackgroundColor(getResources().getColor(R.color.common_background_color));
		mDownloadCitysAdapter=new DownloadCitysAdapter(mOffline,this);
		mDownloadCitys.setAdapter(mDownloadCitysAdapter);
		mDownloadCitys.setOnItemClickListener(mDownClick);
		
		// Add order sets page indices: 0 is all cities, 1 is downloaded. The tab clicks and
		// tabSwitchAnimation both rely on this.
		mList.add(mCityView);
		mList.add(mDownloadCitys);
		mPageAdapter=new OfflinePagerAdapter(mList);
		mPageView.setAdapter(mPageAdapter);
		mPageView.setCurrentItem(0);
		mPageView.setOnPageChangeListener(mChangeListener);
		
		mCurSel=(ImageView)findViewById(R.id.cur_select);
		DisplayMetrics dm=getResources().getDisplayMetrics();
		int screenWidth=dm.widthPixels;
		//将游标宽度设置为屏幕宽度的1/TAB_COUNT
		LinearLayout.LayoutParams para;
		para = (LinearLayout.LayoutParams) mCurSel.getLayoutParams();
		// Original layout width, used as the divisor of the scale factor; e.g. 100 px with a 540
		// px cursor scales by 5.4, while height scales by 1.
		float selwidth=para.width;
		para.width=screenWidth/TAB_COUNT;
		
		Matrix matrix=new Matrix();
		matrix.postScale(para.width/selwidth, para.height/(float)para.height);
		mCurSel.setLayoutParams(para);
		mTabCursorImgWidth=screenWidth/TAB_COUNT;
		// Centring offset between the cursor slot and the image; both terms are equal here, so it
		// is 0 and the translate adds no shift.
		mOffset = (mTabCursorImgWidth - mTabCursorImgWidth) / 2;
		if (mOffset < 0)
			mOffset = 0;
		matrix.postTranslate(mOffset, 0);
		mCurSel.setImageMatrix(matrix);
		
		mDelete=mCityView.findViewById(R.id.search_delete);
		mSearchEditText=(EditText)mCityView.findViewById(R.id.search_text);
		mSearchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				String city=mSearchEditText.getText().toString();
				// A null search result falls back to the full offline city list, so clearing the
				// text restores every city.
				ArrayList<MKOLSearchRecord> searchResult=mOffline.searchCity(city);
				if(searchResult==null){
					mAllCityAdapter.setSearchResult(mOffline.getOfflineCityList());
				}else mAllCityAdapter.setSearchResult(searchResult);
				// The clear button is visible only while the search text is non-empty.
				if(city!=null&&city.length()>0)mDelete.setVisibility(View.VISIBLE);
				else mDelete.setVisibility(View.GONE);
			}
		});
		mDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deleting the text fires afterTextChanged, which resets the list before the
				// visibility check below runs.
				if(mSearchEditText .getText().length()>0)mSearchEditText.getText().delete(0, mSearchEditText.getText().length());
				String city=mSearchEditText.getText().toString();
				if(city!=null&&city.length()>0)mDelete.setVisibility(View.VISIBLE);
				else mDelete.setVisibility(View.GONE);
			}
		});
	}
	private void setTabSelect(int index) {
		tabSwitchAnimation(index);
	}
	ViewPager.OnPageChangeListener mChangeListener=new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int index) {
			setTabSelect(index);
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		
		}
	};
	private static final int ANIMATION_TIME = 200;
	/**
	 * Slides the cursor from mIndex times the cursor width to newCurIndex times it; e.g. width 540
	 * going from page 0 to 1 moves it from 0 to 540 px. fillAfter keeps it at the end point.
	 * Nothing happens, and mIndex stays put, if the pager has no child at mIndex. It also
	 * refreshes the adapter of the page now shown.
	 */
	private void tabSwitchAnimation(int newCurIndex) {
		if (mPageView != null) {
			View dt = mPageView.getChildAt(mIndex);
			if (dt != null) {
				Animation animation = new TranslateAnimation(mIndex
						* mTabCursorImgWidth, mTabCursorImgWidth * newCurIndex,
						0, 0);
				if (animation != null) {
					animation.setFillAfter(true);
					animation.setDuration(ANIMATION_TIME);
					mCurSel.startAnimation(animation);
				}
				Log.e("newCurIndex :", ""+newCurIndex);
				if(newCurIndex == 0){
					mAllCityAdapter.notifyDataSetChanged();
				}else{
					mDownloadCitysAdapter.notifyDataSetChanged();
				}
				// Stored so the next slide starts where this one ended.
				mIndex = newCurIndex;
			}
		}
	}
	/**
	 * 离线地图回调,参数int type表示当前状态的类型，int state表示该类型对应的状态参数
	 */
	@Override
	public void onGetOfflineMapState(int type, int state) {
		// For TYPE_DOWNLOAD_UPDATE the state value is passed to getUpdateInfo as a city ID; every
		// type ends in the list refresh below.
		switch (type) {
		case MKOfflineMap.TYPE_DOWNLOAD_UPDATE:
			mOffline.getUpdateInfo(state);
			break;
		case MKOfflineMap.TYPE_NEW_OFFLINE:
			break;
		case MKOfflineMap.TYPE_VER_UPDATE:
			break;
		}
		updateLists();
	}
	
	private void updateLists(){
		// mOffline.init runs in onCreate before initViews builds this adapter, so the refresh is
		// skipped while the adapter is still null.
		if(mDownloadCitysAdapter!=null){
			mDownloadCitysAdapter.updateDatas();
		}
	}
	
	/**
	 * Shows nothing if the SDK has no update info for the city. Confirming removes the map and
	 * refreshes the list; cancelling or dismissing changes nothing.
	 */
	private void showDeleteDlg(final int cid){
		MKOLUpdateElement el = mOffline.getUpdateInfo(cid);
		if(el != null){
			String city=el.cityName;
			String prompt="确认要删除离线地图"+city+"？";
			AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setMessage(prompt)
			.setPositiveButton("确定", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					mOffline.remove(cid);
					updateLists();
				}}
			)
			.setNegativeButton("取消", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				}}
			).setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog)
				{
					
				}
			}).create();
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			dialog.show();
		}
	}
	/**
	 * Repeats the Handler's steps, with param as the city ID and obj as the city name, then
	 * refreshes the list. It returns false in every case.
	 */
	@Override
	public boolean handleMessage(int msgId, int param, Object obj) {
		int cid = 0;
		boolean ret;
		String city;
		switch (msgId) {
		case DELETE_MAP:
			cid=param;
			showDeleteDlg(cid);
			break;
		case START_DOWNLOAD_MAP:
			cid=param;
			city=(String)obj;
			ret = mOffline.start(cid);
			if (!ret) {
				boolean downloaded=false;
				ArrayList<MKOLUpdateElement> mRecords=mOffline.getAllUpdateInfo();
				for(int i=0;i<mRecords.size();i++){
					MKOLUpdateElement cityItem=mRecords.get(i);
					if(cityItem.cityID==cid&&cityItem.status==MKOLUpdateElement.FINISHED){
						city += getString(R.string.downloaded_status_str);
						Toast.makeText(this, city, Toast.LENGTH_SHORT).show();
						downloaded=true;
						break;
					}
				}
				if(downloaded)break;
				city += getString(R.string.failed_str);
			}
			Toast.makeText(this, "开始下载"+city, Toast.LENGTH_SHORT).show();
			break;
		case PAUSE_DOWNLOAD_MAP:
			cid=param;
			mOffline.pause(cid);
			MKOLUpdateElement el = mOffline.getUpdateInfo(cid);
			if(el != null){
				city = el.cityName;
				Toast.makeText(this, "暂停下载"+city, Toast.LENGTH_SHORT).show();
			}
			break;
		}
		updateLists();
		return false;
	}
	
}
