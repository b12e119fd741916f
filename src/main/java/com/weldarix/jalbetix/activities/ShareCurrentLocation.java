/*
 * Shows one tracked device on a map and fetches a shareable link to its current location. onCreate
 * reads the device and its serial from the launching intent, shows either the Baidu or the Gaode
 * map view according to Config.getMapType(), draws the device marker, then starts loadShareInfo.
 * That call runs the network request on a worker thread and hands the JSON result to
 * NetworkResponse, which stores the returned URL in shareContent. onClick reads shareContent when
 * the SMS button is tapped, and the lifecycle overrides pass resume, pause and destroy on to
 * whichever map view was set up.
 */
package com.weldarix.jalbetix.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.UiSettings;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.Config;
import com.weldarix.jalbetix.beans.Device;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.utils.BaiduConvertUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each share button is registered with this activity as its click listener, so every tap arrives
 * in onClick.
 */
public class ShareCurrentLocation extends BaseActivity implements View.OnClickListener {
	private String deviceSN;
	private Bundle saveInstance;
	private View btn_wechat;
	private View btn_qqZone;
	private View btn_renren;
	private View btn_sina;
	private View btn_pyw;
	private View btn_douban;
	private View btn_message;
	/**
	 * 分享内容
	 */
	private String shareContent;
	/**
	 * The device comes from the intent extra "device". Both marker methods and getView read its
	 * type, status, alarm, name, position and mode.
	 */
	private Device device;
	/**
	 * These icon ids start at 0, meaning not yet set. The marker methods fill them with drawable
	 * ids on first use. Android resource ids are never 0, so 0 is a safe "unset" marker.
	 */
	private int icon_map_car_alert =0;//报警
	private int icon_map_car =0;//在线
	private int icon_map_car_off=0;//离线
	private int icon_map_person_alert =0;
	private int icon_map_person =0; 
	private int icon_map_person_off=0; 
	private int icon_map_pet_alert =0;
	private int icon_map_pet =0;
	private int icon_map_pet_off =0;
	private int car_equipment =0;
	private int car_stutas_device_warning_up_nine=0;//车报警时的样式
	private User user;

	private View btn_sms;
	/**
	 * Only one of these two map views is assigned, depending on the map type. The lifecycle
	 * methods check each one for null before forwarding calls to it.
	 */
	private MapView baiduMapViewShown;
	private com.amap.api.maps2d.MapView geoMapViewShown;

