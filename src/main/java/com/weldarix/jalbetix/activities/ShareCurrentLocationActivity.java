/*
 * Shows a device's shared points, the phone's own position and one draggable geofence on a Baidu
 * map, then fetches sharing info for the device. onCreate reads the intent in init, picks the icon
 * for the device type and draws the points, starts location updates, sets up marker taps and the
 * geofence, and only then registers the drag listener. That order matters because dragging redraws
 * the circle that geoFence stores in circle. A worker thread loads the share info and hands it to
 * the NetworkResponse handler, which keeps the returned url in shareContent on the UI thread.
 */
package com.weldarix.jalbetix.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.location.BDGeofence;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareCurrentLocationActivity extends BaseActivity implements
		View.OnClickListener{

	/**
	 * Last position reported by the location client; replaced on every fix.
	 */
	private LatLng localpoint;
	private MapView mapView;
	private BaiduMap baiduMap;
	private String deviceName;
	private String deviceSN;
	private int type;
	/**
	 * Latitude/longitude pairs from the intent, with index 0 as latitude and index 1 as longitude;
	 * titles holds the matching marker title at the same index.
	 */
	private ArrayList<double[]> points;
	private ArrayList<String> titles;
	private BDGeofence fence;
	/**
	 * Options and overlay of the 500 m circle around the draggable geofence marker; the drag
	 * listener replaces both on every move.
	 */
	private OverlayOptions circleGeoOptions;
	private Overlay circle;
	private List<String> fences = new ArrayList<String>();
	private User user;
	private String shareContent;
	private View btn_wechat,btn_qqZone,btn_renren,btn_sina,btn_pyw,btn_douban,btn_message,btn_sms;
	/**
	 * Created along with the activity on the main thread, so its messages are handled there even
	 * when sent from loadShareInfo's worker thread.
	 */
	private NetworkResponse networkResponse = new NetworkResponse();
	private BitmapDescriptor bitmapDescriptor;
	private GeofenceClient geofenceClient;
	private LocationClient locationClient;
	/**
	 * Device type codes compared with the intent's "type" extra in deviceSelect; the default 0
	 * matches none of them.
	 */
	private final static int PEOPLE=1;
	private final static int ANIMAL = 2;
	private final static int CAR = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_current_location);
		baiduMap = ((MapView) findViewById(R.id.baidumapview)).getMap();
		
		btn_wechat = findViewById(R.id.btn_wechat);
		btn_qqZone = findViewById(R.id.btn_qqZone);
		btn_renren = findViewById(R.id.btn_renren);
		btn_sina = findViewById(R.id.btn_sina);
		btn_pyw = findViewById(R.id.btn_pyw);
		btn_douban = findViewById(R.id.btn_douban);
		btn_message = findViewById(R.id.btn_message);
		btn_sms = findViewById(R.id.btn_sms);
		user = ((MyApplication)getApplication()).getUser_2();
		
		btn_wechat.setOnClickListener(this);
		btn_qqZone.setOnClickListener(this);
		btn_renren.setOnClickListener(this);
		btn_sina.setOnClickListener(this);
		btn_pyw.setOnClickListener(this);
		btn_douban.setOnClickListener(this);
		btn_message.setOnClickListener(this);
		btn_sms.setOnClickListener(this);
		
		// init must run first: deviceSelect reads type, and markerOverlay reads points and titles,
		// all of which init fills from the intent.
		init();
		deviceSelect();
		currentLocation();
		markerInfo();

		 
		geoFence();
		
		// Registered after geoFence, so circle already holds an overlay when the first drag event
		// removes it.
		baiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
			public void onMarkerDrag(Marker marker) {
				// 拖动中
				 String str = marker.getPosition().latitude+""+" "+marker.getPosition().longitude+"";
				 System.out.println(str);
				LatLng test = new LatLng( marker.getPosition().latitude, marker.getPosition().longitude);
				
				// Each drag step removes the old circle and adds a new 500 m one centred on the
				// marker's current position, so the circle follows the marker instead of piling up
				// copies.
				circle.remove();
				circleGeoOptions = new CircleOptions().center(test).fillColor(0xAA99CCFF).radius(500)
				.stroke(new Stroke(2, 0xCC006699));
		
				circle = baiduMap.addOverlay(circleGeoOptions);
			}

			public void onMarkerDragEnd(Marker marker) {
				Toast.makeText(ShareCurrentLocationActivity.this, "停止拖动",
						Toast.LENGTH_SHORT).show();
			}

			public void onMarkerDragStart(Marker marker) {
				Toast.makeText(ShareCurrentLocationActivity.this, "开始拖动",
						Toast.LENGTH_SHORT).show();
			}
		});
		

		// Runs last; its result arrives later through networkResponse.
		loadShareInfo();
	}

	private void geoFence() {
		 // Fixed point used for the marker and circle drawn here and also for the fence's circular
		 // region below.
		 LatLng point = new LatLng(39.811766, 116.405456);
		// 创建圆形地理围栏
		
		fence = new BDGeofence.Builder().setGeofenceId("地理围栏")
				.setCircularRegion(39.811766, 116.405456, 1).setExpirationDruation(86400)// 设置有效期
				.setCoordType("bd09ll").build();
		
		BitmapDescriptor iconGeo = BitmapDescriptorFactory
				.fromResource(R.drawable.geofence_icon);
		
		// The id is kept in fences so the same list can be passed to removeBDGeofences.
		fences.add(fence.getGeofenceId());

		// The only marker created with draggable(true), so it is the one the drag listener moves.
		OverlayOptions markerGeo = new MarkerOptions().position(point).icon(iconGeo).draggable(true);
		circleGeoOptions = new CircleOptions().center(point).fillColor(0xAA99CCFF).radius(500)
		.stroke(new Stroke(2, 0xCC006699));
	
		baiduMap.addOverlay(markerGeo);
		// The returned overlay is kept so onMarkerDrag can remove it.
		circle = baiduMap.addOverlay(circleGeoOptions);
		geofenceClient = new GeofenceClient(this);
		// 添加一个地理围栏
		geofenceClient.addBDGeofence(fence,
				new GeofenceClient.OnAddBDGeofencesResultListener() {
					@Override
					public void onAddBDGeofencesResult(int statusCode,
							String geofenceRequestId) {
						if (0 == statusCode) {
							// 围栏添加成功
							// RequestId 可以从 fence 中获取
							String tempRequestId = fence.getGeofenceId();
						}
					}
				});
		// 删除地理围栏
		geofenceClient
				.removeBDGeofences(
						fences,
						new GeofenceClient.OnRemoveBDGeofencesResultListener() {
							public void onRemoveBDGeofencesByRequestIdsResult(
									int errorCode, String[] geofenceRequestId) {
								if (0 == errorCode) {
									// 围栏删除成功
									geofenceRequestId[0] = fences.get(0);
								}
							}
						});
		// 注册围栏触发监听，围栏到达回调和围栏离开回调
		geofenceClient
				.registerGeofenceTriggerListener(new GeofenceClient.OnGeofenceTriggerListener() {
					@Override
					public void onGeofenceTrigger(String geofenceRequestId) {
						// 围栏到达回调
						// geofenceRequestId 触发该回调的围栏ID
						String tempRequestId = fence.getGeofenceId();
						
						
					}

					@Override
					public void onGeofenceExit(String geofenceRequestId) {
						String tempRequestId = fence.getGeofenceId();
					}
				});
		// 启动围栏客户端
		geofenceClient.start();
	}

	/**
	 * 标注点击事件
	 */
	private void markerInfo() {
		
		// Tapping any marker shows an info window with that marker's title.
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(final Marker marker) {

				// The button is only a view to render into a bitmap through fromView; it is never
				// added to the layout.
				final Button btn = new Button(ShareCurrentLocationActivity.this);
				btn.setBackgroundResource(R.drawable.device_infowindow);
				btn.setTextSize(18);
				btn.setTextColor(Color.GRAY);
				btn.setText(marker.getTitle());
				InfoWindow.OnInfoWindowClickListener listener = null;
				BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(btn);

					listener = new InfoWindow.OnInfoWindowClickListener() {

						@Override
						public void onInfoWindowClick() {
							// 隐藏InfoWindow图层
							baiduMap.hideInfoWindow();
						}
					};

				// The window sits at the marker's position with a y offset of -85, and tapping it
				// hides it again.
				InfoWindow infoWindow = new InfoWindow(bitmapDescriptor, marker.getPosition(), -85, listener);
				baiduMap.showInfoWindow(infoWindow);
				return false;
			}
		});
		
	}

	private void init() {
		mapView = (MapView) findViewById(R.id.baidumapview);
		baiduMap = mapView.getMap();
		
		// sn and type come straight from the intent; a missing type gives 0, which deviceSelect
		// treats as no known type.
		deviceSN = getIntent().getStringExtra("sn");
		type = getIntent().getIntExtra("type", 0);
		// The intent must carry a "data" bundle; if it is absent, bundle is null and the next line
		// throws NullPointerException.
		Bundle bundle = getIntent().getBundleExtra("data");
		points = (ArrayList<double[]>) bundle.getSerializable("Points");
		titles = bundle.getStringArrayList("Titles");
		
		
		mapView.showZoomControls(false);
		// Limits zoom to levels 3 through 19.
		baiduMap.setMaxAndMinZoomLevel(19, 3);
		mapView.invalidate();
	}

	/**
	 * 定位到当前位置
	 */
	private void currentLocation() {
		// Fixes are requested in bd09ll, the same coordinate type given to the geofence, with the
		// address included so it can title the marker.
		locationClient = new LocationClient(this);
		LocationClientOption opt = new LocationClientOption();
		opt.setCoorType("bd09ll");
		opt.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		opt.setIsNeedAddress(true);
		locationClient.setLocOption(opt);
		
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Each fix adds another marker, titled with the address, and another 500 m circle;
				// earlier ones are not removed.
				localpoint = new LatLng(location.getLatitude(), location.getLongitude());
								
					// 地址作为Marker标题
					String mLocation = location.getAddrStr();
					
					// 构建Marker图标
					BitmapDescriptor bitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.jalbetix_baidumap_location_marker);
					// 构建MarkerOption，用于在地图上添加Marker
					OverlayOptions option = new MarkerOptions().position(
							localpoint).icon(bitmap).title(mLocation);
					// 在地图上添加Marker，并显示
					baiduMap.addOverlay(option);

				CircleOptions circleGeoOptions = new CircleOptions().center(localpoint).fillColor(0xAA99CCFF).radius(500)
				.stroke(new Stroke(2, 0xCC006699));
				baiduMap.addOverlay(circleGeoOptions);
				
			}
		});
		locationClient.start();
		// requestLocation is only called once the client reports that it has started.
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.requestLocation();
		}
		
	
	}

	private void deviceSelect(){
		
		// For any other type, bitmapDescriptor stays null when markerOverlay runs.
		switch (type) {
		case PEOPLE:
			//设置不同设备的图标
			bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.people);
			
			break;
		case ANIMAL:
			//设置不同设备的图标
			bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.pet);
			break;
		case CAR:
			//设置不同设备的图标
			bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.car);
			break;

		default:
			break;
		}
		
		// Must follow the switch, because markerOverlay uses bitmapDescriptor as the icon for
		// every point.
		markerOverlay();
	}
	
	/**
	 * 标注点
	 */
	public void markerOverlay() {
		// Nothing is drawn unless both lists were supplied. titles must have at least as many
		// entries as points, or titles.get(i) throws IndexOutOfBoundsException. Example: two
		// points and titles ["A","B"] give markers A and B at those coordinates.
		if (points != null && titles != null) {
			for (int i = 0; i < points.size(); i++) {
				double mLat = points.get(i)[0];
				double mLon = points.get(i)[1];
				LatLng p = new LatLng(mLat, mLon);
				
				
				String title = titles.get(i);
				// 构建MarkerOption，用于在地图上添加Marker
				OverlayOptions option = new MarkerOptions().position(p)
					        .icon(bitmapDescriptor).title(title);
				// 在地图上添加Marker，并显示
				baiduMap.addOverlay(option);
				
			}

			
		}

	}
	
	
	private void loadShareInfo() {
		new Thread() {
			public void run() {
				// Sends the request off the main thread with the user's id and token and this
				// device's serial; the remaining arguments are passed exactly as given.
				JSONObject jsonObject = ClientAPI.getShareInfo(user.getId()+"", user.getToken(), 1, -1, -1,
						new String[]{deviceSN}, -1, -1, -1, 1, null, null);
				Message msg = new Message();
				msg.obj = jsonObject;
				// The JSON, possibly null, goes to the handler so that shareContent is updated on
				// the UI thread.
				networkResponse.sendMessage(msg);
			};
		}.start();
	}

	@Override
	public void onClick(View arg0) {
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		// The map view is paused before the activity's own onPause.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Both clients are stopped before the map view is destroyed; the null checks skip any
		// client that was never created.
		if (geofenceClient != null) {
			geofenceClient.stop();
		}
		if (locationClient != null) {
			locationClient.stop();
		}
		mapView.onDestroy();
		super.onDestroy();
	}

	class NetworkResponse extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// A null result leaves shareContent at its earlier value.
			JSONObject jso = (JSONObject) msg.obj;
			if (jso == null) {
				return;
			}
			JSONArray jsonArray = jso.optJSONArray("protocol");
			if (jsonArray != null && jsonArray.length() > 0) {
				// Only the first entry of the "protocol" array is read; for example
				// {"protocol":[{"url":"u"}]} sets shareContent to "u", while an empty array leaves
				// it unchanged.
				String url = jsonArray.optJSONObject(0).optString("url");
				shareContent = url;
			}

		}
	}

}
