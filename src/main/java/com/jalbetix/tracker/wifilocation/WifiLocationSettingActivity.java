/*
 * Edits one stored WiFi location record: its SSID, MAC, a street address and the map point it is
 * tied to. The map vendor comes from Config.getMapType(); 1 selects Baidu and 2 selects AMap, and
 * the other map view is hidden. Moving the map clears the address, and when the move ends a
 * reverse geocode fills it in again. Saving requires that address, converts the current map centre
 * to GPS and sends it to the server through ApiHelper. A stored record passed in the intent
 * switches the screen from upload to modify, and enables delete.
 */
package com.jalbetix.tracker.wifilocation;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jalbetix.tracker.R;
import com.jalbetix.tracker.api.ApiHelper;
import com.jalbetix.tracker.api.ResponseListener;
import com.jalbetix.tracker.bean.Protocol;
import com.jalbetix.tracker.bean.WifiLocation;
import com.weldarix.jalbetix.Config;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.utils.BaiduConvertUtils;
import com.weldarix.jalbetix.utils.GaodeConvertUtils;

import java.math.BigDecimal;

/**
 * Acts as the click handler for every button and as the callback target for Baidu geocoding, AMap
 * geocoding and Baidu location fixes, so results from both SDKs land in this one class.
 */
public class WifiLocationSettingActivity extends FragmentActivity implements View.OnClickListener,
		OnGetGeoCoderResultListener, GeocodeSearch.OnGeocodeSearchListener, BDLocationListener {

	/**
	 * Request code for WifiScanActivity; onActivityResult only reads results carrying this code.
	 */
	private static final int REQUEST_CODE_SCAN = 1;

	private WifiLocation location;
	private ProgressDialog progressDialog;
	private EditText mac, ssid;
	private TextView address;
	private Button scanButton;

	/**
	 * The Baidu fields below are used only when mapType is 1, and the AMap fields only when it is
	 * 2; in the other mode they stay null.
	 */
	private com.baidu.mapapi.map.MapView baidumapView;
	private BaiduMap baidumap;
	private GeoCoder geocoder;
	private LocationClient locClient;

	private MapView aMapView;
	private AMap aMap;
	private GeocodeSearch geocoderSearch;

	private String duid;
	/**
	 * Created during field initialisation on the UI thread, so the delayed geocode it posts runs
	 * on the main thread and may touch views.
	 */
	private Handler handler = new Handler();
	/**
	 * Read once in onCreate; 1 means Baidu and 2 means AMap, and onClick and onRightClicked branch
	 * on it.
	 */
	private int mapType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifilocation_setting);
		((TextView) findViewById(R.id.title)).setText("WIFI地址信息");
		findViewById(R.id.right_btn).setOnClickListener(this);
		findViewById(R.id.right_del).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.map_toBig).setOnClickListener(this);
		findViewById(R.id.map_toSmall).setOnClickListener(this);

		mac = (EditText) findViewById(R.id.wifilocation_setting_mac);
		ssid = (EditText) findViewById(R.id.wifilocation_setting_ssid);
		address = (TextView) findViewById(R.id.wifilocation_setting_address);
		scanButton = (Button) findViewById(R.id.wifilocation_setting_scan);
		scanButton.setOnClickListener(this);
		duid = getIntent().getStringExtra("duid");

		// Must be read before loadBaiduMap and loadAMap, which center on the stored position. A
		// non-null value means edit mode (modify and delete); null means a new entry (upload).
		location = getIntent().getParcelableExtra("wifiLocation");
		if (location != null) {
			scanButton.setText("重新扫描");
			findViewById(R.id.right_del).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.right_del).setVisibility(View.GONE);
		}

		// The map set-up below depends on location already being read, because both loaders centre
		// on the stored point.
		mapType = Config.getMapType();
		baidumapView = (com.baidu.mapapi.map.MapView) findViewById(R.id.baidumap);
		aMapView = (MapView) findViewById(R.id.amap);

		if (mapType == 1) {// 百度
			aMapView.setVisibility(View.GONE);

			geocoder = GeoCoder.newInstance();
			geocoder.setOnGetGeoCodeResultListener(this);
			loadBaiduMap();

			initLocationClient();
			// Starts Baidu positioning; onReceiveLocation stops it again after the first fix.
			startLocation();
		} else if (mapType == 2) {// 高德
			baidumapView.setVisibility(View.GONE);
			aMapView.onCreate(savedInstanceState);
			loadAMap();
		}

		// In edit mode the text fields start with the stored values; a scan result from
		// onActivityResult can overwrite them later.
		if (location != null) {
			mac.setText(location.getMac());
			ssid.setText(location.getSsid());
		}
	}

	/**
	 * Checks run in order and only the first empty field is reported. An empty address usually
	 * means a reverse geocode is still pending after a map move, so the toast says the position is
	 * being resolved.
	 */
	private boolean checkInput() {
		if (TextUtils.isEmpty(ssid.getText())) {
			Toast.makeText(getApplicationContext(), "请填写名称", Toast.LENGTH_SHORT)
					.show();

		} else if (TextUtils.isEmpty(mac.getText())) {
			Toast.makeText(getApplicationContext(), "请填写MAC地址",
					Toast.LENGTH_SHORT).show();

		} else if (TextUtils.isEmpty(address.getText())) {
			Toast.makeText(getApplicationContext(), "正在定位当前所选位置",
					Toast.LENGTH_SHORT).show();

		} else {
			return true;
		}
		return false;
	}

	/**
	 * The saved coordinates are the map centre, not the device fix. Baidu bd09ll or AMap
	 * coordinates are first converted to GPS, the same form that the loaders convert back from
	 * when editing.
	 */
	protected void onRightClicked(View v) {
		if (checkInput()) {
			User user = User.getUser();
			// With no logged-in user the click does nothing and shows no message.
			if (user != null) {
				LatLng latlng = mapType == 2 ? GaodeConvertUtils.convertToGps(aMap.getCameraPosition().target) : BaiduConvertUtils.convertFromBaiduToGps(
						baidumapView.getMap().getMapStatus().target, "");// 设置为wifi地址
				// Edit mode passes the stored id so the server updates that record instead of
				// creating a new one.
				if (location != null) {
					ApiHelper.modifyWifilocation(duid, user.getId() + "",
							ssid.getText().toString(), mac.getText()
									.toString(), latlng.latitude + "",
							latlng.longitude + "", location.getId(), address
									.getText().toString(),
							new ResponseListener<Protocol>() {
								@Override
								protected void onSuccess(Protocol result) {
									// A ret of 1 counts as success; finish runs first, and the
									// toast uses the application context so it still shows after
									// the activity closes.
									if (result.getRet() == 1) {
										finish();
										Toast toast = Toast
												.makeText(
														getApplicationContext(),
														"保存成功，设置将在下次设备定位后生效！",
														Toast.LENGTH_SHORT);
										toast.show();
									} else {
										Toast.makeText(
												getApplicationContext(),
												"保存失败", Toast.LENGTH_SHORT)
												.show();
									}
								}
							});

				} else {
					ApiHelper.uploadWifilocation(duid, user.getId() + "",
							ssid.getText().toString(), mac.getText()
									.toString(), latlng.latitude + "",
							latlng.longitude + "", address.getText().toString(),
							new ResponseListener<Protocol>() {
								@Override
								protected void onSuccess(Protocol result) {
									if (result.getRet() == 1) {
										finish();
										Toast toast = Toast
												.makeText(
														getApplicationContext(),
														"保存成功，设置将在下次设备定位后生效！",
														Toast.LENGTH_SHORT);
										toast.show();
									} else {
										Toast.makeText(
												getApplicationContext(),
												"保存失败", Toast.LENGTH_SHORT)
												.show();
									}
								}
							});
				}
			}
		}

	}

	private void startLocation() {
		locClient.start();
	}

	private void stopLocation() {
		locClient.stop();
	}

	/**
	 * Requests bd09ll so a fix can go straight into the Baidu map without conversion. The 1000 ms
	 * scan span would repeat fixes every second, but only the first one is used.
	 */
	private void initLocationClient() {
		locClient = new LocationClient(this);
		locClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		locClient.setLocOption(option);
	}

	@Override
	protected void onResume() {
		super.onResume();
		baidumapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		baidumapView.onPause();
	}

	/**
	 * geocoder is created only in Baidu mode, hence the null check.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		baidumapView.onDestroy();
		if (geocoder != null) {
			geocoder.destroy();
		}
	}

	/**
	 * The SDK's own location button and zoom controls are turned off; the map_toBig and
	 * map_toSmall buttons zoom through onClick instead.
	 */
	private void loadAMap() {
		aMap = aMapView.getMap();
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setMyLocationEnabled(true);

		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);

		// Only logs the fix; unlike the Baidu path, the AMap fix does not move the camera.
		aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
			@Override
			public void onMyLocationChange(Location location) {
				Log.i("wifiloca", location.getLongitude() + "::"
						+ location.getLatitude());

			}
		});

		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			@Override
			public void onCameraChangeFinish(CameraPosition position) {
				Log.i("wifiloca", "onCameraChangeFinish");
				LatLonPoint point = new LatLonPoint(position.target.latitude,
						position.target.longitude);
				// Reverse geocodes the centre where the camera stopped; onRegeocodeSearched writes
				// the answer into address.
				searchAddressGaode(point);
			}

			@Override
			public void onCameraChange(CameraPosition arg0) {
				Log.i("wifiloca", "onCameraChange");
				// Clearing the address during a move keeps checkInput from saving an address that
				// belongs to an older centre.
				address.setText("");
			}
		});

		if (location != null) {
			// As loadBaiduMap does: the stored GPS position becomes the centre that a save keeps.
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(GaodeConvertUtils.convertCoord(
					Double.parseDouble(location.getLat()), Double.parseDouble(location.getLng()), ""), 16));
		}
	}

	private void loadBaiduMap() {
		// The my-location layer shows the fix that onReceiveLocation sets, with the default
		// marker.
		baidumap = baidumapView.getMap();
		baidumap.setMyLocationEnabled(true);
		baidumap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, null));

		baidumap.setOnMyLocationClickListener(new BaiduMap.OnMyLocationClickListener() {
			@Override
			public boolean onMyLocationClick() {
				return false;
			}
		});

		// Same clear-then-resolve cycle as the AMap camera listener, except the lookup goes
		// through the delayed searchAddress().
		baidumap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				searchAddress();
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {
				address.setText("");
			}
		});

		baidumap.getUiSettings().setCompassEnabled(true);

		// Zooms to two levels below the maximum, for example to 17 when the maximum is 19.
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(baidumap
				.getMaxZoomLevel() - 2.0f);
		baidumap.animateMapStatus(u);
		baidumapView.showZoomControls(false);

		if (location != null) {
			// The stored latitude and longitude are strings; a null or non-numeric value makes
			// parseDouble throw and stops onCreate.
			double lat = Double.parseDouble(location.getLat());
			double lng = Double.parseDouble(location.getLng());
			LatLng latlng = BaiduConvertUtils.convertFromGPS(new LatLng(lat,
					lng), "");
			MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latlng);
			baidumap.animateMapStatus(update);
			// Geocodes the stored point at once so the address field fills without waiting for the
			// animation's status-change callback.
			searchAddress(latlng);

		}
	}

	private void searchAddressGaode(LatLonPoint point) {
		// 200 is the search radius in metres around the point; GeocodeSearch.AMAP says the point
		// uses AMap coordinates.
		RegeocodeQuery query = new RegeocodeQuery(point, 200f,
				GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}

	private void searchAddress() {
		// Waits 500 ms and then reads the centre again, so the lookup uses where the map is at
		// that moment. It is skipped once the activity is finishing.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!WifiLocationSettingActivity.this.isFinishing()) {
					searchAddress(baidumapView.getMap().getMapStatus().target);
				}
			}
		}, 500);
	}

	private void searchAddress(LatLng latlng) {
		geocoder.reverseGeoCode((new ReverseGeoCodeOption()).location(latlng));
	}

	/**
	 * Averages the corner latitudes and longitudes. BigDecimal division by 2 always ends, because
	 * a double has an exact finite decimal form. Example: north 40.0 and south 39.0 give 39.5.
	 */
	private LatLng calcCenter(LatLngBounds bound) {
		LatLng northeast = bound.northeast;
		LatLng southwest = bound.southwest;
		BigDecimal north = new BigDecimal(northeast.latitude);
		BigDecimal south = new BigDecimal(southwest.latitude);
		BigDecimal east = new BigDecimal(northeast.longitude);
		BigDecimal west = new BigDecimal(southwest.longitude);
		BigDecimal divisor = new BigDecimal(2);
		double centerLatitude = north.add(south).divide(divisor).doubleValue();
		double centerLongitude = east.add(west).divide(divisor).doubleValue();
		return new LatLng(centerLatitude, centerLongitude);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.map_toBig:
			// Any mapType other than 2 zooms the Baidu map.
			if (mapType == 2) aMap.animateCamera(CameraUpdateFactory.zoomIn()); else
			baidumap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
			break;
		case R.id.map_toSmall:
			if (mapType == 2) aMap.animateCamera(CameraUpdateFactory.zoomOut()); else
			baidumap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
			break;

		case R.id.right_btn:
			onRightClicked(v);
			break;
		// Reachable only in edit mode, because onCreate hides right_del when no record was passed
		// in.
		case R.id.right_del:
			delete();
			break;
		case R.id.wifilocation_setting_scan:
			WifiScanActivity.startForResult(this, REQUEST_CODE_SCAN);
			break;
		default:
			break;
		}
	}

	/**
	 * The record is identified by duid, its id and its MAC. The dialog is dismissed on success and
	 * on both error callbacks, so it never stays on screen after a reply.
	 */
	private void delete() {
		progressDialog = ProgressDialog.show(this, null, "正在删除");
		ApiHelper.deleteWifilocation(duid, location.getId(), location.getMac(),
				new ResponseListener<Protocol>() {
					@Override
					protected void onSuccess(Protocol result) {
						progressDialog.dismiss();
						if (result.getRet() == 1) {
							onBackPressed();
						} else {
							Toast.makeText(getApplicationContext(), "删除失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					protected void onError(String description) {
						progressDialog.dismiss();
						Toast.makeText(getApplicationContext(), "删除失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(Throwable t) {
						progressDialog.dismiss();
						Toast.makeText(getApplicationContext(), "删除失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled scan returns no RESULT_OK, so the fields keep their current text.
		if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
			ScanResult result = data.getParcelableExtra("scanResult");
			setupWifiInfo(result);
			scanButton.setText("重新扫描");
		}
	}

	/**
	 * The SSID fills the name field and the BSSID fills the MAC field.
	 */
	private void setupWifiInfo(ScanResult result) {
		ssid.setText(result.SSID);
		mac.setText(result.BSSID);
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// An empty geocode answer leaves the field blank, so checkInput keeps refusing to save.
		address.setText(result.getAddress());
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Stopping first makes this run once per startLocation call, even though the scan span
		// would keep delivering fixes.
		stopLocation();
		if (location == null || baidumapView == null) {
			return;
		}

		// Direction is fixed at 100; only accuracy, latitude and longitude come from the fix.
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getRadius()).direction(100)
				.latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
		baidumap.setMyLocationData(locData);
		// An edited place stays centred on its stored point, which a save keeps.
		if (this.location != null) {
			return;
		}

		// For a new entry the map jumps to the device and geocodes that point, so the form starts
		// at the user's current place.
		LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		baidumap.animateMapStatus(u);
		searchAddress(ll);
	}

	/**
	 * Opens the screen for a new entry: with no wifiLocation extra, onCreate hides delete and
	 * saving uploads a new record.
	 */
	public static void launch(Context context, String duid) {
		Intent intent = new Intent(context, WifiLocationSettingActivity.class);
		intent.putExtra("duid", duid);
		context.startActivity(intent);
	}

	/**
	 * Opens the screen to edit an existing record; its GPS lat and lng strings centre the map.
	 */
	public static void launch(Context context, String duid,
			WifiLocation wifiLocation) {
		Intent intent = new Intent(context, WifiLocationSettingActivity.class);
		intent.putExtra("duid", duid);
		intent.putExtra("wifiLocation", wifiLocation);
		context.startActivity(intent);
	}

	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// The address is filled only for result code 1000 with a non-null formatted address;
		// otherwise it stays empty.
		if (rCode == 1000) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				String addressName = result.getRegeocodeAddress()
						.getFormatAddress();
				address.setText(addressName);
			}
		}
	}
}
