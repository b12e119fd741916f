/*
 * Plays back a tracker device's recorded route on either a Baidu map or an AMap map, picked by
 * Config.getMapType() (1 selects Baidu, 2 selects AMap). The intent supplies the device, a list of
 * time windows and a starting index. Single mode fetches one window through loadSingleTrack; multi
 * mode fetches every window through loadMultTrack and draws them all together. On Baidu, a Timer
 * advances currentTrackFrame every 500 ms. On AMap, a background thread slides a marker along each
 * polyline segment. Both report the frame to progressShowHandler on the UI thread, and all three
 * threads share currentTrackFrame and drawingTrack.
 */
package com.weldarix.jalbetix.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.OnMapScreenShotListener;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.Polyline;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.SnapshotReadyCallback;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jalbetix.tracker.R;
import com.jalbetix.tracker.bean.TrackListBean;
import com.jalbetix.tracker.component.CustomShareBoard;
import com.weldarix.jalbetix.Config;
import com.weldarix.jalbetix.beans.Device;
import com.weldarix.jalbetix.beans.Track;
import com.weldarix.jalbetix.beans.TrackPointBean;
import com.weldarix.jalbetix.beans.TrackTimeBean;
import com.weldarix.jalbetix.beans.TrackTimeListBean;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.fragments.ScreenShotTools;
import com.weldarix.jalbetix.utils.BaiduConvertUtils;
import com.weldarix.jalbetix.utils.BitmapUtils;
import com.weldarix.jalbetix.utils.Counter;
import com.weldarix.jalbetix.utils.GaodeConvertUtils;
import com.weldarix.jalbetix.utils.HttpUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Besides being the screen, the activity is its own listener: seek-bar drags move the playback
 * frame, reverse-geocode results are stored in address, and the previous/next header buttons
 * switch between time windows.
 */
