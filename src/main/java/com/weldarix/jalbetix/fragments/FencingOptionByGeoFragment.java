/*
 * Lets the user place a circular or square geofence on an AMap map around a device and hands the
 * result back with its centre in GPS coordinates. onCreate converts the device position and any
 * existing fence into map coordinates; onCreateView wires the map, the shape and zoom buttons and
 * the radius SeekBar borrowed from the hosting DeviceOptionFencing activity. Every change to
 * shape, radius, drag mode or zoom level goes through mark(), which clears the map and redraws the
 * fence and device markers from fenceBean. Dragging the fence marker writes its position back into
 * fenceBean, and getFenceData converts that working copy into a new FenceBean. The MapView's
 * lifecycle calls are forwarded from the fragment's own.
 */
package com.weldarix.jalbetix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.activities.DeviceOptionFencing;
import com.weldarix.jalbetix.beans.Device;
import com.weldarix.jalbetix.beans.FenceBean;
import com.weldarix.jalbetix.utils.GaodeConvertUtils;
import com.weldarix.jalbetix.utils.NewJSONArray;
import com.weldarix.jalbetix.view.FenceView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子围栏-高德版: the fence editor of FencingOptionByBaiduFragment on the AMap (map type 2). The
 * fence centre is kept in AMap coordinates and given back in GPS.
 */
public class FencingOptionByGeoFragment extends BaseFencingOptionFragment implements View.OnClickListener {

	private static final int DEFAULT_MAP_LEVEL = 16;// 第一次显示地图时的默认级别
	private SeekBar seekBarRadius;
	private MapView mapView;
	private AMap aMap;
	private FenceBean fenceBean;
	private Device device;
	private boolean isCreateMode = false;// 是否是创建模式（为true时才允许切换围栏形状）
	private boolean isDraggable = false;// 围栏是否可拖动
	private LatLng currentLocation;// 设备位置
	/**
	 * Last zoom level drawn; starting at 0 makes the first camera change at level 16 trigger a
	 * redraw.
	 */
	private float currZoom = 0;
	/**
	 * Device icon that serves as the marker image on every redraw.
	 */
	private View deviceView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires a "device" argument; its position and fence are converted using the device's
		// mode.
		device = (Device) getArguments().getSerializable("device");
		currentLocation = GaodeConvertUtils.convertCoord(device.getLat(), device.getLng(), device.getMode());
		FenceBean deviceFence = device.getFence();
		if (deviceFence != null) {
			LatLng mapLatLng = GaodeConvertUtils.convertCoord(deviceFence.centerLat, deviceFence.centerLng, device.getMode());
			// The fence is edited as a copy centred in map coordinates; getFenceData converts it
			// back to GPS.
			fenceBean = deviceFence.copyAt(mapLatLng.latitude, mapLatLng.longitude);
			// An existing fence also enables the shape buttons.
			isCreateMode = true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fencing_option_geo, container, false);
		// The radius SeekBar lives in the host, so the host must be a DeviceOptionFencing.
		seekBarRadius = ((DeviceOptionFencing) getActivity()).seekBarRadius;
		view.findViewById(R.id.device_fence_shape_type_rect).setOnClickListener(this);
		view.findViewById(R.id.device_fence_shape_type_circle).setOnClickListener(this);
		view.findViewById(R.id.map_tobig).setOnClickListener(this);
		view.findViewById(R.id.map_tosmall).setOnClickListener(this);
		// Inflated without a parent because it only serves as the source of a marker bitmap.
		deviceView = inflater.inflate(R.layout.map_equipment_car_icon_two, null);
		deviceView.findViewById(R.id.ll_map_mark_name).setVisibility(View.GONE);
		((ImageView) deviceView.findViewById(R.id.icon_image)).setImageResource(R.drawable.touxiang);

		mapView = (MapView) view.findViewById(R.id.map_geoMap);
		// The MapView needs onCreate forwarded before its map is used; the lifecycle overrides
		// below forward the remaining callbacks.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setOnMarkerDragListener(new AMap.OnMarkerDragListener() {
			public void onMarkerDrag(Marker marker) {
				// Drag updates keep fenceBean in step with the marker, so getFenceData and later
				// redraws use the dragged centre.
				fenceBean.centerLat = marker.getPosition().latitude;
				fenceBean.centerLng = marker.getPosition().longitude;
			}

			public void onMarkerDragStart(Marker marker) {
			}

