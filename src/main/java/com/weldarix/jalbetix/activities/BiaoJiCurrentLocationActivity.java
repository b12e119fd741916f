/*
 * Displays one location on a Baidu map with a marker and an address bubble. initView reads lat,
 * lng, address and an optional bitmap from the intent. onCreate then places a marker drawn from an
 * inflated layout, zooms to level 18 and opens an info window with the address above the point.
 * The MapView's resume, pause and destroy calls follow the activity lifecycle.
 */
package com.weldarix.jalbetix.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.jalbetix.tracker.R;

public class BiaoJiCurrentLocationActivity extends BaseActivity{
	
	private MapView mMapView;
	private LatLng latLng;
	private BaiduMap map;
	private LocationClient client;
	private String lng;
	private String lat;
	private String address;
	private Bitmap mBitmap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.biaoji_current_location);
		// Must run before the coordinates are parsed, since it fills lat, lng, address, mBitmap
		// and map.
		initView();
		map.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		client = new LocationClient(getApplicationContext());
		// The extras must be decimal strings such as "12.5"; a missing extra makes parseDouble
		// throw.
		latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.map_equipment_car_icon_two, null);
		LinearLayout ll_map_mark_name = (LinearLayout) view
				.findViewById(R.id.ll_map_mark_name);
		// Hides the name row so the marker shows only the icon.
		ll_map_mark_name.setVisibility(View.GONE);
		ImageView iv_icon = (ImageView) view.findViewById(R.id.icon_image);
		// Without a "bitmap" extra the layout's own image is kept.
		if (mBitmap != null) {
			iv_icon.setImageBitmap(mBitmap);
		}
		// fromView renders the inflated layout into the marker image; anchor 0.5/0.5 then centres
		// that image on the point.
		BitmapDescriptor locationIcon = BitmapDescriptorFactory
				.fromView(view);
		OverlayOptions deviceOption = new MarkerOptions()
				.position(latLng)
				.icon(locationIcon).anchor(0.5f, 0.5f)
				.draggable(false);
		map.addOverlay(deviceOption);
		map.setMapStatus(MapStatusUpdateFactory.
				newLatLngZoom(latLng, 18.0f));
		View viewInfo = LayoutInflater.from(this).inflate(
				R.layout.current_location_window_info, null);
		
		TextView tv_Info_address = (TextView) viewInfo.findViewById(R.id.tv_current_location_info);
		tv_Info_address.setText(address); 
		//显示信息窗口
		
		Bitmap resource = BitmapFactory.decodeResource(this.getResources(),R. drawable.icon_map_person);
		// The bubble is shifted by the person icon's pixel height, e.g. a 48-pixel icon gives an
		// offset of -48.
		int offset = -resource.getHeight();
		InfoWindow mInfoWindow = new InfoWindow(viewInfo, latLng
				, offset);
		map.showInfoWindow(mInfoWindow);
		
		
	}
	private void initView() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		findViewById(R.id.device_header_complete).setVisibility(View.GONE);
		map = mMapView.getMap();
		lat = getIntent().getStringExtra("lat");
		lng = getIntent().getStringExtra("lng");
		address = getIntent().getStringExtra("address");
		mBitmap = getIntent().getParcelableExtra("bitmap");
		System.out.println("我是address" + address);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		// The map is paused before and destroyed before the activity's own callbacks, while resume
		// runs after super.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}
	/**
	 * Only the header back button is handled; any other id falls through without effect.
	 */
	public void onHeaderBtnClick(View v) {
		switch (v.getId()) {
		case R.id.device_header_back:
			finish();
			break;

		default:
			break;
		}
	}

}