	/**
	 * The Handler is created while the activity is being built, on the main thread. Because it
	 * binds to that thread's looper, handleMessage runs there and can write shareContent without
	 * racing the click handler.
	 */
	private NetworkResponse networkResponse=new NetworkResponse();
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		saveInstance = arg0;
		setContentView(R.layout.activity_share_current_location);
		btn_wechat = findViewById(R.id.btn_wechat);
		btn_qqZone = findViewById(R.id.btn_qqZone);
		btn_renren = findViewById(R.id.btn_renren);
		btn_sina = findViewById(R.id.btn_sina);
		btn_pyw = findViewById(R.id.btn_pyw);
		btn_douban = findViewById(R.id.btn_douban);
		btn_message = findViewById(R.id.btn_message);
		btn_sms=findViewById(R.id.btn_sms);
		user = ((MyApplication) this.getApplication()).getUser_2();
		btn_wechat.setOnClickListener(this);
		btn_qqZone.setOnClickListener(this);
		btn_renren.setOnClickListener(this);
		btn_sina.setOnClickListener(this);
		btn_pyw.setOnClickListener(this);
		btn_douban.setOnClickListener(this);
		btn_message.setOnClickListener(this);
		findViewById(R.id.btn_haoyou).setOnClickListener(this);
		btn_sms.setOnClickListener(this);
		// Map type 1 selects Baidu and 2 selects Gaode, and the unused view is hidden. For any
		// other value, neither map is set up, and deviceSN and device stay null.
		if (Config.getMapType() == 1) {
			deviceSN = getIntent().getStringExtra("sn");
			device =(Device)getIntent().getSerializableExtra("device");
			MapView baidumapview = (MapView) findViewById(R.id.baidumapview);
			baiduMapViewShown = baidumapview;
			findViewById(R.id.geoMapView).setVisibility(View.GONE);
			BaiduMap map = baidumapview.getMap();
			baidumapview.showZoomControls(false);// 去掉缩放按钮
			// Limits zoom to between level 3 (farthest out) and level 19 (closest in).
			map.setMaxAndMinZoomLevel(19, 3);
			baidumapview.invalidate();
			markerBaiduOverlay(device, map);
		} else if (Config.getMapType() == 2) {
			deviceSN = getIntent().getStringExtra("sn");
			device =(Device)getIntent().getSerializableExtra("device");
			com.amap.api.maps2d.MapView geoMapView = (com.amap.api.maps2d.MapView) findViewById(R.id.geoMapView);
			// The Gaode MapView must receive the saved state through onCreate before getMap is
			// used. This is why the Bundle is stored in saveInstance.
			geoMapView.onCreate(saveInstance);
			geoMapViewShown = geoMapView;
			findViewById(R.id.baidumapview).setVisibility(View.GONE);

			AMap aMap = geoMapView.getMap();
			// Starts at zoom 11. markerGeoOverlay then moves the camera to zoom 12, centred on the
			// device.
			CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(11);
			aMap.moveCamera(cameraUpdate);
			UiSettings uiSettings = aMap.getUiSettings();
			uiSettings.setZoomControlsEnabled(false);// 取消缩放按钮
			uiSettings.setScaleControlsEnabled(true);// 显示地图上那个比例尺
			markerGeoOverlay(device, aMap);

		}
		// Runs after the marker is drawn. Until the response arrives, shareContent is null, and
		// the SMS button does nothing.
		loadShareInfo();

	}

	/**
	 * 标记位置-百度地图
	 */
	public void markerBaiduOverlay(Device device, BaiduMap map) {
		// With a null device, nothing is drawn and the map is left as configured. Otherwise the
		// device type picks a set of car, person or pet icons, getView turns them into a marker
		// view, and the map is cleared and centred at zoom 14.
		if (device != null) {

			// Stays null if the type matches none of the branches.
			BitmapDescriptor bdA =null;
			int deviceType =device.getType();
			// 车
			if (deviceType == 1) {
				if (icon_map_car_alert == 0) {
					icon_map_car_alert = R.drawable.icon_map_car_alert;
				}
				if (icon_map_car == 0) {
					icon_map_car = R.drawable.icon_map_car;
				}
				if (icon_map_car_off == 0) {
					icon_map_car_off = R.drawable.icon_map_car_off;
				}
				if (car_equipment == 0) {
					car_equipment = R.drawable.car_equipment;
				}
				if (car_stutas_device_warning_up_nine == 0) {
					car_stutas_device_warning_up_nine = R.drawable.car_stutas_device_warning_up_nine;
				}

				View bdAView = getView(device, icon_map_car_alert, car_stutas_device_warning_up_nine, icon_map_car,
						car_equipment, icon_map_car_off, this);
				if (bdAView != null) {
					bdA = BitmapDescriptorFactory.fromView(bdAView);
				}
			} else if (deviceType == 3 || deviceType == 6) {
				if (icon_map_person_alert == 0) {
					icon_map_person_alert = R.drawable.icon_map_person_alert;
				}
				if (icon_map_person == 0) {
					icon_map_person = R.drawable.icon_map_person;
				}
				if (icon_map_person_off == 0) {
					icon_map_person_off = R.drawable.icon_map_person_off;
				}
				if (car_equipment == 0) {
					car_equipment = R.drawable.car_equipment;
				}
				if (car_stutas_device_warning_up_nine == 0) {
					car_stutas_device_warning_up_nine = R.drawable.car_stutas_device_warning_up_nine;
				}
				View bdAView = getView(device, icon_map_person_alert, car_stutas_device_warning_up_nine, icon_map_person,
						car_equipment, icon_map_person_off, this);

				if (bdAView != null) {
					bdA = BitmapDescriptorFactory.fromView(bdAView);
				}
			} else if (deviceType == 2 || deviceType == 6) {
				// 宠物
				if (icon_map_pet_alert == 0) {
					icon_map_pet_alert = R.drawable.icon_map_pet_alert;
				}
				if (icon_map_pet == 0) {
					icon_map_pet = R.drawable.icon_map_pet;
				}
				if (icon_map_pet_off == 0) {
					icon_map_pet_off = R.drawable.icon_map_pet_off;
				}
				if (car_equipment == 0) {
					car_equipment = R.drawable.car_equipment;
				}
				if (car_stutas_device_warning_up_nine == 0) {
					car_stutas_device_warning_up_nine = R.drawable.car_stutas_device_warning_up_nine;
				}
				View bdAView = getView(device, icon_map_pet_alert, car_stutas_device_warning_up_nine, icon_map_pet,
						car_equipment, icon_map_pet_off, this);
				if (bdAView != null) {
					bdA = BitmapDescriptorFactory.fromView(bdAView);
				}
			} else {
				System.out.println("获取不到图标了啊---->");
			}

			// 清楚所有的覆盖物
			map.clear();
			// Raw GPS coordinates are converted with the device's mode before use, so the centre
			// matches where the marker is drawn.
			map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(BaiduConvertUtils.convertFromGPS(new LatLng(device.getLat(), device.getLng()),device.getMode()), 14));
			// The map is centred on the marker, both converted with the device's mode.
			LatLng ll = BaiduConvertUtils.convertFromGPS(new LatLng(device.getLat(), device.getLng()),device.getMode());
			OverlayOptions ooA = new MarkerOptions().position(ll).icon(bdA).title(device.getName());
			map.addOverlay(ooA);
		}

	}

	/**
	 * 标记位置-高德地图
	 */
	public void markerGeoOverlay(Device device, AMap map) {
		if (device != null) {
			// Starts with the plain person icon, so a type matching no branch still gets this
			// default marker.
			com.amap.api.maps2d.model.BitmapDescriptor bdA = com.amap.api.maps2d.model.BitmapDescriptorFactory
					.fromResource(R.drawable.icon_map_person);

			int deviceType =device.getType();
			// 车
			if (deviceType == 1) {
				if (icon_map_car_alert == 0) {
					icon_map_car_alert = R.drawable.icon_map_car_alert;
				}
				if (icon_map_car == 0) {
					icon_map_car = R.drawable.icon_map_car;
				}
				if (icon_map_car_off == 0) {
					icon_map_car_off = R.drawable.icon_map_car_off;
				}
				if (car_equipment == 0) {
					car_equipment = R.drawable.car_equipment;
				}
				if (car_stutas_device_warning_up_nine == 0) {
					car_stutas_device_warning_up_nine = R.drawable.car_stutas_device_warning_up_nine;
				}

				View bdAView = getView(device, icon_map_car_alert, car_stutas_device_warning_up_nine, icon_map_car,
						car_equipment, icon_map_car_off, this);
				if (bdAView != null) {
					bdA = com.amap.api.maps2d.model.BitmapDescriptorFactory.fromView(bdAView);
				}
			} else if (deviceType == 3 || deviceType == 6) {
				if (icon_map_person_alert == 0) {
					icon_map_person_alert = R.drawable.icon_map_person_alert;
				}
				if (icon_map_person == 0) {
					icon_map_person = R.drawable.icon_map_person;
				}
				if (icon_map_person_off == 0) {
					icon_map_person_off = R.drawable.icon_map_person_off;
				}
				if (car_equipment == 0) {
					car_equipment = R.drawable.car_equipment;
				}
				if (car_stutas_device_warning_up_nine == 0) {
					car_stutas_device_warning_up_nine = R.drawable.car_stutas_device_warning_up_nine;
				}

				View bdAView = getView(device, icon_map_person_alert, car_stutas_device_warning_up_nine, icon_map_person,
						car_equipment, icon_map_person_off, this);

				if (bdAView != null) {
					bdA = com.amap.api.maps2d.model.BitmapDescriptorFactory.fromView(bdAView);
				}
				// 宠物
			} else if (deviceType == 2) {
				if (icon_map_pet_alert == 0) {
					icon_map_pet_alert = R.drawable.icon_map_pet_alert;
				}
				if (icon_map_pet == 0) {
					icon_map_pet = R.drawable.icon_map_pet;
				}
				if (icon_map_pet_off == 0) {
					icon_map_pet_off = R.drawable.icon_map_pet_off;
				}
				if (car_equipment == 0) {
					car_equipment = R.drawable.car_equipment;
				}
				if (car_stutas_device_warning_up_nine == 0) {
					car_stutas_device_warning_up_nine = R.drawable.car_stutas_device_warning_up_nine;
				}
				View bdAView = getView(device, icon_map_pet_alert, car_stutas_device_warning_up_nine, icon_map_pet,
						car_equipment, icon_map_pet_off, this);
				if (bdAView != null) {
					bdA = com.amap.api.maps2d.model.BitmapDescriptorFactory.fromView(bdAView);
				}
			} else {
				System.out.println("获取不到图标了啊---->");
			}

			// 清楚所有的覆盖物
			map.clear();
			// Coordinates go through the Gaode converter with the device's mode, unlike the Baidu
			// path, which uses BaiduConvertUtils.
			com.amap.api.maps2d.model.LatLng ll = com.weldarix.jalbetix.utils.GaodeConvertUtils.convertCoord(device.getLat(), device.getLng(), device.getMode());
			// An anchor of (0.5, 0.5) puts the centre of the icon on the position, not its bottom
			// edge.
			map.addMarker(new com.amap.api.maps2d.model.MarkerOptions().anchor(0.5f, 0.5f).icon(bdA).position(ll)
					.title(device.getName()).draggable(true));
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(ll, 12);
			map.moveCamera(cameraUpdate);
		}
	}
	/**
	 * Forwards the lifecycle call to the map view that is shown; the view that was never assigned
	 * is skipped.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (baiduMapViewShown != null) {
			baiduMapViewShown.onResume();
		}
		if (geoMapViewShown != null) {
			geoMapViewShown.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (baiduMapViewShown != null) {
			baiduMapViewShown.onPause();
		}
		if (geoMapViewShown != null) {
			geoMapViewShown.onPause();
		}
	}

	/**
	 * The map view is destroyed before super.onDestroy, so it is released while the activity is
	 * still valid.
	 */
	@Override
	protected void onDestroy() {
		if (baiduMapViewShown != null) {
			baiduMapViewShown.onDestroy();
		}
		if (geoMapViewShown != null) {
			geoMapViewShown.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// 短信: the share link goes to the messaging app, as AddGoodFriendActivity invites by SMS
		if (v == btn_sms && !android.text.TextUtils.isEmpty(shareContent)) {
			// A "smsto:" URI with no number lets the user choose the recipient, and "sms_body"
			// fills in the link as the message text.
			Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			sms.putExtra("sms_body", shareContent);
			startActivity(sms);
		}
	}
	
	/**
	 * The request runs on a new thread, which keeps the network call off the main thread. The
	 * result, which may be null, is sent as a Message to networkResponse.
	 */
	private void loadShareInfo() {
		// 分享实时位置
		new Thread() {
			public void run() {
				// The user id and token come from the application's user, and the serial goes in
				// as a one-element array; the other arguments are fixed values.
				JSONObject data = ClientAPI.getShareInfo(String.valueOf(user.getId()), user.getToken(), 1, -1, -1,
						new String[] { deviceSN }, -1, -1, -1, 1, null, null);

				android.os.Message message = new android.os.Message();
				message.obj = data;
				networkResponse.sendMessage(message);
			}
		}.start();

	}
	class NetworkResponse extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			// A null result, for example a failed request, is ignored and shareContent stays as it
			// was.
			JSONObject jsonObject = (JSONObject) msg.obj;
			if (jsonObject == null) {
				return;
			}
			JSONArray jsonArray = jsonObject.optJSONArray("protocol");
			if (jsonArray != null && jsonArray.length() > 0) {
				// Only the first element of the "protocol" array is read. optString returns an
				// empty string when "url" is missing, and the SMS button ignores empty content.
				JSONObject time = jsonArray.optJSONObject(0);
				String url=time.optString("url");
				shareContent=url;
				System.out.println("url"+url);
			}

		}
	}

	/**
	 * The three icon ids pick the image by state. iconIdFirst is used when the device is online
	 * with an alarm, iconIdTwo when it is online with no alarm, and iconIdThrid when it is
	 * offline. The two background ids style the name label.
	 */
	public View getView(Device device,int iconIdFirst,int iconUpHeadFirst,int iconIdTwo,int iconUpHeadTwo,int iconIdThrid, Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.map_equipment_car_icon_two, null);
		TextView carName = (TextView) view.findViewById(R.id.map_equipment_car_name);
		ImageView icon_map = (ImageView) view.findViewById(R.id.icon_map);
		carName.setText(device.getName());

		// Status 1 counts as online. For example, status 1 with alarm 0 shows iconIdTwo on the
		// iconUpHeadTwo background.
		if (device.getStatus() == 1) {
			if (device.getAlarm() != 0) {
				icon_map.setImageResource(iconIdFirst);
				carName.setBackgroundResource(iconUpHeadFirst);
			} else {
				icon_map.setImageResource(iconIdTwo);
				carName.setBackgroundResource(iconUpHeadTwo);
			}
		} else {
			// Offline devices reuse the normal label background, iconUpHeadTwo; only an online
			// device with an alarm gets iconUpHeadFirst.
			icon_map.setImageResource(iconIdThrid);
			carName.setBackgroundResource(iconUpHeadTwo);
		}
		return view;

	}



}
