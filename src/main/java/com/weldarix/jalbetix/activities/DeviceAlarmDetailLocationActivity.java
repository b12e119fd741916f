/*
 * Places one alarm on a map, using either the Baidu or the AMap SDK, chosen once from
 * Config.getMapType(): 1 is Baidu, 2 is AMap, and any other value sets up neither map. onCreate
 * reads the alarm, the device name and an optional Device from the extras, then initViews wires
 * the header and the chosen map. On the Baidu path, showAlarmOnMap converts the coordinates,
 * centers the map, adds a marker drawn from an inflated view and opens an InfoWindow above it. On
 * the AMap path, showInfoWindowGaoDe adds a single marker whose icon view carries both the device
 * badge and the alarm details. The stored mapType then routes pause, resume, destroy and
 * save-state calls to the one MapView that was set up.
 */
package com.weldarix.jalbetix.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.jalbetix.tracker.ImageLoaderHelper;
import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.Config;
import com.weldarix.jalbetix.beans.Alarm;
import com.weldarix.jalbetix.beans.Device;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.utils.BaiduConvertUtils;
import com.weldarix.jalbetix.utils.GaodeConvertUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.sean.imageloader.ImageLoader;

public class DeviceAlarmDetailLocationActivity extends BaseActivity {
	/**
	 * Required; both map builders and the formatters read it with no null check.
	 */
	private Alarm alarm;
	private String deviceName;

	/**
	 * Optional in the extras, but both showAlarmOnMap and showInfoWindowGaoDe dereference it
	 * (mode, name, icon URL), so callers must pass "device" whenever mapType is 1 or 2.
	 */
	private Device device;

	private MapView baidu_mapView;
	private BaiduMap baiduMap;

	private com.amap.api.maps2d.MapView geo_mapView;
	private AMap geoMap;

	/**
	 * The alarm position already converted into AMap coordinates; only showInfoWindowGaoDe sets
	 * it.
	 */
	private LatLng aMapLatLng;