public class DeviceTrackPlayActivity extends BaseActivity implements OnSeekBarChangeListener,
		OnGetGeoCoderResultListener, OnClickListener {
	private final float MAP_ZOOM_LEVEL = 12f;

	/**
	 * Each map SDK needs its own BitmapDescriptor type, so the same start and end drawables are
	 * loaded twice: once here for Baidu and once below for AMap.
	 */
	private BitmapDescriptor startPositionIcon = BitmapDescriptorFactory.fromResource(R.drawable.dt_start);

	private BitmapDescriptor stopPositionIcon = BitmapDescriptorFactory.fromResource(R.drawable.dt_end);
	
	private com.amap.api.maps2d.model.BitmapDescriptor startPositionIcon2 = com.amap.api.maps2d.model.BitmapDescriptorFactory.fromResource(R.drawable.dt_start);
	private com.amap.api.maps2d.model.BitmapDescriptor stopPositionIcon2 = com.amap.api.maps2d.model.BitmapDescriptorFactory.fromResource(R.drawable.dt_end);
	
	// 当前的轨迹时间戳, 轨迹的索引, 当前绘制的轨迹帧
	private int trackIndex = 0;
	/**
	 * Written on the UI thread and read by the timer task and the AMap thread; the AMap loop tests
	 * it before every segment, so clearing it stops playback after the current slide.
	 */
	private volatile boolean drawingTrack = false;
	private List<TrackTimeBean> trackTimes = new ArrayList<TrackTimeBean>();
	private static final String TAG = "DeviceTrackActivity";
	/**
	 * Milliseconds the AMap thread sleeps between sub-steps while sliding the marker along one
	 * segment.
	 */
	private static final int TIME_INTERVAL = 50;
	/**
	 * Length, in degrees, of one sub-step along a segment; getXMoveDistance turns it into the
	 * latitude change for that segment's slope.
	 */
	private static final double DISTANCE = 0.0001;
	/**
	 * One list per time window, appended in the order the loading tasks finish.
	 */
	private List<List<TrackPointBean>> multTrackPoints = new ArrayList<List<TrackPointBean>>();
	/**
	 * Points being played; indexes here line up with the seek bar progress and, on AMap, with the
	 * polyline points of mVirtureRoad.
	 */
	private List<TrackPointBean> singleTrackPoints = new ArrayList<TrackPointBean>();

	private Device device;
	private MapView aMapView;
	private com.baidu.mapapi.map.MapView baiduMapView;
	/**
	 * Index of the point being shown; advanced by the timer task or the AMap thread, set by
	 * seek-bar drags, and reset to 0 at the end of playback.
	 */
	private int currentTrackFrame = 0; // 当前播放帧

	private ImageButton playTrackBtn;

	/**
	 * AMap playback uses two markers: the rotated device icon and a text bubble anchored under it.
	 */
	private com.amap.api.maps2d.model.Marker mMoveMarker;
	private com.amap.api.maps2d.model.Marker mMoveDetailMarker;
	private Polyline mVirtureRoad;
	/**
	 * Baidu device marker, moved and re-iconed by the DrawCarDogPerson strategy; the frame overlay
	 * is the text bubble, replaced on every tick.
	 */
	private Marker currentTrackOverlay;
	private Marker currentTrackFrameOverlay;
	private Timer drawTrackTimer;
	private GeoCoder mSearch = null;
	private TextView tv_current_track_address;
	// 显示开始时间和结束时间, 轨迹播放进度
	private TextView tv_startTime, tv_stopTime;
	/**
	 * Per-window summaries read by setBottomInfoShow at the current trackIndex.
	 */
	private TrackListBean  trackListBean;

	private SeekBar seekBar;

	/**
	 * Last reverse-geocode result; because the search is asynchronous, the handler shows the
	 * address from the previous request, not the current one.
	 */
	private String address;
	private boolean isSingle;

	private User mUser;

	// 轨迹头部控件
	private View btn_previous, btn_next;

	private TextView tv_trackSpeed;

	private BaiduMap baiduMap;
	private AMap aMap;
	// 头部的文本
	private TextView headerTitleText;
	
	private String deviceSN;//设备的SN号
	private String deviceName;//设备名称
	
	//显示总的时间和总的历程消息
	TextView total_time;
	TextView total_mileage;
	private String TotalTime;
	private String TotalMileage;

	private BitmapDescriptor locationIcon = null;
	/**
	 * Base device icon chosen by device type. Baidu rotates a copy for each frame, and AMap
	 * rotates the marker itself with setRotateAngle.
	 */
	private Bitmap carRunDraw=null;
	
	/**
	 * 1 means Baidu and 2 means AMap; any other value leaves both map objects null.
	 */
	private int mapType; //地图类型

	/**
	 * mapType must be read before initViews, because initViews hides the unused map view. The
	 * "times" extra is required, since its list is read without a null check. Device type 1 picks
	 * the car icon and drawer, type 2 the pet ones, and anything else the person ones.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mapType=Config.getMapType();
		mUser = MyApplication.getInstance().getUser_2();
		setContentView(R.layout.device_track_play_activity);
		tv_startTime = (TextView) findViewById(R.id.tv_startTime);
		tv_stopTime = (TextView) findViewById(R.id.tv_stopTime);

		btn_previous = findViewById(R.id.btn_previous);
		btn_next = findViewById(R.id.btn_next);

		tv_current_track_address = (TextView) findViewById(R.id.tv_current_track_address);
		tv_trackSpeed = (TextView) findViewById(R.id.tv_speed);
		
		total_time = (TextView) findViewById(R.id.total_time);
		total_mileage = (TextView) findViewById(R.id.total_mileage);

		Intent intent = getIntent();
		trackListBean = (TrackListBean) intent.getSerializableExtra("tarckList");//获取到设备历史纪录的轨迹集合
		isSingle = intent.getBooleanExtra("isSingle", false); //判断是否是单个轨迹
		device = (Device) intent.getSerializableExtra("device");
		trackTimes = ((TrackTimeListBean) intent.getSerializableExtra("times")).times;
		trackIndex = intent.getIntExtra("trackIndex", 0); 
		TotalTime=intent.getStringExtra("TotalTime");  //该设备总共的时间
		total_time.setText(TotalTime);
		TotalMileage=intent.getStringExtra("TotalMileage"); //该设备总共行驶的历程
		total_mileage.setText(TotalMileage);
		
		deviceSN=intent.getStringExtra("sn");//获取设备的SN
		deviceName=intent.getStringExtra("name");//获取设备的名称
		
		//判断设备类型，以决定Icon
		if(device.getType()==1){
			//车
			carRunDraw=BitmapFactory.decodeResource(this.getResources(), R.drawable.replay_pos);
			deviceDrawCarDogPerson=new DrawCar();
		}else if(device.getType()==2){
			//狗
			carRunDraw=BitmapFactory.decodeResource(this.getResources(), R.drawable.replay_pos_pet);
			deviceDrawCarDogPerson=new DrawDog();
		}else{
			carRunDraw=BitmapFactory.decodeResource(this.getResources(), R.drawable.replay_pos_person);
			deviceDrawCarDogPerson=new DrawPerson();
		}
		initViews();
		
		// The AMap MapView must receive the saved state through onCreate before it is used; the
		// Baidu view gets no such call here.
		if(mapType==2){
			aMapView.onCreate(savedInstanceState);
		}
		
		
		btn_previous.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		// The previous button is hidden at the first window and next at the last, so with a single
		// window both are hidden.
		if (trackIndex == 0) {
			btn_previous.setVisibility(View.INVISIBLE);
		}
		if (trackIndex == trackTimes.size() - 1) {
			btn_next.setVisibility(View.INVISIBLE);
		}
		if (isSingle) {
			trackIndex = intent.getIntExtra("trackIndex", 0);
			TrackTimeBean currentTimeBean = trackTimes.get(trackIndex);
			loadSingleTrack(currentTimeBean.beginTime, currentTimeBean.endTime);
		} else {
			// Multi mode shows every window at once, so window navigation is hidden whatever the
			// index.
			btn_previous.setVisibility(View.INVISIBLE);
			btn_next.setVisibility(View.INVISIBLE);
			loadMultTrack();
		}
	}

	/**
	 * Wires the header, the geocoder, the seek bar (disabled until playback starts), the map for
	 * the chosen SDK and the play, share and zoom buttons.
	 */
	private void initViews() {
		headerTitleText = ((TextView) findViewById(R.id.device_header_title));
		headerTitleText.setText("轨迹回放");
		// 初始化geocode实例
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		findViewById(R.id.device_header_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		seekBar = (SeekBar) findViewById(R.id.seekBar1);
		seekBar.setEnabled(false);
		seekBar.setOnSeekBarChangeListener(this);

		baiduMapView = (com.baidu.mapapi.map.MapView) findViewById(R.id.device_track_baidu_map);
		aMapView = (MapView) findViewById(R.id.device_track_baidu_amap);
		if(mapType==2){
			baiduMapView.setVisibility(View.GONE);
			aMap=aMapView.getMap();
			UiSettings mUiSettings =  aMap.getUiSettings();
	        // 隐藏高德地图自带的缩放按钮和定位按钮
			mUiSettings.setZoomControlsEnabled(false);
			mUiSettings.setMyLocationButtonEnabled(false);
		}else if(mapType==1){
			aMapView.setVisibility(View.GONE);
			baiduMap = baiduMapView.getMap();
			baiduMapView.showZoomControls(false);
		}
		

		playTrackBtn = (ImageButton) findViewById(R.id.device_track_play_btn);
		// drawingTrack decides the branch, so the button toggles between play and pause; the icon
		// shows the action the next tap will take.
		playTrackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("点击了播放按钮啊－－－－>"+drawingTrack);
				if (drawingTrack) {
					System.out.println("切入到暂停播放啊－－－－》");
					// 正在画轨迹, 切换为暂停
					if(mapType==2){
						pauseAmapMark();						
					}else if(mapType==1){
						pauseDrawTracks();
					}					
					playTrackBtn.setImageResource(R.drawable.ic_tracker_play);
				} else {
					if(mapType==2){
						moveAmapMark();						
					}else if(mapType==1){
						startDrawTracks();
					}					
					playTrackBtn.setImageResource(R.drawable.ic_tracker_pause);
				}
			}
		});

		findViewById(R.id.device_track_share_btn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(DeviceTrackPlayActivity.this,
						"trailplayback_fenxaing");
				// The share time span is the current window in single mode, or the first window's
				// start to the last window's end in multi mode.
				if (isSingle) {
					TrackTimeBean timeBean = trackTimes.get(trackIndex);
					showShareDialog(timeBean.beginTime, timeBean.endTime);
				} else {
					showShareDialog(trackTimes.get(0).beginTime,
							trackTimes.get(trackTimes.size() - 1).endTime);
				}
			}

		});

		findViewById(R.id.map_toBig).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if(mapType==2){
					aMap.animateCamera(CameraUpdateFactory.zoomIn());
				}else if(mapType==1){
					if (baiduMap != null)
						baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
				}				
			}
		});
		findViewById(R.id.map_toSmall).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if(mapType==2){
					aMap.animateCamera(CameraUpdateFactory.zoomOut());
				}else if(mapType==1){
					if (baiduMap != null)
						baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
				}
			}
		});
	}

	/**
	 * Takes an asynchronous map screenshot and composes it with a QR-code resource into one image
	 * saved at a fixed sdcard path. The share board appears only if ScreenShotTools.savePic
	 * reports success.
	 */
	private void showShareDialog(long startTime, long stopTime) {
		if(mapType==2){
			aMap.getMapScreenShot(new OnMapScreenShotListener() {
				
				@Override
				public void onMapScreenShot(Bitmap arg0) {
					InputStream is = DeviceTrackPlayActivity.this.getResources().openRawResource(R.drawable.qr_code);
					Bitmap bmp=BitmapFactory.decodeStream(is);
					try {
						is.close();
					} catch (IOException e) {
					}
					boolean bSave= ScreenShotTools.savePic(ScreenShotTools.add2Bitmap(arg0,bmp),"sdcard/xx.png");
					if(bSave){
						CustomShareBoard shareBoard = new CustomShareBoard(DeviceTrackPlayActivity.this);
						shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
					}
				}
			});
		}else if(mapType==1){
			baiduMap.snapshot(new SnapshotReadyCallback() {
				
				@Override
				public void onSnapshotReady(Bitmap arg0) {
					
					
					// The Baidu branch also captures the ll_track_detail panel through its drawing
					// cache and passes it as the middle of three bitmaps.
					View view = findViewById(R.id.ll_track_detail);
					view.setDrawingCacheEnabled(true);
					view.buildDrawingCache();
					Bitmap bmp = view.getDrawingCache();
					
					InputStream is = DeviceTrackPlayActivity.this.getResources().openRawResource(R.drawable.qr_code);
					Bitmap bmp3=BitmapFactory.decodeStream(is);
					try {
						is.close();
					} catch (IOException e) {
					}

					boolean bSave= ScreenShotTools.savePic(ScreenShotTools.add3Bitmap(arg0,bmp,bmp3),"sdcard/xx.png");
					if(bSave){
						CustomShareBoard shareBoard = new CustomShareBoard(DeviceTrackPlayActivity.this);
						shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
					}
				}
			});
		}						
	}

	/**
	 * Does nothing while drawingTrack is set. A Timer cannot be rescheduled after cancel, so any
	 * old timer is cancelled and a new one is created. A negative frame is clamped to 0.
	 */
	private void startDrawTracks() {

		if (!drawingTrack) {
			seekBar.setEnabled(true);

			if (drawTrackTimer != null) {
				drawTrackTimer.cancel();
			}
			int p = currentTrackFrame;
			if (p < 0)
				p = 0;
			// Multi mode plays the first window by appending its points to singleTrackPoints.
			if (!isSingle) {
				singleTrackPoints.addAll(multTrackPoints.get(0));
			}
			LatLng gpsLatLng = new LatLng(singleTrackPoints.get(p).lat, singleTrackPoints.get(p).lng);
			if (currentTrackOverlay != null)
				currentTrackOverlay.remove();
			// The device marker must exist before the first tick, because
			// DrawCarDogPerson.drawType moves this marker rather than creating one.
			currentTrackOverlay = (Marker) baiduMap.addOverlay(new MarkerOptions()
					.position(BaiduConvertUtils.convertFromGPS(gpsLatLng, device.getMode()))
					.icon(BitmapDescriptorFactory.fromBitmap(carRunDraw)).anchor(0.5f, 0.5f));
			
			drawingTrack = true;
			
			drawTrackTimer = new Timer();
			// Runs on the timer's own thread, first after 500 ms and then every 500 ms. The frame
			// is incremented before use, so resuming at frame p shows p+1 first. Exceptions are
			// printed and the timer keeps firing.
			drawTrackTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {

						if (currentTrackFrameOverlay != null) {
							currentTrackFrameOverlay.remove();
						}
						currentTrackFrame++;
						LatLng gpsLatLng = new LatLng(
								singleTrackPoints.get(currentTrackFrame).lat,
								singleTrackPoints.get(currentTrackFrame).lng);

						// Anchor (0.5, 0) hangs the text bubble below the point instead of
						// centring it.
						View view=getView(DeviceTrackPlayActivity.this,singleTrackPoints.get(currentTrackFrame));//获得自定义显示末点的view视图
						MarkerOptions markerOptions = new MarkerOptions()
								.position(BaiduConvertUtils.convertFromGPS(gpsLatLng, device.getMode()))
								.icon(BitmapDescriptorFactory.fromView(view))
								.anchor(0.5f, 0.0f);
						
						currentTrackFrameOverlay = (Marker) baiduMap.addOverlay(markerOptions);
						if(currentTrackFrame<singleTrackPoints.size())
						drawCurrentPosition(currentTrackFrame);
						// The frame is handed to the UI-thread handler, because the seek bar and
						// text views cannot be touched from the timer thread.
						Message msg = progressShowHandler.obtainMessage();
						msg.arg1 = currentTrackFrame;
						progressShowHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}, 500, 500);
		}
	}

	/**
	 * Keeps currentTrackFrame, so the next startDrawTracks resumes from the same point.
	 */
	private void pauseDrawTracks() {
		drawingTrack = false;
		try {
			if (drawTrackTimer != null)
				drawTrackTimer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike pause, it rewinds to frame 0 and disables the seek bar.
	 */
	private void stopDrawTracks() {
		pauseDrawTracks();
		seekBar.setEnabled(false);
		currentTrackFrame = 0;
	}

	/**
	 * 轨迹打点
	 */
	private void drawBaidumapTracks() {
		// Converts each GPS point to Baidu coordinates with the device's mode. With fewer than two
		// points it shows a toast and leaves the map as it was.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		List<LatLng> points = new ArrayList<LatLng>();
		for (TrackPointBean point : singleTrackPoints) {
			// 打点直接变更地图坐标
			points.add(BaiduConvertUtils
					.convertFromGPS(new LatLng(point.lat, point.lng), device.getMode()));
		}

		if (points.size() < 2) {
			Toast.makeText(this, "解析轨迹点失败!", Toast.LENGTH_SHORT).show();
		} else {
			// Max is count minus one, so a progress value equals a point index; with 10 points the
			// range is 0 to 9.
			seekBar.setMax(points.size() - 1);
			tv_startTime.setText(format.format(new Date(singleTrackPoints.get(0).time)));
			tv_stopTime.setText(format.format(new Date(singleTrackPoints.get(singleTrackPoints
					.size() - 1).time)));

			baiduMap.clear();
			OverlayOptions polyline = new PolylineOptions().points(points).color(0xFFFF0000)
					.width(8).zIndex(2);
			// 添加在地图上
			baiduMap.addOverlay(polyline);
			if (currentTrackOverlay != null)
				currentTrackOverlay.remove();
			OverlayOptions startIcon = new MarkerOptions().position(points.get(0))
					.icon(startPositionIcon).title("起点");
			OverlayOptions endIcon = new MarkerOptions().position(points.get(points.size() - 1))
					.icon(stopPositionIcon).title("终点");
			baiduMap.addOverlay(startIcon);
			baiduMap.addOverlay(endIcon);

			// Zooms to 16, centres on the midpoint of the start and end points, then lets
			// zoomToSpanByLatLngs fit every point 500 ms later.
			baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(16));
			if (points.size() > 1) {
				 LatLngBounds bounds = new LatLngBounds.Builder().include(points.get(0)).include(points.get(points.size() - 1)).build();
				 baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(bounds.getCenter()));
			}
			zoomToSpanByLatLngs(points);
		}
	}
	
	/**
	 * 在高德地图上绘制单条轨迹
	 */
	private void drawAmapTracks() {
		// Same flow as the Baidu version, but converts with GaodeConvertUtils. The polyline is
		// kept in mVirtureRoad, whose points drive getAngle, getSlope and the AMap animation.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		List<com.amap.api.maps2d.model.LatLng> points = new ArrayList<com.amap.api.maps2d.model.LatLng>();
		
		for (TrackPointBean point : singleTrackPoints) {
			// 打点直接变更地图坐标
			points.add(GaodeConvertUtils.convertCoord(point.lat, point.lng, device.getMode()));
		}
		
		if (points.size() < 2) {
			Toast.makeText(this, "解析轨迹点失败!", Toast.LENGTH_SHORT).show();
		} else {
			seekBar.setMax(points.size() - 1);
			tv_startTime.setText(format.format(new Date(singleTrackPoints.get(0).time)));
			tv_stopTime.setText(format.format(new Date(singleTrackPoints.get(singleTrackPoints
					.size() - 1).time)));

			if(mapType==2){
				aMap.clear();
				
				com.amap.api.maps2d.model.PolylineOptions polylineOption = new com.amap.api.maps2d.model.PolylineOptions();
				polylineOption.addAll(points).width(10).color(0xFF849AC0);
				mVirtureRoad = aMap.addPolyline(polylineOption);
				
				if (currentTrackOverlay != null)
					currentTrackOverlay.remove();
				com.amap.api.maps2d.model.MarkerOptions startIcon = new com.amap.api.maps2d.model.MarkerOptions().position(points.get(0))
						.icon(startPositionIcon2).title("起点");
				com.amap.api.maps2d.model.MarkerOptions endIcon = new com.amap.api.maps2d.model.MarkerOptions().position(points.get(points.size() - 1))
						.icon(stopPositionIcon2).title("终点");
				
				
				aMap.addMarker(startIcon);
				aMap.addMarker(endIcon);
				
				
				if (points.size() > 1) {
					com.amap.api.maps2d.model.LatLngBounds bounds = new com.amap.api.maps2d.model.LatLngBounds.Builder().include(points.get(0)).include(points.get(points.size() - 1)).build();
					
					// First fits the start and end points with 50 px padding, then re-centres on
					// their midpoint one zoom level further out so the route has margin.
					aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));//调整可视范围
					
					//移动中心点
					com.amap.api.maps2d.model.LatLng centerLatLng = new com.amap.api.maps2d.model.LatLng((bounds.northeast.latitude+bounds.southwest.latitude)/2,(bounds.northeast.longitude+bounds.southwest.longitude)/2);
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, aMap.getCameraPosition().zoom-1));
				}
			}
		}
	}
	

    /**
     * Latitude change for one DISTANCE step along a line of slope k (latitude per longitude):
     * DISTANCE*|k|/sqrt(1+k²). For k = 1 that is 0.0001/1.414 ≈ 0.0000707. A vertical line
     * (MAX_VALUE) moves the full DISTANCE, and k = 0 gives 0.
     */
    private double getXMoveDistance(double slope) {
        if (slope == Double.MAX_VALUE) {
            return DISTANCE;
        }
        return Math.abs((DISTANCE * slope) / Math.sqrt(1 + slope * slope));
    }

    /**
     * 根据点获取图标转的角度
     */
    private double getAngle(int startIndex) {
        if ((startIndex + 1) >= mVirtureRoad.getPoints().size()) {
            throw new RuntimeException("index out of bonds");
        }
        com.amap.api.maps2d.model.LatLng startPoint = mVirtureRoad.getPoints().get(startIndex);
        com.amap.api.maps2d.model.LatLng endPoint = mVirtureRoad.getPoints().get(startIndex + 1);
        return getAngle(startPoint, endPoint);
    }

    /**
     * 根据点获取图标转的角度
     */
    private double getAngle(com.amap.api.maps2d.model.LatLng fromPoint, com.amap.api.maps2d.model.LatLng toPoint) {
        double slope = getSlope(fromPoint, toPoint);
        if (slope == Double.MAX_VALUE) {
            if (toPoint.latitude > fromPoint.latitude) {
                return 0;
            } else {
                return 180;
            }
        }
        float deltAngle = 0;
        if ((toPoint.latitude - fromPoint.latitude) * slope < 0) {
            deltAngle = 180;
        }
        double radio = Math.atan(slope);
        double angle = 180 * (radio / Math.PI) + deltAngle;
        return angle;
    }

    /**
     * 根据点和斜率算出截距
     */
    private double getInterception(double slope, com.amap.api.maps2d.model.LatLng point) {

        double interception = point.latitude - slope * point.longitude;
        return interception;
    }

    /**
     * 算出斜率
     */
    private double getSlope(int startIndex) {
        if ((startIndex + 1) >= mVirtureRoad.getPoints().size()) {
            throw new RuntimeException("index out of bonds");
        }
        com.amap.api.maps2d.model.LatLng startPoint = mVirtureRoad.getPoints().get(startIndex);
        com.amap.api.maps2d.model.LatLng endPoint = mVirtureRoad.getPoints().get(startIndex + 1);
        return getSlope(startPoint, endPoint);
    }

    /**
     * 算出斜率
     */
    private double getSlope(com.amap.api.maps2d.model.LatLng fromPoint, com.amap.api.maps2d.model.LatLng toPoint) {
        if (toPoint.longitude == fromPoint.longitude) {
            return Double.MAX_VALUE;
        }
        double slope = ((toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude));
        return slope;

    }
    /**
     * Only clears the flag; the AMap thread finishes its current segment before it sees the
     * change.
     */
    private void pauseAmapMark() {
		drawingTrack = false;
	}
    
    /**
     * 根据currentTrackFrame 画新的点
     */
    private void drawCurrentPositionAmap() {
    	if(currentTrackFrame<mVirtureRoad.getPoints().size()&&currentTrackFrame>=0){
    		com.amap.api.maps2d.model.LatLng startPoint = mVirtureRoad.getPoints().get(currentTrackFrame);
            com.amap.api.maps2d.model.LatLng endPoint = mVirtureRoad.getPoints().get(currentTrackFrame + 1);
            //画marker
            mMoveMarker.setPosition(startPoint);
            View view=getView(DeviceTrackPlayActivity.this,singleTrackPoints.get(currentTrackFrame));//获得自定义显示末点的view视图
            mMoveDetailMarker.setIcon(com.amap.api.maps2d.model.BitmapDescriptorFactory.fromView(view));
            mMoveDetailMarker.setPosition(startPoint);

            
            //设置方向
            mMoveMarker.setRotateAngle((float) getAngle(startPoint,endPoint));

            //移动地图集
            Point point = aMap.getProjection().toScreenLocation(startPoint);
            // If the start point is off-screen, the camera jumps there at zoom 16 so the marker
            // stays visible.
            if (isOutofMapRange(point)) {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startPoint, 16));
            }

            double slope = getSlope(startPoint, endPoint);
            // A horizontal segment gives slope 0, and getXMoveDistance would return 0 so latitude
            // would never change. The last non-zero slope is reused instead.
            if (slope == 0) { // 斜率为0时沿用上一段的斜率
                slope = mdSlope;
            } else {
                mdSlope = slope;
            }

            // xMoveDistance is positive when heading south and negative when heading north, so j -
            // xMoveDistance lowers or raises the latitude to match.
            boolean isReverse = (startPoint.latitude > endPoint.latitude);
            double intercept = getInterception(slope, startPoint);
            double xMoveDistance = isReverse ? getXMoveDistance(slope) : -1 * getXMoveDistance(slope);
            //以一段时间为单位，进行不停移动，此时Marker的位置已经是中间的状态了
            for (double j = startPoint.latitude; !((j > endPoint.latitude) ^ isReverse); j = j - xMoveDistance) {
                com.amap.api.maps2d.model.LatLng latLng;
                if (slope != Double.MAX_VALUE) {
                    latLng = new com.amap.api.maps2d.model.LatLng(j, (j - intercept) / slope);
                } else {
                    latLng = new com.amap.api.maps2d.model.LatLng(j, startPoint.longitude);
                }
                mMoveMarker.setPosition(latLng);
                try {
                    Thread.sleep(TIME_INTERVAL);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Reported after the slide, so the seek bar and address update once per segment.
            Message msg = progressShowHandler.obtainMessage();
            msg.arg1 = currentTrackFrame;
            progressShowHandler.sendMessage(msg);
    	}
    	
    }

    /**
     * Uses projected screen pixels; points exactly on the view's edge count as inside.
     */
    private boolean isOutofMapRange(Point point) {
        int iWidth = aMapView.getWidth();
        int iHeight = aMapView.getHeight();
        if (point.x < 0 || point.y < 0 || point.x > iWidth || point.y > iHeight) {
            return true;
        }
        return false;
    }
	//上一段非零的斜率
    private double mdSlope = Double.MAX_VALUE;
    /**
     * Identity check: each moveAmapMark replaces this field, and an older thread leaves its loop
     * once it no longer matches.
     */
    private volatile Thread amapThread;
	/**
	 * Needs drawAmapTracks to have set mVirtureRoad with at least two points, because getAngle(0)
	 * throws otherwise. Both markers start at the first polyline point, and the thread's first
	 * segment moves them to currentTrackFrame.
	 */
	private void moveAmapMark() {
    	drawingTrack=true;
    	seekBar.setEnabled(true);
    	if (mMoveMarker != null) {
            mMoveMarker.remove();
        }
    	com.amap.api.maps2d.model.MarkerOptions markerOptions = new com.amap.api.maps2d.model.MarkerOptions();
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.icon(com.amap.api.maps2d.model.BitmapDescriptorFactory.fromBitmap(carRunDraw));
        markerOptions.position(mVirtureRoad.getPoints().get(0));
        mMoveMarker = aMap.addMarker(markerOptions);
        mMoveMarker.setRotateAngle((float) getAngle(0));
        
        
        if (mMoveDetailMarker != null) {
        	mMoveDetailMarker.remove();
        }
        //绘制详细点
        int currentTrackFrame1=currentTrackFrame;
        View view=getView(DeviceTrackPlayActivity.this,singleTrackPoints.get(currentTrackFrame));//获得自定义显示末点的view视图
        com.amap.api.maps2d.model.MarkerOptions markerOptions2		= new com.amap.api.maps2d.model.MarkerOptions()
				.position(mVirtureRoad.getPoints().get(0))
				.icon(com.amap.api.maps2d.model.BitmapDescriptorFactory.fromView(view))
				.anchor(0.5f, 0.0f);
        mMoveDetailMarker = aMap.addMarker(markerOptions2);
        
        amapThread = new Thread() {
            @Override
            public void run() {
                // Plays one segment per pass from currentTrackFrame. At the last point it clears
                // drawingTrack and posts that index, which the handler treats as the end of
                // playback.
                while (drawingTrack && amapThread == this) {
                    if (currentTrackFrame < mVirtureRoad.getPoints().size() - 1) {
                    	Log.i("tracker","currentTrackFrame="+currentTrackFrame+" getPoints="+mVirtureRoad.getPoints().size());
                        drawCurrentPositionAmap();
                        // If a newer thread took over during the slide, this one stops without
                        // advancing the shared frame.
                        if (amapThread != this) break;
                        currentTrackFrame++;
                    } else {
                    	drawingTrack=false;
                    	progressShowHandler.sendMessage(progressShowHandler.obtainMessage(0, currentTrackFrame, 0));
                        break;
                    }
                }
            }
        };
        amapThread.start();
    }
    
	/**
	 * After 500 ms on the main thread, adds an invisible marker for every point through
	 * OverlayManager so zoomToSpan fits the whole route, not just its ends. These markers stay
	 * until the next clear.
	 */
	private void zoomToSpanByLatLngs(final List<LatLng> points) {
		zoomHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					List<OverlayOptions> overlayList = new ArrayList<OverlayOptions>();
					for (int i = 0; i < (points).size(); i++) {
						OverlayOptions options = new MarkerOptions().position((points).get(i))
								.icon(stopPositionIcon).visible(false);
						overlayList.add(options);
					}

					OverlayManager manager = new OverlayManager(baiduMap) {

						@Override
						public boolean onMarkerClick(Marker arg0) {
							return false;
						}

						@Override
						public List<OverlayOptions> getOverlayOptions() {
							return overlayList;
						}
					};
					manager.addToMap();
					manager.zoomToSpan();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 500);
	}

	/**
	 * 绘制多条轨迹
	 */
	private void drawMultTracks() {
		baiduMap.clear();

		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
		for (List<TrackPointBean> trackList : multTrackPoints) {

			List<LatLng> points = new ArrayList<LatLng>();
			for (TrackPointBean point : trackList) {
				points.add(BaiduConvertUtils.convertFromGPS(new LatLng(point.lat, point.lng),
						device.getMode()));

			}

			if (points.size() >= 2) {
				OverlayOptions polyline = new PolylineOptions().points(points).color(0xFF336666)
						.width(10);
				// 添加在地图上
				baiduMap.addOverlay(polyline);

				LatLng startLatLng = points.get(0);
				LatLng stopLatLng = points.get(points.size() - 1);
				bounds.include(startLatLng).include(stopLatLng);
				OverlayOptions startIcon = new MarkerOptions().position(points.get(0))
						.icon(startPositionIcon).title("起点");
				OverlayOptions endIcon = new MarkerOptions().position(points.get(points.size() - 1))
						.icon(stopPositionIcon).title("终点");
				baiduMap.addOverlay(startIcon);
				baiduMap.addOverlay(endIcon);
			}
		}
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(bounds.build().getCenter(),
				10));
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		tv_startTime.setText(format.format(new Date(multTrackPoints.get(0).get(0).time)));
		List<TrackPointBean> lastTracks = multTrackPoints.get(multTrackPoints.size() - 1);
		tv_stopTime.setText(format.format(new Date(lastTracks.get(lastTracks.size() - 1).time)));
	}

	/**
	 * Called from the timer thread and from seek-bar release. It converts the point, lets the
	 * device-type drawer move and rotate the marker, and pans the map to it. stepCount just
	 * alternates between 0 and 1.
	 */
	private void drawCurrentPosition(int curIndex) {
		
		 if (curIndex < singleTrackPoints.size()) {
			 TrackPointBean trackPointBean = singleTrackPoints.get(curIndex);
			 LatLng latLng = BaiduConvertUtils.convertFromGPS(new LatLng(trackPointBean.lat, trackPointBean.lng), device.getMode()); 
			 System.out.println("更好的山东省的时候的回家的涉及到说是就是--->");
			 //判断处理是狗，是车，是人哦！
			 deviceDrawCarDogPerson.drawType(latLng,trackPointBean.direction,trackPointBean.stayed);
			 stepCount++;
			 if(stepCount==2){
				 stepCount = 0;
			 }
			 baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));  
		 }
	}

	/**
	 * Map SDK views have to follow the activity lifecycle, so resume and pause go to whichever
	 * view is in use.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(mapType==2){
			aMapView.onResume();
		}else if(mapType==1){
			baiduMapView.onResume();
		}	    
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(mapType==2){
			aMapView.onPause();
		}else if(mapType==1){
			baiduMapView.onPause();
		}		
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	/**
	 * Besides destroying the map view and geocoder, stopDrawTracks cancels the timer and clears
	 * drawingTrack, which also ends any AMap thread loop.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mapType==2){
			aMapView.onDestroy();
		}else if(mapType==1){
			baiduMapView.onDestroy();
		}
		mSearch.destroy();
		
		if (drawingTrack) {
			try {
				stopDrawTracks();
			} catch (Exception e) {
			}
		}
	}


	/**
	 * Created while the activity is built on the main thread, so messages from the timer and AMap
	 * threads are handled on the UI thread. The last index cancels the timer, rewinds to 0, clears
	 * drawingTrack and restores the play icon. For index i the progress is set to i+1.
	 */
	private Handler progressShowHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			int arg1 = msg.arg1;
			Log.i("track","arg1="+arg1+"singleTrackPoints"+singleTrackPoints.size());
			if (arg1 >= 0 && arg1 <= singleTrackPoints.size()) {
				if (arg1 == singleTrackPoints.size() - 1) {
					// 轨迹结束
					if (drawTrackTimer != null) {
						drawTrackTimer.cancel();
					}
					currentTrackFrame = 0;
					drawingTrack = false;
					playTrackBtn.setImageResource(R.drawable.ic_tracker_play);
				}
				seekBar.setProgress(arg1 + 1);

				SimpleDateFormat format = new SimpleDateFormat("HH:mm");
				TrackPointBean point = singleTrackPoints.get(arg1);
				Date d = new Date(point.time); 
				String str = format.format(d); 

				// Raw GPS coordinates are sent to the reverse geocoder; the answer arrives later
				// in onGetReverseGeoCodeResult.
				LatLng ptCenter = new LatLng(point.lat, point.lng);
				// 反Geo搜索
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));

				if (address != null)
					tv_current_track_address.setText(str + "  " + address);
			}
		};
	};

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		// Programmatic setProgress calls arrive with fromUser false, so handler updates never feed
		// back into currentTrackFrame.
		if (fromUser) {
			currentTrackFrame = progress;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		System.out.println("开始拖动轨迹----->?");
		// Clearing drawingTrack here also stops the AMap thread before its next segment.
		pauseDrawTracks();
	}

	/**
	 * On AMap, playback stays paused and a one-shot thread slides the marker across the segment at
	 * the dragged frame. On Baidu, the marker moves to the frame and the timer restarts from
	 * there.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {		
		playTrackBtn.setImageResource(R.drawable.ic_tracker_play);	
        if(mapType==2){
        	pauseAmapMark();
        	if (currentTrackFrame < mVirtureRoad.getPoints().size() - 1) {
        		new Thread() {
        			@Override
        			public void run() {
        				drawCurrentPositionAmap();
        			}
        		}.start();
            } 
        }else if(mapType==1){
        	drawCurrentPosition(currentTrackFrame);
    		startDrawTracks();
        }
        
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
		// 地理编码回调
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {		
		address = arg0.getAddress();
		System.out.println("反地理编码回调--->" + address);
	}

	/**
	 * Previous and next step trackIndex, fix button visibility, stop any playback and load the new
	 * window. Then playback state is reset for every click. For example, with 3 windows at index
	 * 1, next gives index 2 and hides next.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_previous) {
			trackIndex--;
			if (trackIndex == 0) {
				btn_previous.setVisibility(View.INVISIBLE);
			}
			if (trackTimes.size() > 1)
				btn_next.setVisibility(View.VISIBLE);
			if (drawingTrack) {
				stopDrawTracks();
			}
			TrackTimeBean currentTimeBean = trackTimes.get(trackIndex);
			loadSingleTrack(currentTimeBean.beginTime, currentTimeBean.endTime);

		} else if (id == R.id.btn_next) {
			trackIndex++;
			btn_previous.setVisibility(View.VISIBLE);
			if (trackIndex == trackTimes.size() - 1) {
				btn_next.setVisibility(View.INVISIBLE);
			}
			if (drawingTrack) {
				stopDrawTracks();
			}
			TrackTimeBean currentTimeBean = trackTimes.get(trackIndex);
			loadSingleTrack(currentTimeBean.beginTime, currentTimeBean.endTime);
		}
		drawingTrack = false;
		currentTrackFrame = 0;
		playTrackBtn.setImageResource(R.drawable.ic_tracker_play);
		seekBar.setProgress(0);
	}

	/**
	 * Clears the points first, so nothing stale is played during the load. A null response leaves
	 * the list empty, and drawing then shows the parse-failure toast. Any mapType other than 2
	 * takes the Baidu drawing path.
	 */
	private void loadSingleTrack(final long beginTime, final long endTime) {
		singleTrackPoints.clear();
		new AsyncTask<Void, Void, List<TrackPointBean>>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(null, "正在加载轨迹...");
			}

			@Override
			protected List<TrackPointBean> doInBackground(Void... voids) {
				JSONObject jsonObject = ClientAPI.getTrackPlay(String.valueOf(mUser.getId()),
						mUser.getToken(),deviceSN, beginTime, endTime, "", "1", "2");
				return jsonObject != null ? TrackPointBean.parse(jsonObject) : null;
			}

			@Override
			protected void onPostExecute(List<TrackPointBean> latLngs) {
				hideProgressDialog();
				if (latLngs != null) {
					singleTrackPoints.addAll(latLngs);
				}
				if(mapType==2){
					drawAmapTracks();					
				}else{
					drawBaidumapTracks();
				}
		
				//单个轨迹查找哪里MaxSpeed，展示在界面的其上面
				MaxSpeed = 0;
				for (int i = 0; i < singleTrackPoints.size(); i++) {
					TrackPointBean tb = singleTrackPoints.get(i);
					try {
						double t = Double.parseDouble(tb.speed);
						if(t>MaxSpeed)MaxSpeed=t;
					} catch (Exception e) {
					}

				}
				tv_trackSpeed.setText(String.valueOf(MaxSpeed));
				setBottomInfoShow();
				initTitleInfo();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	// 显示第一个轨迹点的时间和地址
	private void initTitleInfo() {
		if (singleTrackPoints.isEmpty()) {
			return;
		}

		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		final long currentTimeMillis = singleTrackPoints.get(0).time;
		Date date = new Date(currentTimeMillis);
		final String str = format.format(date);
		String urlLoaction = "location=" + singleTrackPoints.get(0).lat + ","
				+ singleTrackPoints.get(0).lng;
		String url = getSharedPreferences("app", MODE_PRIVATE).getString("geocoder.url", "http://api.map.baidu.com/geocoder") + "?" + urlLoaction;
		new GetAddressTask(new GetLoactionAddressListener() {

			@Override
			public void getLoactionResult(String result) {
				if (result != null) {
					tv_current_track_address.setText(str + "  " + result);
				}
			}
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
	}
	
	// 设置底部信息展示
	private void setBottomInfoShow() {
		try {
			if (trackListBean != null) {
				if (trackListBean.list != null && trackListBean.list.size() > 0) {
					Track track = trackListBean.list.get(trackIndex);

					long startReceive = track.points.get(1).getReceive();
					long endReceive = track.points.get(0).getReceive();

					long zhiReceive = endReceive - startReceive;

					long h = zhiReceive / 1000 / 3600;
					long s = (zhiReceive - h * 1000 * 60 * 60) / 1000 / 60;
					long m = (zhiReceive - h * 1000 * 60 * 60 - s * 1000 * 60) / 1000 % 60;
					StringBuffer sbBuffer = new StringBuffer();

					if (h < 10) {
						if (s < 10) {
							if (m < 10) {
								sbBuffer.append("0").append(h).append(":").append("0").append(s);
							} else {
								sbBuffer.append("0").append(h).append(":").append("0").append(s);
							}
						} else {
							if (m < 10) {
								sbBuffer.append("0").append(h).append(":").append(s);
							} else {
								sbBuffer.append("0").append(h).append(":").append(s);
							}
						}

					} else {
						if (s < 10) {
							if (m < 10) {
								sbBuffer.append(h).append(":").append("0").append(s);
							} else {
								sbBuffer.append(h).append(":").append("0").append(s);
							}

						} else {
							if (m < 10) {
								sbBuffer.append(h).append(":").append(s);
							} else {
								sbBuffer.append(h).append(":").append(s);
							}
						}
					}

					String TotalTime = sbBuffer.toString();
					// These locals shadow the fields of the same name; only the text views change.
					String TotalMileage = track.distance;
					 total_time.setText(TotalTime);
					 total_mileage.setText(TotalMileage);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	 }
	
	/**
	 * Highest parsed point speed, shown in tv_trackSpeed by both loaders.
	 */
	private double MaxSpeed = 0;

	/**
	 * 加载多条轨迹
	 */
	private void loadMultTrack() {
		trackIndex = 0;
		multTrackPoints.clear();
		showProgressDialog(null, "正在加载轨迹......");

		final Counter counter = new Counter(trackTimes.size());
		for (final TrackTimeBean track : trackTimes) {
			new AsyncTask<Void, Void, List<TrackPointBean>>() {
				@Override
				protected List<TrackPointBean> doInBackground(Void... voids) {
					JSONObject jsonObject = ClientAPI.getTrackPlay(String.valueOf(mUser.getId()),
							mUser.getToken(), deviceSN, track.beginTime, track.endTime, "", "1", "2");
					return TrackPointBean.parse(jsonObject);
				}

				@Override
				protected void onPostExecute(List<TrackPointBean> trackPoints) {
					multTrackPoints.add(trackPoints);
					counter.subSelf();
					if (counter.getCount() == 0) {
						hideProgressDialog();
						drawMultTracks();
						for (int i = 0; i < multTrackPoints.size(); i++) {

							List<TrackPointBean> list = multTrackPoints.get(i);
							for (int k = 0; k < list.size(); k++) {
								TrackPointBean tt = list.get(k);
								try {

									double t = Double.parseDouble(tt.speed);
									if(t>MaxSpeed)MaxSpeed=t;
								} catch (Exception e) {
								}

							}
						}
						tv_trackSpeed.setText(String.valueOf(MaxSpeed));
					}

				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	private int stepCount = 0;
	private Handler zoomHandler = new Handler();
	
	/**
	 * Strategy picked in onCreate from the device type; it updates the Baidu device marker for
	 * each frame.
	 */
	public interface DrawCarDogPerson{
		 void drawType(LatLng latLng, double direction, int stayed);
	}
	
	/**
	 * Rotates the type's bitmap by direction - 90 degrees (direction 90 gives no rotation) and
	 * applies it to currentTrackOverlay, which startDrawTracks must have created.
	 */
	class DrawCar implements DrawCarDogPerson{

		@Override
		public void drawType(LatLng latLng, double direction, int stayed) {
			System.out.println("---->" + stayed);
			Bitmap bitmapToRotate = BitmapUtils.rotateBitmap(carRunDraw, (int) (direction - 90));
			System.out.println("direction" + direction);
			BitmapDescriptor drawCarBitmap = BitmapDescriptorFactory.fromBitmap(bitmapToRotate);
			currentTrackOverlay.setPosition(latLng);
			currentTrackOverlay.setIcon(drawCarBitmap);
			
		}
		
	}
	
	class DrawDog implements DrawCarDogPerson{

		@Override
		public void drawType(LatLng latLng, double direction, int stayed) {			
			Bitmap bitmapToRotate = BitmapUtils.rotateBitmap(carRunDraw, (int) (direction - 90));
			System.out.println("direction" + direction);
			BitmapDescriptor drawCarBitmap = BitmapDescriptorFactory.fromBitmap(bitmapToRotate);
			currentTrackOverlay.setPosition(latLng);
			currentTrackOverlay.setIcon(drawCarBitmap);
		}
		
	}
	
	class DrawPerson implements DrawCarDogPerson{

		@Override
		public void drawType(LatLng latLng, double direction, int stayed) {
			Bitmap bitmapToRotate = BitmapUtils.rotateBitmap(carRunDraw, (int) (direction - 90));
			System.out.println("direction" + direction);
			BitmapDescriptor drawCarBitmap = BitmapDescriptorFactory.fromBitmap(bitmapToRotate);
			currentTrackOverlay.setPosition(latLng);
			currentTrackOverlay.setIcon(drawCarBitmap);
		}
		
	}
	
	private DrawCarDogPerson deviceDrawCarDogPerson;
	
	/**
	 * Builds the text bubble for a point. A speed string exactly equal to "0.0" shows the stay
	 * time through cal; any other string, including "0", shows the speed with km/h.
	 */
	private View getView(Context context,TrackPointBean point){ 
        LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        View view = inflater.inflate(R.layout.map_track_center_icon, null); 
        TextView tv_status=(TextView) view.findViewById(R.id.txt_status);
        Log.i("speed",""+point.stayed);
        if(point.speed.equals("0.0")){
        	tv_status.setText("停留:"+cal(point.stayed));   
        }else{
        	tv_status.setText(point.speed+"km/h"); 
        }   
        return view;  
	}
	
	/**
	 * Splits a number of seconds into h:d:s with no padding. For example, 3725 gives "1:2:5".
	 * Exactly 3600 gives "1:0:0".
	 */
	public static String cal(int second){
		  int h=0;
		  int d=0;
		  int s=0; 
		  int temp=second%3600;
		  if(second>=3600){
		    h=second/3600;
		          if(temp!=0){
		           if(temp>=60){
		             d=temp/60;
		           if(temp%60!=0){
		               s=temp%60;
		               } 
		             }else{
		              s=temp;
		            }
		        }
		  }else{
		    // Under an hour, minutes and seconds come straight from the total; 125 gives "0:2:5".
		    d=second/60;
		    if(second%60!=0){
		      s=second%60;
		    }
		  }
		  return h+":"+d+":"+s;
		  }
	 
	/**
	 * Downloads the geocoder response in the background and returns the text of the first
	 * formatted_address element. It returns null on any error or if the tag is missing, and the
	 * listener runs on the UI thread only for a non-null result.
	 */
	class GetAddressTask extends AsyncTask<String, Void, String> {

		private GetLoactionAddressListener listener;

		public GetAddressTask(GetLoactionAddressListener listener) {
			this.listener = listener;
		}

		@Override
		protected String doInBackground(String... params) {

			InputStream inputStream = HttpUtils.downloadStream(params[0], "utf-8");
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(inputStream, "utf-8");
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					String nodeName = parser.getName();
					switch (eventType) {
					case XmlPullParser.START_TAG: {
						// A "result" tag is skipped and parsing continues into its children.
						if ("result".equals(nodeName)) {
						} else if ("formatted_address".equals(nodeName)) {
							return parser.nextText();
						}
						break;
					}
					default:
						break;
					}
					eventType = parser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The stream is closed even after an early return from inside the parse loop,
				// because finally still runs.
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				listener.getLoactionResult(result);
			}
		}
	}
	
}