			public void onMarkerDragEnd(Marker marker) {
			}
		});
		// 缩放级别改变时重新布置标记（围栏的像素大小随比例尺变化）
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			public void onCameraChange(CameraPosition position) {
			}

			// Pans keep the current markers; only a new zoom level causes a redraw.
			public void onCameraChangeFinish(CameraPosition position) {
				if (position.zoom != currZoom) {
					currZoom = position.zoom;
					mark();
				}
			}
		});
		// Opens at level 16, centred on the fence if there is one and on the device otherwise.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(fenceBean != null
				? new LatLng(fenceBean.centerLat, fenceBean.centerLng) : currentLocation, DEFAULT_MAP_LEVEL));
		if (fenceBean != null) {
			// The SeekBar counts in 100 m steps, so a 500 m radius shows as 5; setRangeMeter
			// converts it back.
			seekBarRadius.setProgress(fenceBean.radius / 100);
			setFencingShape(fenceBean.type);
		}
		return view;
	}

	@Override
	public void createFencing() {
		// Enables shape switching and replaces any fence being edited with one centred on the
		// device position.
		isCreateMode = true;
		fenceBean = new FenceBean();
		fenceBean.centerLat = currentLocation.latitude;
		fenceBean.centerLng = currentLocation.longitude;
		fenceBean.radius = CREATE_FENCE_DEFAULT_RADIUS;
		seekBarRadius.setProgress(fenceBean.radius / 100);
		setFencingShape(FENCING_SHAPE_C);
	}

	@Override
	public void setFencingShape(int shape) {
		super.setFencingShape(shape);
		if (aMap != null) {
			// Any shape other than the circle is stored as the rectangle type, and mark reads the
			// shape back through getFencingShape; both happen only once the map exists.
			fenceBean.type = shape == FENCING_SHAPE_C ? FENCING_SHAPE_C : FENCING_SHAPE_R;
			mark();
		}
	}

	@Override
	public void increaseFencingRange() {
	}

	@Override
	public void reduceFencingRange() {
	}

	private void mark() {
		// clear removes every marker, so both markers are added again each time; the device marker
		// is drawn even when there is no fence.
		aMap.clear();
		if (fenceBean != null) {
			// FenceView draws shape 2 as a circle and 1 as a square
			FenceView fenceView = new FenceView(getActivity(), getFencingShape() == FENCING_SHAPE_C ? 2 : 1,
					fenceBean.radius, aMap);
			// The fence marker is centred on its point and can be dragged only while
			// setFenceDraggable has enabled it.
			aMap.addMarker(new MarkerOptions().position(new LatLng(fenceBean.centerLat, fenceBean.centerLng))
					.icon(BitmapDescriptorFactory.fromView(fenceView)).anchor(0.5f, 0.5f).draggable(isDraggable));
		}
		aMap.addMarker(new MarkerOptions().position(currentLocation)
				.icon(BitmapDescriptorFactory.fromView(deviceView)).anchor(0.5f, 0.5f));
	}

	@Override
	public void setRangeMeter(int rangeMeter) {
		// the same steps as the Baidu editor: 100 m each, 100 to 2000 m
		int meter = Math.max(100, Math.min(2000, rangeMeter * 100));
		// The progress is multiplied by 100 and clamped, so 0 gives 100 m, 7 gives 700 m and 25
		// gives 2000 m; when there is no fence the value is dropped.
		if (fenceBean != null) {
			fenceBean.radius = meter;
			mark();
		}
	}

	/**
	 * 返回围栏数据（中心点为GPS坐标）; a rectangle also gets its corners leftTop, rightTop,
	 * leftBottom, rightBottom, each radius away from the centre.
	 */
	@Override
	public FenceBean getFenceData() {
		// Builds a new bean, so the map-coordinate working copy is left untouched.
		FenceBean data = new FenceBean();
		// convertToGps returns a Baidu LatLng type, which here only carries the GPS values.
		com.baidu.mapapi.model.LatLng gps = GaodeConvertUtils.convertToGps(new LatLng(fenceBean.centerLat, fenceBean.centerLng));
		data.centerLat = gps.latitude;
		data.centerLng = gps.longitude;
		data.radius = fenceBean.radius;
		data.type = fenceBean.type;
		data.out = fenceBean.out;
		// region is sent empty and regionArray starts empty, so a circle leaves the array with no
		// points.
		data.region = "";
		data.regionArray = new NewJSONArray();
		if (data.type == FENCING_SHAPE_R) {
			// The same offset from getDegree(radius) is applied to both latitude and longitude.
			double offset = getDegree(data.radius);
			try {
				// Corners come out in the order (lat−d, lng−d), (lat+d, lng−d), (lat−d, lng+d),
				// (lat+d, lng+d): i%2 picks the sign for latitude and i<2 the sign for longitude.
				for (int i = 0; i < 4; i++) {
					JSONObject corner = new JSONObject();
					corner.put("lat", data.centerLat + (i % 2 == 0 ? -offset : offset));
					corner.put("lng", data.centerLng + (i < 2 ? -offset : offset));
					data.regionArray.put(corner);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.device_fence_shape_type_circle:
			// The shape buttons do nothing until a fence exists or one is being created.
			if (isCreateMode) {
				setFencingShape(FENCING_SHAPE_C);
			}
			break;
		case R.id.device_fence_shape_type_rect:
			if (isCreateMode) {
				setFencingShape(FENCING_SHAPE_R);
			}
			break;
		case R.id.map_tobig:
			// Zoom animations end in onCameraChangeFinish, which redraws the fence at the new
			// scale.
			aMap.animateCamera(CameraUpdateFactory.zoomIn());
			break;
		case R.id.map_tosmall:
			aMap.animateCamera(CameraUpdateFactory.zoomOut());
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onDestroyView() {
		// The map is destroyed and nulled here, so the null checks in onResume, onPause and
		// onSaveInstanceState skip it if those run later.
		if (mapView != null) {
			mapView.onDestroy();
			mapView = null;
		}
		super.onDestroyView();
	}

	@Override
	public void setFenceDraggable(boolean draggable) {
		// Redraws at once so the fence marker picks up the new draggable flag.
		isDraggable = draggable;
		mark();
	}
}