	/**
	 * Read once in initViews and reused by the lifecycle overrides, so they forward only to the
	 * MapView that initViews set up.
	 */
	private int mapType;// 1.baidu 2.gaode

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.device_alarm_detail_location_activity);

		Intent intent = getIntent();

		Bundle extras = intent.getExtras();

		// 必须要将传递的对象类型声明为Serializable
		alarm = (Alarm) extras.getSerializable("alarm");

		deviceName = extras.getString("deviceName");

		if (extras.containsKey("device")) {
			device = (Device) extras.getSerializable("device");
		}

		// The saved state is passed through because the AMap MapView must receive
		// onCreate(savedInstanceState) before getMap is used.
		initViews(bundle);
	}

	private void initViews(Bundle savedInstanceState) {
		TextView titleText = (TextView) findViewById(R.id.device_header_title);
		titleText.setText("报警详情");
		View headerHomeButton = findViewById(R.id.device_header_home);
		headerHomeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(DeviceAlarmDetailLocationActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		View headerBackBtn = findViewById(R.id.device_header_back);
		headerBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		baidu_mapView = (MapView) findViewById(R.id.map_view_baidu);
		geo_mapView = (com.amap.api.maps2d.MapView) findViewById(R.id.map_geoMap);

		mapType = Config.getMapType();

		// The Baidu path hides the SDK zoom controls and drives zoom through the layout's own
		// buttons, which animate the change.
		if (mapType == 1) {// baidu
			geo_mapView.setVisibility(View.GONE);
			baiduMap = baidu_mapView.getMap();
			baidu_mapView.showZoomControls(false);
			showAlarmOnMap();
			findViewById(R.id.map_toBig).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
				}
			});
			findViewById(R.id.map_toSmall).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
				}
			});
		} else if (mapType == 2) {// gaode
			baidu_mapView.setVisibility(View.GONE);
			// This local refers to the same view already stored in the field. Its onCreate must
			// run before getMap. The zoom of 11 set here is replaced by the zoom of 14 in
			// showInfoWindowGaoDe.
			com.amap.api.maps2d.MapView geo_mapView = ((com.amap.api.maps2d.MapView) findViewById(R.id.map_geoMap));
			geo_mapView.onCreate(savedInstanceState);

			geoMap = geo_mapView.getMap();
			geoMap.moveCamera(CameraUpdateFactory.zoomTo(11));
			UiSettings uiSettings = geoMap.getUiSettings();
			uiSettings.setZoomControlsEnabled(false);
			uiSettings.setScaleControlsEnabled(true);

			showInfoWindowGaoDe();

			// On AMap, the zoom buttons move the camera instantly, whereas the Baidu buttons
			// animate.
			findViewById(R.id.map_toSmall).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					geoMap.moveCamera(CameraUpdateFactory.zoomOut());
				}
			});

			findViewById(R.id.map_toBig).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					geoMap.moveCamera(CameraUpdateFactory.zoomIn());

				}
			});

		}
	}

	private void showInfoWindowGaoDe() {

		// Converts the raw alarm latitude and longitude according to the device's mode, then
		// centers on the result at zoom 14 before the marker is added.
		aMapLatLng = GaodeConvertUtils.convertCoord(alarm.getLat(), alarm.getLng(), device.getMode());
		geoMap.moveCamera(CameraUpdateFactory.newLatLngZoom(aMapLatLng, 14));

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.gaode_info_window, null);

		TextView carNameSingle = (TextView) view.findViewById(R.id.map_equipment_car_name);

		LinearLayout ll_markname = (LinearLayout) view.findViewById(R.id.ll_map_mark_name);
		final ImageView iv_icon = (ImageView) view.findViewById(R.id.icon_image);
		final ImageView iv_icon_frame = (ImageView) view.findViewById(R.id.icon_image_frame);

		// Labels the marker with the device name, falling back to the serial number when the name
		// is null or empty.
		if (!TextUtils.isEmpty(device.getName())) {
			carNameSingle.setText(device.getName());
		} else {
			carNameSingle.setText(device.getSn());
		}

		carNameSingle.setBackgroundResource(R.drawable.car_stutas_device_warning_up_nine);

		iv_icon_frame.setImageResource(R.drawable.baojing);
		// The icon URL is the API image base plus the device's icon path. Tagging the view with
		// that URL lets the success callback set the bitmap only if the view still carries the
		// same URL. A failed load falls back to the default avatar drawable.
		final String strURL = ClientAPI.API_IMAGE_URL + device.getIcon_url();
		iv_icon.setTag(strURL);
		ImageLoaderHelper.getImageLoader().get(strURL, new ImageLoader.ImageLoaderListener() {

			@Override
			public void onSuccess(ImageLoader.ImageContainer container) {
				if (TextUtils.equals(strURL, (CharSequence) iv_icon.getTag())) {
					iv_icon.setImageBitmap(container.getBitmap());
				}
			}

			@Override
			public void onError(ImageLoader.ImageContainer container) {
				iv_icon.setImageResource(R.drawable.touxiang);
			}
		});
		// The name label above the icon is shown or hidden according to the global Config setting.
		if (Config.getShowDeviceName()) {
			ll_markname.setVisibility(View.VISIBLE);
		} else {
			ll_markname.setVisibility(View.GONE);
		}

		View layout_speed = view.findViewById(R.id.layout_speed);
		TextView tv_deviceName = (TextView) view.findViewById(R.id.tv_deviceName);
		TextView tv_alarmTime = (TextView) view.findViewById(R.id.tv_alarmTime);
		TextView tv_addr = (TextView) view.findViewById(R.id.tv_addr);
		TextView tv_alarmType = (TextView) view.findViewById(R.id.tv_alarmType);
		TextView tv_speed = (TextView) view.findViewById(R.id.tv_speed);

		// The details show the alarm's serial, not the device name, with the time and type text
		// from the helpers below.
		tv_deviceName.setText(alarm.getDeviceSn());
		tv_addr.setText(alarm.getAddr());
		tv_alarmTime.setText(getAlarmTime(alarm));
		tv_alarmType.setText(getAlarmType(alarm));

		// The speed row appears only for type 4; for example, a speed of 80 shows "80km/h".
		if (alarm.getType() != 4) {
			layout_speed.setVisibility(View.GONE);
		} else {
			layout_speed.setVisibility(View.VISIBLE);
			tv_speed.setText(String.valueOf(alarm.getSpeed()) + "km/h");
		}

		Bitmap bp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_map_car_alert);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.car_stutas_device_warning_up_nine);

		// fromView renders the whole inflated view into the marker bitmap, so the badge and the
		// alarm details appear together as one marker icon.
		BitmapDescriptor icon = BitmapDescriptorFactory.fromView(view);
		MarkerOptions options = new MarkerOptions().position(aMapLatLng).icon(icon);
		geoMap.addMarker(options);

	}

	private void showAlarmOnMap() {
		// Converts the GPS position for Baidu according to the device's mode. Zoom and centering
		// are issued as two separate animations.
		com.baidu.mapapi.model.LatLng alarmPoint = BaiduConvertUtils.convertFromGPS(
				new com.baidu.mapapi.model.LatLng(alarm.getLat(), alarm.getLng()), device.getMode());

		baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(14));

		baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(alarmPoint));

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.map_equipment_car_icon_two, null);

		TextView carNameSingle = (TextView) view.findViewById(R.id.map_equipment_car_name);
		LinearLayout ll_markname = (LinearLayout) view.findViewById(R.id.ll_map_mark_name);
		final ImageView iv_icon = (ImageView) view.findViewById(R.id.icon_image);
		final ImageView iv_icon_frame = (ImageView) view.findViewById(R.id.icon_image_frame);

		if (!TextUtils.isEmpty(device.getName())) {
			carNameSingle.setText(device.getName());
		} else {
			carNameSingle.setText(device.getSn());
		}

		carNameSingle.setBackgroundResource(R.drawable.car_stutas_device_warning_up_nine);

		iv_icon_frame.setImageResource(R.drawable.baojing);
		final String strURL = ClientAPI.API_IMAGE_URL + device.getIcon_url();
		iv_icon.setTag(strURL);
		ImageLoaderHelper.getImageLoader().get(strURL, new ImageLoader.ImageLoaderListener() {

			@Override
			public void onSuccess(ImageLoader.ImageContainer container) {
				if (TextUtils.equals(strURL, (CharSequence) iv_icon.getTag())) {
					iv_icon.setImageBitmap(container.getBitmap());
				}
			}

			@Override
			public void onError(ImageLoader.ImageContainer container) {
				iv_icon.setImageResource(R.drawable.touxiang);
			}
		});
		if (Config.getShowDeviceName()) {
			ll_markname.setVisibility(View.VISIBLE);
		} else {
			ll_markname.setVisibility(View.GONE);
		}

		com.baidu.mapapi.map.BitmapDescriptor locationIcon = com.baidu.mapapi.map.BitmapDescriptorFactory.fromView(view);

		// The marker uses the inflated badge view as its icon, a zIndex of 9 and an empty title.
		OverlayOptions ooA = new com.baidu.mapapi.map.MarkerOptions().position(alarmPoint).icon(locationIcon).zIndex(9)
				.title("");
		Marker marker = (Marker) baiduMap.addOverlay(ooA);

		/**
		 * 报警信息窗口
		 */
		View infoView = LayoutInflater.from(this).inflate(R.layout.device_alarm_window, null);

		View layout_speed = infoView.findViewById(R.id.layout_speed);
		TextView tv_deviceName = (TextView) infoView.findViewById(R.id.tv_deviceName);
		TextView tv_alarmTime = (TextView) infoView.findViewById(R.id.tv_alarmTime);
		TextView tv_addr = (TextView) infoView.findViewById(R.id.tv_addr);
		TextView tv_alarmType = (TextView) infoView.findViewById(R.id.tv_alarmType);
		TextView tv_speed = (TextView) infoView.findViewById(R.id.tv_speed);

		tv_deviceName.setText(alarm.getDeviceSn());
		tv_addr.setText(alarm.getAddr());
		tv_alarmTime.setText(getAlarmTime(alarm));
		tv_alarmType.setText(getAlarmType(alarm));

		if (alarm.getType() != 4) {
			layout_speed.setVisibility(View.GONE);
		} else {
			layout_speed.setVisibility(View.VISIBLE);
			tv_speed.setText(String.valueOf(alarm.getSpeed()) + "km/h");
		}

		Bitmap bp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_map_car_alert);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.car_stutas_device_warning_up_nine);

		// A negative y offset lifts the window above the marker by the two decoded bitmap heights
		// plus 5dp. For example, heights of 40 and 30 px at density 2 give dp2px(5) = 10.5, cast
		// to 10, for an offset of -80 px.
		InfoWindow window = new InfoWindow(infoView, marker.getPosition(),
				-bp.getHeight() - bitmap.getHeight() - (int) dp2px(5));

		baiduMap.showInfoWindow(window);
	}

	/**
	 * Formats epoch milliseconds with a year-month-day pattern in the default time zone, to the
	 * minute; seconds are dropped.
	 */
	private String getAlarmTime(Alarm alarm) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(alarm.getTime());

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

		Date curDate = new Date(alarm.getTime());
		String str = sdf.format(curDate);
		return str;
	}

	/**
	 * Maps known alarm codes to display labels. Any code without a case, such as 8 or 19, returns
	 * an empty string.
	 */
	private String getAlarmType(Alarm alarm) {

		StringBuilder sb = new StringBuilder();
		switch (alarm.getType()) {
		case 1:
			sb.append("出围栏报警");
			break;
		case 2:
			sb.append("进围栏报警");
			break;
		case 3:
			sb.append("低电报警");
			break;
		case 4:
			sb.append("超速报警");
			break;
		case 5:
			sb.append("SOS报警");
			break;
		case 6:
			sb.append("移动报警");
			break;
		case 7:
			sb.append("拔出报警");
			break;
		case 18:
			sb.append("跌落报警");
			break;
		case 20:
			sb.append("急加速报警");
			break;
		case 21:
			sb.append("急减速报警");
			break;
		case 22:
			sb.append("上线报警");
			break;
		case 23:
			sb.append("离线报警");
			break;
		case 24:
			sb.append("设备还有7天到期报警");
			break;
		case 25:
			sb.append("设备还有1天到期报警");
			break;
		case 26:
			sb.append("急转弯报警");
			break;
		case 27:
			sb.append("疲劳驾驶报警");
			break;
		}

		return sb.toString();
	}

	/**
	 * Forwards the lifecycle call only to the map chosen in initViews. When mapType is neither 1
	 * nor 2, nothing is forwarded.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mapType == 1) {
			baidu_mapView.onPause();
		} else if (mapType == 2) {
			geo_mapView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mapType == 1) {
			baidu_mapView.onResume();
		} else if (mapType == 2) {
			geo_mapView.onResume();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mapType == 1) {
			baidu_mapView.onDestroy();
		} else if (mapType == 2) {
			geo_mapView.onDestroy();
		}
	}

	/**
	 * Only AMap receives the outgoing state; the Baidu branch saves nothing.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapType == 1) {

		} else if (mapType == 2) {
			geo_mapView.onSaveInstanceState(outState);
		}
	};

	/**
	 * Adds 0.5 so that a later int cast rounds to the nearest pixel; for example, 5dp at density
	 * 1.5 gives 7.5 + 0.5 = 8.0, which casts to 8.
	 */
	private float dp2px(float dp) {
		float scale = getResources().getDisplayMetrics().density;
		return dp * scale + 0.5f;
	}

}
