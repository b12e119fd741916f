/*
 * Shows an editable geofence on a Baidu map for one tracked device, together with the device's own
 * marker. onCreate converts the device position and any existing fence center from GPS to Baidu
 * coordinates. The map-loaded callback, shape buttons, radius changes and zoom changes all lead
 * into mark(), which clears the map and redraws both markers from fenceBean. Dragging the fence
 * marker writes its new center into fenceBean, and getFenceData converts that center back to GPS
 * and builds rectangle corners before returning the fence. The radius seek bar belongs to the host
 * activity, which must be a DeviceOptionFencing.
 */
package com.weldarix.jalbetix.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.jalbetix.tracker.ImageLoaderHelper;
import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.activities.DeviceOptionFencing;
import com.weldarix.jalbetix.beans.Device;
import com.weldarix.jalbetix.beans.FenceBean;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.utils.BaiduConvertUtils;
import com.weldarix.jalbetix.utils.NewJSONArray;
import com.weldarix.jalbetix.view.FenceView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.sean.imageloader.ImageLoader;

/**
 * 电子围栏-百度版
 */
public class FencingOptionByBaiduFragment extends BaseFencingOptionFragment implements View.OnClickListener{

	private static final int DEFAULT_MAP_LEVEL = 16;// 第一次显示地图时的默认级别
	private View view;
	private SeekBar seekBarRadius;
	private MapView mapView;
	private BaiduMap baiduMap;
	/**
	 * Holds the fence being edited, in Baidu map coordinates; it stays null until an existing
	 * fence is loaded or createFencing runs, and until then mark() draws only the vehicle.
	 */
	private FenceBean fenceBean;
	private Device device;
	private boolean isCreateMode = false;// 是否是创建模式（为true时才允许切换围栏形状）
	private LayoutInflater m_inflater;
	private boolean isFirstShow = true;//是否第一次显示,此变量决定是否第一次加载地图才设定地图状态
	private LatLng currentLocation;//车辆最新位置，用于显示车辆标记及地图缩放判断
	/**
	 * Starts at 0 so that the first finished map change with a real zoom level counts as a change
	 * and triggers a redraw.
	 */
	private float currZoom = 0;//地图当前缩放级别
	private boolean isDraggable = false;//围栏是否可拖动
	private Marker fenceMarker;//围栏覆盖物，用于控制是否可拖动
	private MapStatus currentMapStatus;//地图当前状态

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			device = (Device) bundle.getSerializable("device");
			// Device coordinates arrive as GPS and are converted once here; currentLocation is
			// then reused by every redraw and by createFencing.
			currentLocation = BaiduConvertUtils.convertFromGPS(new LatLng(device.getLat(), device.getLng()),device.getMode());
			FenceBean deviceFence = device.getFence();// 把围栏描述数据传给类对象
			if (deviceFence != null) {
				Log.i("fence","fencelon:"+deviceFence.centerLng+"fencelat:"+deviceFence.centerLat);
				//需要把GPS坐标转为百度坐标
				LatLng mapLatLng = BaiduConvertUtils.convertFromGPS(new LatLng(deviceFence.centerLat, deviceFence.centerLng),device.getMode());
				// A copy placed at the converted center becomes the fence being edited, and having
				// a fence enables shape switching in onClick.
				fenceBean = deviceFence.copyAt(mapLatLng.latitude, mapLatLng.longitude);
				isCreateMode = true;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		m_inflater = inflater;
		view = inflater.inflate(R.layout.fragment_fencing_option_baidu, container,false);
		// The radius seek bar lives in the host activity, so this cast requires the fragment to be
		// attached to a DeviceOptionFencing.
		seekBarRadius = ((DeviceOptionFencing) getActivity()).seekBarRadius;
		view.findViewById(R.id.device_fence_shape_type_rect).setOnClickListener(this);//围栏形状-矩形
		view.findViewById(R.id.device_fence_shape_type_circle).setOnClickListener(this);//围栏形状-圆形
		view.findViewById(R.id.map_tobig).setOnClickListener(this);//地图放大
		view.findViewById(R.id.map_tosmall).setOnClickListener(this);//地图缩小
		mapView = (MapView) view.findViewById(R.id.map_fence);
		mapView.showZoomControls(false);//隐藏放大缩小按钮
		baiduMap = mapView.getMap();

		//改变围栏中心点位置
		baiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
			public void onMarkerDrag(Marker marker) {
				//拖动时触发，更新围栏中心点
				LatLng position = marker.getPosition();
				// The center is updated continuously during the drag, so fenceBean already holds
				// the final position when the drag ends. The values stay in Baidu coordinates
				// until getFenceData converts them.
				fenceBean.centerLat = position.latitude;
				fenceBean.centerLng = position.longitude;
				Log.i("fence", "lon:" + position.longitude + " lat:" + position.latitude);
			}

			public void onMarkerDragEnd(Marker marker)
			{
				//拖拽结束时触发
			}

			public void onMarkerDragStart(Marker marker) {
				//开始拖拽时触发
			}
		});

		//地图状态改变监听器
		baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {
				//地图刚开始拖动或缩放时触发
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				//地图动作完成（缩放或拖动）后触发
				//缩放级别改变时重新布置标记
				if(mapStatus.zoom!=currZoom){
					currZoom=mapStatus.zoom;
					mark();
				}
			}

			@Override
			public void onMapStatusChange(MapStatus mapStatus) {
				//地图状态改变中触发，仅在拖动或缩放时触发
			}
		});

		//当地图加载完毕时触发
		baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				// Drawing waits until the map has loaded. setFencingShape already calls mark(), so
				// only the case with no fence calls it directly.
				if (fenceBean != null) {
					setSeekBarProgress(fenceBean.radius);
					setFencingShape(fenceBean.type);
				} else {
					mark();
				}
			}
		});

		return view;
	}

	private void setSeekBarProgress(int radius) {
		// Seek bar steps are 100 m each: a 1000 m radius gives progress 10, and setRangeMeter gives
		// 1000 m back.
		seekBarRadius.setProgress(radius / 100);
	}

	@Override
	//在地图上创建围栏
	public void createFencing() {
		isCreateMode = true;
		// Starts a new fence centered on the vehicle with a 1000 m radius, which puts the seek bar
		// at 10; shape 1 then triggers the first redraw.
		fenceBean = new FenceBean();//创建新的围栏数据
		// 设置中心点坐标
		fenceBean.centerLat = currentLocation.latitude;
		fenceBean.centerLng = currentLocation.longitude;
		fenceBean.radius = 1000;
		setSeekBarProgress(fenceBean.radius);
		setFencingShape(1);
	}

	@Override
	//设定围栏形状
	public void setFencingShape(int shape) {
		super.setFencingShape(shape);
		// Without a map only super.setFencingShape runs. Once the map exists, fenceBean must be
		// non-null here, because its type is set and the map is redrawn.
		if(baiduMap!=null){
			if (shape == 1) {
				fenceBean.type = 1;
			} else {
				fenceBean.type = 2;
			}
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
		if(baiduMap!=null){
			// 先清除地图覆盖物
			baiduMap.clear();
			LatLng fenceLatLng = null;
			if (fenceBean != null) {
				fenceLatLng = new LatLng(fenceBean.centerLat,fenceBean.centerLng);
				FenceView fenceView = null;
				// Shape 1 builds the view with argument 2 and shape 2 with argument 1; any other
				// shape leaves fenceView null.
				if (getFencingShape() == 1){
					fenceView = new FenceView(getActivity(),2,fenceBean.radius,baiduMap);
				} else if (getFencingShape() == 2){
					fenceView = new FenceView(getActivity(),1,fenceBean.radius,baiduMap);
				}
				Log.i("FencingOptionByBaiduFragment","在地图上设置围栏中心="+fenceBean.centerLng + "," + fenceBean.centerLat);
				try {
					// The marker is centered on the fence point and takes the current isDraggable
					// flag, so a redraw keeps the drag state set through setFenceDraggable.
					OverlayOptions fenceOption = new MarkerOptions().position(fenceLatLng).icon(BitmapDescriptorFactory.fromView(fenceView)).draggable(isDraggable).anchor(0.5f, 0.5f);
					fenceMarker = (Marker) baiduMap.addOverlay(fenceOption);

				}catch (Exception e){
					e.printStackTrace();
				}
			}
			// 车辆位置
			if(device != null) {
				View view = m_inflater.inflate(R.layout.map_equipment_car_icon_two, null);
				LinearLayout ll_markname = (LinearLayout) view.findViewById(R.id.ll_map_mark_name);
				ll_markname.setVisibility(View.GONE);
				ImageView iv_icon = (ImageView) view.findViewById(R.id.icon_image);

				// 加载网络图片
				final String strURL = ClientAPI.API_IMAGE_URL+device.getIcon_url();
				iv_icon.setTag(strURL);
				// A one-element array lets the loader callback reach the marker, which is created
				// only after the image request is issued.
				final Marker[] deviceMarker = new Marker[1];
				ImageLoaderHelper.getImageLoader().get(strURL, new ImageLoader.ImageLoaderListener() {
					@Override
					public void onSuccess(ImageLoader.ImageContainer imageContainer) {
						// The tag check drops a bitmap that arrives for a URL other than the one
						// this view last requested. If the callback runs before the marker exists,
						// only the view is updated, and the icon built from it below picks up the
						// image.
						if (TextUtils.equals(strURL, (CharSequence) iv_icon.getTag())) {
							iv_icon.setImageBitmap(imageContainer.getBitmap());
							if (deviceMarker[0] != null) {
								deviceMarker[0].setIcon(BitmapDescriptorFactory.fromView(view));
							}
						}
					}

					@Override
					public void onError(ImageLoader.ImageContainer imageContainer) {
						iv_icon.setImageResource(R.drawable.touxiang);
					}
				});

				BitmapDescriptor locationIcon = BitmapDescriptorFactory.fromView(view);
				OverlayOptions deviceOption = new MarkerOptions().position(currentLocation).icon(locationIcon).anchor(0.5f, 0.5f).draggable(false);
				deviceMarker[0] = (Marker) baiduMap.addOverlay(deviceOption);
				// The camera is placed only on the first redraw that has a device. Clearing
				// isFirstShow keeps later redraws, caused by zoom changes, from moving the camera
				// again.
				if(isFirstShow){//第一次加载地图
					MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(fenceLatLng != null ? fenceLatLng : currentLocation, DEFAULT_MAP_LEVEL);
					baiduMap.setMapStatus(update);
					isFirstShow = false;
					try {
						// With both a fence and a vehicle, the two invisible markers give
						// zoomToSpan a box around both points, so the view can fit a vehicle that
						// lies far from the fence center.
						if (fenceBean != null && device != null) {
							// 用两个不可见标记让地图缩放到同时显示车辆和围栏中心
							List<OverlayOptions> list = new ArrayList<OverlayOptions>();
							OverlayOptions deviceM1 = new MarkerOptions().position(currentLocation).icon(locationIcon).anchor(0.5f, 0.5f).draggable(false).visible(false);
							OverlayOptions deviceM2 = new MarkerOptions().position(fenceLatLng).icon(locationIcon).anchor(0.5f, 0.5f).draggable(false).visible(false);
							list.add(deviceM1);
							list.add(deviceM2);
							OverlayManager manager = new OverlayManager(baiduMap) {
								@Override
								public boolean onMarkerClick(Marker marker) {
									return false;
								}

								@Override
								public List<OverlayOptions> getOverlayOptions() {
									return list;
								}
							};
							manager.addToMap();
							manager.zoomToSpan();
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}
	}

	//地图级别，目前固定为默认级别
	private int getLevel(int radius){
		return DEFAULT_MAP_LEVEL;
	}

	@Override
	//设置围栏半径
	public void setRangeMeter(int rangeMeter) {
		Log.e("fencing", "围栏半径值=" + rangeMeter);
		// Progress is scaled by 100 m and clamped to 100..2000 m. Progress 0 gives 100 m and
		// progress 5 gives 500 m.
		int meter = rangeMeter * 100;
		// Progress 25 would give 2500 m and is cut to 2000 m. The redraw still runs when there is
		// no fence, and then shows only the vehicle.
		if (meter < 100) {
			meter = 100;
		}
		if (meter > 2000) {
			meter = 2000;
		}
		if (fenceBean != null)
			fenceBean.radius = meter;
		mark();
	}

	@Override
	 /**
	 * 返回围栏数据（中心点转换为GPS坐标）
	 */
	public FenceBean getFenceData() {
		// The center fields are overwritten with GPS values, so after this call fenceBean no
		// longer holds map coordinates.
		LatLng gpsLatLng = BaiduConvertUtils.convertFromBaiduToGps(new LatLng(fenceBean.centerLat,fenceBean.centerLng),device.getMode());
		fenceBean.centerLat = gpsLatLng.latitude;
		fenceBean.centerLng = gpsLatLng.longitude;
		if (fenceBean.type == 1) {
			fenceBean.region = "";//圆形不需region数据
			fenceBean.regionArray = new NewJSONArray();
		} else {
			// The same degree offset is applied to latitude and longitude around the center. With
			// center (30.0, 120.0) and offset 0.01, the corners are stored in this order: (29.99,
			// 119.99), (30.01, 119.99), (29.99, 120.01), (30.01, 120.01).
			double offset = getDegree(fenceBean.radius);
			double rect_leftTopLat = fenceBean.centerLat - offset;
			double rect_leftTopLng = fenceBean.centerLng - offset;

			double rect_rightTopLat = fenceBean.centerLat + offset;
			double rect_rightTopLng = fenceBean.centerLng - offset;

			double rect_leftBottomLat = fenceBean.centerLat - offset;
			double rect_leftBottomLng = fenceBean.centerLng + offset;

			double rect_rightBottomLat = fenceBean.centerLat + offset;
			double rect_rightBottomLng = fenceBean.centerLng + offset;
			fenceBean.region = "";
			fenceBean.regionArray = new NewJSONArray();
			try {
				JSONObject lefToptObj = new JSONObject();
				lefToptObj.put("lat", rect_leftTopLat);
				lefToptObj.put("lng", rect_leftTopLng);
				fenceBean.regionArray.put(lefToptObj);

				JSONObject rightTopObj = new JSONObject();
				rightTopObj.put("lat", rect_rightTopLat);
				rightTopObj.put("lng", rect_rightTopLng);
				fenceBean.regionArray.put(rightTopObj);

				JSONObject leftBottomObj = new JSONObject();
				leftBottomObj.put("lat", rect_leftBottomLat);
				leftBottomObj.put("lng", rect_leftBottomLng);
				fenceBean.regionArray.put(leftBottomObj);

				JSONObject rightBottomObj = new JSONObject();
				rightBottomObj.put("lat", rect_rightBottomLat);
				rightBottomObj.put("lng", rect_rightBottomLng);
				fenceBean.regionArray.put(rightBottomObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return fenceBean;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 改变围栏形状
		case R.id.device_fence_shape_type_circle:
			// The shape buttons work only once a fence exists, either loaded in onCreate or
			// started by createFencing.
			if (isCreateMode) {
				setFencingShape(1);
			}
			break;
		case R.id.device_fence_shape_type_rect:
			if (isCreateMode) {
				setFencingShape(2);
			}
			break;
		case R.id.map_tobig:
			// Zoom animations end in onMapStatusChangeFinish, which redraws the map at the new
			// level.
			baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());//地图放大
			break;
		case R.id.map_tosmall:
			baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The MapView follows the fragment lifecycle and is passed resume, pause and destroy here
		// and in the two methods below.
		mapView.onResume();
	}

	@Override
	public void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		mapView.onDestroy();
		super.onDestroyView();
	}

	@Override
	public void setFenceDraggable(boolean isDraggalbe) {
		try{
			// The flag is stored as well as applied, because each redraw in mark() creates a new
			// fence marker from it.
			isDraggable = isDraggalbe;
			if(fenceMarker!=null){
				fenceMarker.setDraggable(isDraggable);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}
}
