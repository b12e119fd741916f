/*
 * A support-library Fragment that shows tracking devices on a Baidu map in one of two modes,
 * chosen by the "isDetail" argument. In overview mode it plots every device from the serialized
 * Devices list, and the car, person and pet buttons filter the list by type. In detail mode it
 * shows one device, registers with MessageController for position pushes and keeps those positions
 * in four parallel lists. A Timer then hands the points to a Handler, which redraws the track
 * every ten seconds. The map-frame callback keeps zoomCurrent and currentMapStatus up to date, and
 * the redraw paths read them to choose the camera. onCreateView must read the arguments before
 * init(view) creates baiduMap, and initData() runs after that.
 */
package com.weldarix.jalbetix.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jalbetix.tools.Distence;
import com.jalbetix.tracker.R;
import com.jalbetix.tracker.component.CustomShareBoard;
import com.weldarix.jalbetix.activities.DeviceDetailFragmentActivity;
import com.weldarix.jalbetix.activities.GetUploadImageCoutListener;
import com.weldarix.jalbetix.activities.onGetLocationLatlngListener;
import com.weldarix.jalbetix.beans.Device;
import com.weldarix.jalbetix.beans.Devices;
import com.weldarix.jalbetix.data.TrafficEvent;
import com.weldarix.jalbetix.message.DeviceTrackChangedListener;
import com.weldarix.jalbetix.message.MessageController;
import com.weldarix.jalbetix.message.PositionMessage;
import com.weldarix.jalbetix.utils.BaiduConvertUtils;
import com.weldarix.jalbetix.utils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.opengles.GL10;

/**
 * One click listener serves every map button. It receives pushed positions as a
 * DeviceTrackChangedListener and hears back as a GetUploadImageCoutListener when device icons have
 * finished loading.
 */
@SuppressLint("ValidFragment")
public class BaiduMapDeviceDetailFragment extends Fragment implements View.OnClickListener,
        DeviceTrackChangedListener, GetUploadImageCoutListener {
    /**
     * 服务的所有设备的列表
     */
    private Devices devices;
    /**
     * 客户端传过来的device详情
     */
    private Device deviceDetail;
    /**
     * 根据SN码当前只显示一个设备的轨迹
     */
    private String deviceSN;
    /**
     * 查看的是否是当个设备的详情
     */
    private boolean isDeviceDetailActivity = false;
    /**
     * Set by the one-argument constructor, or by onCreate from the host activity when the
     * no-argument constructor was used. It is used for analytics events, resources and logging.
     */
    private Context mContext;
    /**
     * The type counters grow only inside markAllDevice, when a device gets a newly created marker.
     * onClick reads a zero count as "no device of this type" and opens the store page instead of
     * filtering.
     */
    private int carDeviceCount = 0;
    private int personDeviceCount = 0;
    private int petDeviceCount = 0;

    /**
     * Starts as the "type" argument. In overview mode each filter button overwrites it, and
     * refresh treats 0 as "no filter". In detail mode the values 3 and 6 show the phone button.
     */
    private int currentDeviceType;

    /**
     * Obtained from mapView in init(view); any method that touches the map needs init to have run
     * first.
     */
    public BaiduMap baiduMap;
    /**
     * Stays 0 until the first map frame is drawn. markerOverlay treats a value of 0 or less as "no
     * zoom known yet" and uses 16 instead.
     */
    private float zoomCurrent = 0;
    /**
     * Null until a frame is drawn, and set back to null by setDataBaidu. The track Handler reads
     * null as "first draw" and zooms to TRACK_ZOOM_LEVEL.
     */
    private MapStatus currentMapStatus;

    /**
     * Keyed by device SN, which is also the marker title that the marker-click listener uses to
     * find the device again.
     */
    private Map<String, Marker> markerCache = new HashMap<String, Marker>();
    private MapView mapView;
    /**
     * Replaced on each location fix: the old marker is removed before the new one is added, so
     * only one location marker stays on the map.
     */
    private Marker mLocationMarker;
    private LatLng localpoint;

    private View layout_deviceButton;
    private TextView m_tv_distance;
    private ImageView btn_device_person;
    private ImageView btn_device_pet;
    private ImageView btn_device_car;
    private ProgressDialog dialog;
    /**
     * Set to true by the refresh button; once true, markAllDevice skips the pass that hides cached
     * markers.
     */
    boolean isRefreshAllDevice = false;
    /**
     * The camera target saved by refresh. markerOverlay uses it once to restore the view, then
     * sets it back to null.
     */
    LatLng iRefreshLatLng = null;
    /**
     * These two lists run in parallel with tracks and listTime: entry i of each belongs to the
     * same pushed position.
     */
    private List<String> m_list_gpsorwifi = new ArrayList<String>();
    private List<String> m_list_speed = new ArrayList<String>();
    /**
     * When false, a location fix only places the marker; when true, the fix also moves the camera
     * to it at zoom 19.
     */
    private boolean m_locationBtnClicked = false;
    /**
     * Given this fragment at construction; getIconBitmap asks it for the view that each device
     * icon is rendered from.
     */
    private BitmapUtils m_bitmapUtils = new BitmapUtils(this);

    /**
     * 地图工具的ImageButton
     */
    private ImageButton m_ib_measure, m_ib_rs, m_ib_traffic, m_ib_phone, m_ib_share;
    /**
     * Toggle states for the measure, satellite and traffic tools; tools_selected mirrors them onto
     * the buttons' selected state.
     */
    private boolean m_bMeasure = false, m_bRs = false, m_bTraffic = false;
    /**
     * measureList holds the tapped points in tap order. m_OverlayList holds every overlay the
     * measure tool added, so turning the tool off can remove them.
     */
    private List<LatLng> measureList = new ArrayList<LatLng>();
    private List<Overlay> m_OverlayList = new ArrayList<Overlay>();

    /**
     * A Handler built this way is bound to the looper of the thread that creates the fragment. The
     * draw timer posts message 1 to it from its own thread, so the map calls below run on that
     * looper's thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Clearing removes every overlay, including the device marker and the location marker,
            // so the whole track is drawn again on each tick.
            baiduMap.clear();
            List<LatLng> tracks = getTracks();
            // On the first draw, or after setDataBaidu, the view zooms to 19. After that it keeps
            // the user's last zoom and only moves to the newest point.
            if (currentMapStatus == null) {
                baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(
                        tracks.get(tracks.size() - 1), TRACK_ZOOM_LEVEL));
            } else {
                baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(
                        tracks.get(tracks.size() - 1), zoomCurrent));
            }

            // The polyline passes through every buffered point, in the order they arrived.
            OverlayOptions polygonOption = new PolylineOptions().points(tracks).width(10)
                    .color(0xFF849AC0);
            baiduMap.addOverlay(polygonOption);
            // The oldest buffered point gets the start icon. Once the buffer drops old entries,
            // this marker moves forward with it.
            OverlayOptions startIcon = new MarkerOptions().position(tracks.get(0))
                    .icon(startPositionIcon).title("起点");
            baiduMap.addOverlay(startIcon);
            // Anchor (0.5, 1.0) puts the bottom center of the icon on the newest point.
            OverlayOptions currentIcon = new MarkerOptions().position(tracks.get(tracks.size() - 1))
                    .icon(currentPositionIcon).title("当前").anchor(0.5f, 1.0f);
            baiduMap.addOverlay(currentIcon);
            // The listener receives the newest point together with its receive time, its gps/wifi
            // value and its speed, taken from the parallel lists.
            if (onLocationLatlngListener != null) {
                onLocationLatlngListener.getResult(tracks.get(tracks.size() - 1),
                        listTime.get(tracks.size() - 1), m_list_gpsorwifi
                                .get(m_list_gpsorwifi.size() - 1), m_list_speed
                                .get(m_list_speed.size() - 1));
            }
        };
    };

    /**
     * The largest zoom the map allows, matching the upper bound set with setMaxAndMinZoomLevel in
     * init.
     */
    private static final int TRACK_ZOOM_LEVEL = 19;
    private onGetLocationLatlngListener onLocationLatlngListener;
    /**
     * Created by startDrawTrack and cancelled by stopDrawTrack or by the next start.
     */
    private Timer drawTrackTimer;
    /**
     * 接收到的轨迹点，用来绘图
     */
    private List<LatLng> tracks = new ArrayList<LatLng>();
    private List<Long> listTime = new ArrayList<Long>();
    /**
     * The start icon comes from the app assets. The current-position icon starts as the car
     * drawable, and startDrawTrack may replace it with the device's own icon.
     */
    private BitmapDescriptor startPositionIcon = BitmapDescriptorFactory
            .fromAsset("Icon_start.png");
    /**
     * 绘制的最后一个点的标示
     */
    private BitmapDescriptor currentPositionIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.car);

    private static final double ref = 111105.27282045991;

    /**
     * The system needs this no-argument constructor to re-create the fragment; onCreate then fills
     * in mContext.
     */
    public BaiduMapDeviceDetailFragment() {
    }

    @SuppressLint("ValidFragment")
    public BaiduMapDeviceDetailFragment(Context context) {
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Covers fragments built with the no-argument constructor, so mContext is set before
        // onCreateView logs its class name.
        if (mContext == null) {
            mContext = getActivity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the listener so MessageController stops delivering positions to a destroyed
        // fragment. It does this even in overview mode, where this fragment never registered.
        MessageController.getInstance().setDeviceTrackChangedListener(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Argument keys: "sn" selects which device's track to follow, "Points" is the device list,
        // "isDetail" picks the mode, "type" is the device type and "deviceDetail" is the single
        // device.
        Bundle bundle = getArguments();
        if (bundle != null) {
            deviceSN = bundle.getString("sn");
            devices = (Devices) bundle.getSerializable("Points");
            isDeviceDetailActivity = bundle.getBoolean("isDetail");
            currentDeviceType = bundle.getInt("type");
            Log.i("mapfragment", "detail=" + isDeviceDetailActivity);
            if (isDeviceDetailActivity) {
                deviceDetail = (Device) bundle.getSerializable("deviceDetail");
                // Only detail mode subscribes to position pushes; overview mode gets its data
                // through setDataBaidu instead.
                MessageController.getInstance().setDeviceTrackChangedListener(this);
            }
        }
        View view = inflater.inflate(R.layout.baidumap_fragment, container, false);
        Log.i("mapfragment", mContext.getClass().getName());
        // init must come before initData, because initData draws on the baiduMap that init
        // creates.
        init(view);
        initData();
        // Resets the flag so a location fix that arrives after this only places a marker and
        // leaves the camera where it is.
        m_locationBtnClicked = false;
        return view;
    }

    /**
     * 加载所有的控件
     */
    private void init(View view) {
        layout_deviceButton = view.findViewById(R.id.layout_deviceButton);
        btn_device_car = (ImageView) view.findViewById(R.id.btn_device_car);
        btn_device_person = (ImageView) view.findViewById(R.id.btn_device_person);
        btn_device_pet = (ImageView) view.findViewById(R.id.btn_device_pet);
        m_tv_distance = (TextView) view.findViewById(R.id.txt_measure);
        m_ib_measure = (ImageButton) view.findViewById(R.id.map_measure);
        m_ib_rs = (ImageButton) view.findViewById(R.id.map_rs);
        m_ib_traffic = (ImageButton) view.findViewById(R.id.map_traffic);
        m_ib_phone = (ImageButton) view.findViewById(R.id.map_device_phone);
        m_ib_share = (ImageButton) view.findViewById(R.id.map_device_share);

        view.findViewById(R.id.map_location).setOnClickListener(this);
        view.findViewById(R.id.map_toBig).setOnClickListener(this);
        view.findViewById(R.id.map_toSmall).setOnClickListener(this);
        view.findViewById(R.id.map_device_refresh).setOnClickListener(this);
        view.findViewById(R.id.map_device_share).setOnClickListener(this);

        btn_device_car.setOnClickListener(this);
        btn_device_person.setOnClickListener(this);
        btn_device_pet.setOnClickListener(this);
        m_ib_measure.setOnClickListener(this);
        m_ib_rs.setOnClickListener(this);
        m_ib_traffic.setOnClickListener(this);
        m_ib_phone.setOnClickListener(this);
        m_ib_share.setOnClickListener(this);

        // One dialog is kept for the lifetime of the view; the refresh button shows it and
        // dismisses it again.
        dialog = new ProgressDialog(getActivity());
        // Detail mode hides the type filter buttons and the share button. The phone button appears
        // only for types 3 and 6, the same types counted as persons in markAllDevice.
        if (isDeviceDetailActivity) {
            layout_deviceButton.setVisibility(View.GONE);
            m_ib_share.setVisibility(View.GONE);
            if ((currentDeviceType == 3) || (currentDeviceType == 6)) {
                m_ib_phone.setVisibility(View.VISIBLE);
            } else {
                m_ib_phone.setVisibility(View.GONE);
            }
        } else {
            layout_deviceButton.setVisibility(View.VISIBLE);
            m_ib_share.setVisibility(View.VISIBLE);
        }

        mapView = (MapView) view.findViewById(R.id.baidumapview);
        baiduMap = mapView.getMap();
        mapView.showZoomControls(false);
        // Restricts zoom to the range 3 to 19, the same range that getMapZoom returns.
        baiduMap.setMaxAndMinZoomLevel(19f, 3f);
        mapView.invalidate();

        // Runs on every drawn frame and records the latest status and zoom, which the redraw paths
        // read later.
        baiduMap.setOnMapDrawFrameCallback(new BaiduMap.OnMapDrawFrameCallback() {

            @Override
            public void onMapDrawFrame(GL10 gl, MapStatus arg1) {
                currentMapStatus = arg1;
                zoomCurrent = arg1.zoom;
            }
        });
        // In overview mode, tapping a device marker looks up the device by the SN stored as the
        // marker's title and opens DeviceDetailFragmentActivity for it. In detail mode, taps only
        // log.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                Log.i("mapfragment", mContext.getClass().getName());
                if (!isDeviceDetailActivity) {
                    MobclickAgent.onEvent(mContext, "map_shebeitouxiang");
                    marker.getTitle();
                    Device destDevice = null;
                    if (devices != null) {
                        // Linear search that stops at the first device whose SN equals the title.
                        // Markers without a matching SN, such as the location marker, open
                        // nothing.
                        for (Device device : devices.devicesList) {
                            if (device.getSn().equals(marker.getTitle())) {
                                destDevice = device;
                                break;
                            }
                        }
                    }
                    if (destDevice != null) {
                        Intent intent = new Intent(getActivity(),
                                DeviceDetailFragmentActivity.class);
                        double lat = destDevice.getLat();
                        double lng = destDevice.getLng();
                        // The position is sent as a two-element {lat, lng} array under "latlng",
                        // next to the whole Device under "device".
                        double[] latlng = new double[]{lat, lng};
                        int type = destDevice.getType();
                        String deviceName = destDevice.getName();
                        intent.putExtra("name", deviceName);
                        intent.putExtra("type", type);
                        intent.putExtra("isDetail", true);
                        intent.putExtra("isowner", destDevice.isowner);
                        intent.putExtra("latlng", latlng);
                        intent.putExtra("sn", destDevice.getSn());
                        intent.putExtra("device", destDevice);
                        startActivity(intent);
                    }

                }

                // Returning false tells the map that the click was not consumed here.
                return false;
            }
        });
        // While the measure tool is on, each finger-down on the map adds one point, and the
        // distance along all the points tapped so far is shown.
        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                if (m_bMeasure && event.getAction() == MotionEvent.ACTION_DOWN) {
                    Point p = new Point();
                    p.x = (int) event.getX();
                    p.y = (int) event.getY();
                    // Converts the touch pixel to map coordinates through the current projection,
                    // so the result depends on the zoom and position at the moment of the tap.
                    LatLng LL = baiduMap.getProjection().fromScreenLocation(p);
                    measureList.add(LL);
                    // The first tap only places the terminal icon, since there is no segment yet
                    // to measure.
                    if (measureList.size() <= 1) {
                        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_track_terminal);
                        OverlayOptions option = new MarkerOptions().position(LL).icon(bitmap).anchor(0.5f, 0.5f);
                        Overlay marker = baiduMap.addOverlay(option);
                        m_OverlayList.add(marker);
                    } else {
                        // Each later tap adds a new polyline over the whole point list. The
                        // earlier polylines stay on the map, and all of them are kept in
                        // m_OverlayList for removal.
                        OverlayOptions polygonOption = new PolylineOptions().points(measureList).width(10).color(0xFF849AC0);
                        Overlay overlay = baiduMap.addOverlay(polygonOption);
                        m_OverlayList.add(overlay);
                        Distence dis = new Distence();
                        double dist = 0;
                        // Adds up the segment lengths with Distence.GetShortDistance, which takes
                        // longitude before latitude for each end. Example: segments of 600 and 700
                        // make 1300, which is shown as "1.30千米", while 950 is shown as "950米".
                        for (int i = 1; i < measureList.size(); i++) {
                            LatLng Fst = measureList.get(i - 1);
                            LatLng Sec = measureList.get(i);
                            dist += dis.GetShortDistance(Fst.longitude, Fst.latitude, Sec.longitude, Sec.latitude);
                        }
                        String strDistance;
                        // A total of exactly 1000 is not greater than 1000, so it is shown as
                        // "1000米".
                        if (dist > 1000) {
                            DecimalFormat df = new DecimalFormat("###.00");
                            strDistance = df.format(dist / 1000.0) + "千米";
                        } else {
                            strDistance = (int) dist + "米";
                        }
                        m_tv_distance.setText("距离为" + strDistance);
                    }
                }
            }
        });

    }

    /**
     * Overview mode draws every device with no type filter (-1). Detail mode places the single
     * device marker and starts the periodic track redraw.
     */
    private void initData() {
        if (!isDeviceDetailActivity) {
            markAllDevice(-1);
        } else {
            markerOverlay(deviceDetail);// 标记一个点
            startDrawTrack();// 打点回下来的位置点，画线

        }
    }

    /**
     * The listener is called by the track Handler with the newest point each time the track is
     * redrawn.
     */
    public void setPositionChangedListener(onGetLocationLatlngListener listener) {
        onLocationLatlngListener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the draw timer before the map view is destroyed, so the Handler is not asked to
        // redraw a map that is gone.
        stopDrawTrack();
        mapView.onDestroy();
    }

    // =========================地图操作===========================
    private void currentLocation() {

        // Each call makes a new LocationClient. Its listener stops the client on the first fix, so
        // despite the 3000 ms scan span, every call yields a single fix.
        final LocationClient locationClient = new LocationClient(getActivity()
                .getApplication());
        BDLocationListener locationListener;
        LocationClientOption option;
        option = new LocationClientOption();
        // "bd09ll" asks for coordinates in the map's own system, so the fix is plotted as is,
        // without the conversion that device positions go through.
        option.setCoorType("bd09ll"); // 设置定位结果类型
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
        option.setIsNeedAddress(true);
        option.setScanSpan(3000); // 设置发起定位请求的间隔时间为3000ms
        locationClient.setLocOption(option);
        locationListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Removing the previous marker first keeps a single location marker on the map
                // across repeated calls.
                if (mLocationMarker != null)
                    mLocationMarker.remove();
                locationClient.stop();
                localpoint = new LatLng(location.getLatitude(),
                        location.getLongitude());
                final String mLocation = location.getAddrStr();
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.drawable.jalbetix_baidumap_location_marker);
                OverlayOptions option = new MarkerOptions().position(localpoint)
                        .icon(bitmap).title(mLocation).anchor(0.5f, 0.5f);
                mLocationMarker = (Marker) baiduMap.addOverlay(option);
                // The camera moves only after the locate button has been pressed; the fix started
                // by onResume on its own leaves the view unchanged.
                if (m_locationBtnClicked)
                    baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(localpoint, 19f));

            }
        };
        locationClient.registerLocationListener(locationListener);
        locationClient.start();
        // Requests a fix right away if the client has already started, instead of waiting for the
        // first scan interval.
        if (locationClient.isStarted())
            locationClient.requestLocation();
    }

    /**
     * 标记全部的设备
     */
    private void markAllDevice(int deviceType) {
        // Clears every overlay and empties the cache, so each call creates a new marker for every
        // device that passes the filter.
        baiduMap.clear();
        markerCache.clear();

        if (devices != null) {
            if (!isRefreshAllDevice && markerCache != null && markerCache.size() > 0) {
                for (Map.Entry<String, Marker> entry : markerCache.entrySet()) {
                    entry.getValue().setVisible(false);
                }
            }

            LatLngBounds.Builder bounds = new LatLngBounds.Builder();
            List<LatLng> devicePositions = new ArrayList<LatLng>();
            for (Device device : devices.devicesList) {
                // A deviceType of 0 or less keeps every device; 3 also keeps type 6. Example: with
                // filter 3, a type-6 device is drawn and a type-2 device is skipped.
                if (deviceType > 0 && device.getType() != deviceType
                        && !(deviceType == 3 && device.getType() == 6)) {
                    continue;
                }

                // 这里把所有的设备的经纬度，转化为百度地图的使用的经纬度
                LatLng markerLatLng = BaiduConvertUtils.convertFromGPS(new LatLng(device.getLat(),
                        device.getLng()), device.getMode());
                Marker marker = markerCache.get(device.getSn());
                // A device whose icon is null gets no marker, but it is still counted and still
                // included in the bounds and positions.
                if (marker == null) {
                    BitmapDescriptor icon = getIconBitmap(device);
                    if (icon != null) {
                        OverlayOptions deviceOptions = new MarkerOptions().position(markerLatLng)
                                .icon(icon).title(device.getSn());
                        markerCache.put(device.getSn(),
                                (Marker) baiduMap.addOverlay(deviceOptions));
                    }
                    if (device.getType() == 1) {
                        // 表明是汽车
                        carDeviceCount++;
                    } else if (device.getType() == 3 || device.getType() == 6) {
                        personDeviceCount++;
                    } else if (device.getType() == 2) {
                        petDeviceCount++;
                    }
                } else {
                    // Reuses a marker left in the cache by updating its position and making it
                    // visible again.
                    marker.setVisible(true);
                    marker.setPosition(markerLatLng);
                }

                // 不要忘记了，讲需要包含的点，放到包含的位置内
                bounds.include(markerLatLng);
                devicePositions.add(markerLatLng);
            }
            if (devices.devicesList.size() > 0) {
                LatLng latLng = bounds.build().getCenter();

                // With several positions, the zoom is fitted to their spread. With exactly one,
                // detail mode keeps the current zoom and overview mode zooms to 19.
                if (devicePositions.size() > 1) {
                    setZoomLevel(devicePositions, latLng);

                } else if (devicePositions.size() == 1) {
                    if (isDeviceDetailActivity)
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng,
                                zoomCurrent));
                    else
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng,
                                TRACK_ZOOM_LEVEL));
                }

            }
        }
    }

    /**
     * 标记单个设备位置
     */
    private void markerOverlay(Device device) {

        // Chooses a camera first and then adds a single marker titled with the SN. A null device
        // leaves the map unchanged.
        if (device != null) {
            BitmapDescriptor icon = getIconBitmap(device);

            // Before any frame is drawn, the camera centers on the device at zoom 16.
            if (zoomCurrent <= 0) {
                // 设置经纬度的显示的地图位置
                baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(BaiduConvertUtils
                        .convertFromGPS(new LatLng(device.getLat(), device.getLng()),
                                device.getMode()), 16));
            } else {
                // Without a saved refresh target, the camera centers on the device at the current
                // zoom. With one, it returns to the spot that was on screen when refresh was
                // pressed.
                if (iRefreshLatLng == null) {
                    baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(BaiduConvertUtils
                            .convertFromGPS(new LatLng(device.getLat(), device.getLng()),
                                    device.getMode()), zoomCurrent));
                } else {
                    baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(iRefreshLatLng,
                            zoomCurrent));
                    iRefreshLatLng = null;// 复原视角
                }
            }

            // 设置每个都标记的位置
            LatLng markerLatLng = BaiduConvertUtils.convertFromGPS(new LatLng(device.getLat(),
                    device.getLng()), device.getMode());

            // 设置每个覆盖物的对象信息
            if (icon != null) {
                // With a null icon, the camera still moves but no marker is added.
                OverlayOptions deviceOptions = new MarkerOptions().position(markerLatLng).icon(icon)
                        .title(device.getSn());

                baiduMap.addOverlay(deviceOptions);
            }
        }
    }

    /**
     * 根据不同的类型获取不同的地图覆盖物的
     */
    private BitmapDescriptor getIconBitmap(Device device) {
        // Types 1, 2, 3 and 6 each render the view that BitmapUtils builds for the device. Any
        // other type, or a null view, returns null, and the callers then draw no marker.
        BitmapDescriptor icon = null;

        int deviceType = device.getType();
        if (deviceType == 1) {
            // 表明是汽车
            View viewCar = m_bitmapUtils.getView(device, getActivity());
            if (viewCar != null) {
                icon = BitmapDescriptorFactory.fromView(viewCar);
            }
        } else if (deviceType == 3 || deviceType == 6) {
            View viewPerson = m_bitmapUtils.getView(device, getActivity());
            if (viewPerson != null) {
                icon = BitmapDescriptorFactory.fromView(viewPerson);
            }
        } else if (deviceType == 2) {
            View viewPet = m_bitmapUtils.getView(device, getActivity());
            if (viewPet != null)
                icon = BitmapDescriptorFactory.fromView(viewPet);
        }
        return icon;
    }

    /**
     * 取最大，最小的经纬度来算出需要放大的视角
     */
    private void setZoomLevel(final List<LatLng> devicePositions, LatLng latLng) {
        // Sorting by latitude puts the smallest at index 0 and the largest at the end, so their
        // difference is the north-south span. The caller's list is reordered in place.
        Collections.sort(devicePositions, new Comparator<LatLng>() {
            @Override
            public int compare(LatLng arg0, LatLng arg1) {
                return Double.compare(arg0.latitude, arg1.latitude);
            }
        });
        double positionLat = devicePositions.get(devicePositions.size() - 1).latitude
                - devicePositions.get(0).latitude;
        double mapZoomLat = 0;
        // The passed-in 0 is replaced by getMapZoom in every case.
        mapZoomLat = getMapZoom(positionLat, mapZoomLat);


        // A second sort, by longitude, gives the east-west span in the same way.
        Collections.sort(devicePositions, new Comparator<LatLng>() {
            @Override
            public int compare(LatLng arg0, LatLng arg1) {
                return Double.compare(arg0.longitude, arg1.longitude);
            }
        });
        // 要放大到覆盖所有的点，只能 在经纬度中取其中最大的
        double positionLng = devicePositions.get(devicePositions.size() - 1).longitude
                - devicePositions.get(0).longitude;
        double mapZoom = 0;
        mapZoom = getMapZoom(positionLng, mapZoom);
        System.out.println("距离--->等级" + mapZoom + "等级lat-->" + mapZoomLat + "最大的-->"
                + devicePositions.get(devicePositions.size() - 1).longitude + "最小的-->"
                + devicePositions.get(0).longitude + "距离-->" + positionLng
                + "---->lat各个数值,最大的"
                + devicePositions.get(devicePositions.size() - 1).latitude + ",最小的"
                + devicePositions.get(0).latitude + "lat距离" + positionLat);

        // Keeps the smaller of the two zoom levels, so both spans fit. Example: a latitude span of
        // 0.05 gives 14.3 and a longitude span of 0.2 gives 12.3, so 12.3 is kept.
        if ((mapZoom - mapZoomLat) > 0) {
            // 拿较小的那一个缩放等级
            mapZoom = mapZoomLat;
        }
        float zoom = (float) mapZoom;
        // Zooms out half a level more, unless that would go below the map's minimum. In the
        // example above, 12.3 becomes 11.8.
        if (((float) zoom - 0.5f) >= baiduMap.getMinZoomLevel()) {
            // 再缩小半级
            zoom = zoom - 0.5f;
        }
        // The target is the center of the bounds built by markAllDevice, not the center of the
        // sorted list.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, zoom));
    }

    /**
     * 根据经纬度跨度得出地图缩放等级
     */
    private double getMapZoom(double latlngRange, double mapZoom) {
        // The widest band: a span strictly between 101.978624 and 157.357946 returns 3.4, near the
        // map's minimum zoom of 3.
        if (latlngRange - 101.978624 > 0 && 157.357946 - latlngRange > 0) {
            mapZoom = 3.4;
        } else if (latlngRange - 101.978624 == 0) {
            mapZoom = 3;
        } else if (157.357946 - latlngRange == 0) {
            mapZoom = 3.5;
        } else if (latlngRange - 68.85179300000001 > 0
                && 101.978624 - latlngRange > 0) {
            mapZoom = 3.8;
        } else if (latlngRange - 68.85179300000001 == 0) {
            mapZoom = 4.0;
        } else if (latlngRange - 45.57570999999999 > 0
                && 68.85179300000001 - latlngRange > 0) {
            mapZoom = 4.2;
        } else if (latlngRange - 45.57570999999999 == 0) {
            mapZoom = 4.5;
        } else if (latlngRange - 33.09146899999999 > 0
                && 45.57570999999999 - latlngRange > 0) {
            mapZoom = 4.7;
        } else if (33.09146899999999 - latlngRange == 0) {
            mapZoom = 5.0;
        } else if (latlngRange - 22.843433000000005 > 0
                && 33.09146899999999 - latlngRange > 0) {
            mapZoom = 5.2;
        } else if (22.843433000000005 - latlngRange == 0) {
            mapZoom = 5.58;
        } else if (latlngRange - 16.954914000000002 > 0
                && 22.843433000000005 - latlngRange > 0) {
            mapZoom = 5.8;
        } else if (latlngRange - 16.954914000000002 == 0) {
            mapZoom = 6.0;
        } else if (latlngRange - 12.061431999999996 > 0
                && 16.954914000000002 - latlngRange > 0) {
            mapZoom = 6.3;
        } else if (latlngRange - 12.061431999999996 == 0) {
            mapZoom = 6.5;
        } else if (latlngRange - 6.988664 > 0
                && 12.061431999999996 - latlngRange > 0) {
            mapZoom = 6.8;
        } else if (latlngRange - 6.988664 == 0) {
            mapZoom = 7.1;
        } else if (latlngRange - 5.388917000000006 > 0
                && 6.988664 - latlngRange > 0) {
            mapZoom = 7.3;
        } else if (latlngRange - 5.388917000000006 == 0) {
            mapZoom = 7.6;
        } else if (latlngRange - 4.191108 > 0
                && 5.388917000000006 - latlngRange > 0) {
            mapZoom = 7.8;
        } else if (latlngRange - 4.191108 == 0) {
            mapZoom = 8.0;
        } else if (latlngRange - 2.668730999999994 > 0
                && 4.191108 - latlngRange > 0) {
            mapZoom = 8.3;
        } else if (latlngRange - 2.668730999999994 == 0) {
            mapZoom = 8.5;
        } else if (latlngRange - 1.950437000000008 > 0
                && 2.668730999999994 - latlngRange > 0) {
            mapZoom = 8.7;
        } else if (latlngRange - 1.950437000000008 == 0) {
            mapZoom = 9.1;
        } else if (latlngRange - 1.345995000000002 > 0
                && 1.950437000000008 - latlngRange > 0) {
            mapZoom = 9.3;
        } else if (latlngRange - 1.345995000000002 == 0) {
            mapZoom = 9.54;
        } else if (latlngRange - 0.8782190000000014 > 0
                && 1.345995000000002 - latlngRange > 0) {
            mapZoom = 9.7;
        } else if (latlngRange - 0.8782190000000014 == 0) {
            mapZoom = 10.1;
        } else if (latlngRange - 0.7253549999999933 > 0
                && 0.8782190000000014 - latlngRange > 0) {
            mapZoom = 10.3;
        } else if (latlngRange - 0.7253549999999933 == 0) {
            mapZoom = 10.5;
        }  else if (latlngRange - 0.5131569999999925 > 0
                && 0.7253549999999933 - latlngRange > 0) {
            mapZoom = 10.8;
        } else if (latlngRange - 0.5131569999999925 == 0) {
            mapZoom = 11;
        } else if (latlngRange - 0.34898300000000404 > 0
                && 0.5131569999999925 - latlngRange > 0) {
            mapZoom = 11.3;
        } else if (latlngRange - 0.34898300000000404 == 0) {
            mapZoom = 11.58;
        } else if (latlngRange - 0.2916831000000002 > 0
                && 0.34898300000000404 - latlngRange > 0) {
            mapZoom = 11.7;
        } else if (latlngRange - 0.2916831000000002 == 0) {
            mapZoom = 11.98;
        } else if (latlngRange - 0.19410599999999079 > 0
                && 0.2916831000000002 - latlngRange > 0) {
            mapZoom = 12.3;
        } else if (latlngRange - 0.19410599999999079 == 0) {
            mapZoom = 12.5;
        } else if (latlngRange - 0.13521299999999314 > 0
                && 0.19410599999999079 - latlngRange > 0) {
            mapZoom = 12.7;
        } else if (latlngRange - 0.13521299999999314 == 0) {
            mapZoom = 12.97;
        } else if (latlngRange - 0.09123199999999088 > 0
                && 0.13521299999999314 - latlngRange > 0) {
            mapZoom = 13.3;
        } else if (latlngRange - 0.09123199999999088 == 0) {
            mapZoom = 13.5;
        } else if (latlngRange - 0.06767899999999827 > 0
                && 0.09123199999999088 - latlngRange > 0) {
            mapZoom = 13.7;
        } else if (latlngRange - 0.06767899999999827 == 0) {
            mapZoom = 14;
        } else if (latlngRange - 0.04522000000000048 > 0
                && 0.06767899999999827 - latlngRange > 0) {
            mapZoom = 14.3;
        } else if (latlngRange - 0.04522000000000048 == 0) {
            mapZoom = 14.5;
        } else if (latlngRange - 0.030506000000002587 > 0
                && 0.04522000000000048 - latlngRange > 0) {
            mapZoom = 14.7;
        } else if (latlngRange - 0.030506000000002587 == 0) {
            mapZoom = 15.1;
        } else if (latlngRange - 0.023552999999992608 > 0
                && 0.030506000000002587 - latlngRange > 0) {
            mapZoom = 15.3;
        } else if (latlngRange - 0.023552999999992608 == 0) {
            mapZoom = 15.5;
        } else if (latlngRange - 0.01696900000000312 > 0
                && 0.023552999999992608 - latlngRange > 0) {
            mapZoom = 15.7;
        } else if (latlngRange - 0.01696900000000312 == 0) {
            mapZoom = 16;
        } else if (latlngRange - 0.011364000000000374 > 0
                && 0.01696900000000312 - latlngRange > 0) {
            mapZoom = 16.3;
        } else if (latlngRange - 0.011364000000000374 == 0) {
            mapZoom = 16.5;
        } else if (latlngRange - 0.008183000000002494 > 0
                && 0.011364000000000374 - latlngRange > 0) {
            mapZoom = 16.8;
        } else if (latlngRange - 0.008183000000002494 == 0) {
            mapZoom = 17;
        } else if (latlngRange - 0.005722000000005778 > 0
                && 0.008183000000002494 - latlngRange > 0) {
            mapZoom = 17.3;
        } else if (latlngRange - 0.005722000000005778 == 0) {
            mapZoom = 17.5;
        } else if (latlngRange - 0.0041060000000072705 > 0
                && 0.005722000000005778 - latlngRange > 0) {
            mapZoom = 17.7;
        } else if (latlngRange - 0.0041060000000072705 == 0) {
            mapZoom = 18;
        } else if (latlngRange - 0.002793999999994412 > 0
                && 0.0041060000000072705 - latlngRange > 0) {
            mapZoom = 18.3;
        } else if (latlngRange - 0.002793999999994412 == 0) {
            mapZoom = 18.5;
        } else if (latlngRange - 0.0020489999999995234 > 0
                && 0.002793999999994412 - latlngRange > 0) {
            mapZoom = 18.7;
        } else if (latlngRange - 0.0020489999999995234 == 0) {
            // Spans of 0 and spans below 0.0020489999999995234 reach the final branches and get
            // the maximum zoom. Spans above 157.357946 give 11.3. The incoming mapZoom argument
            // is always overwritten.
            mapZoom = 19;
        } else if (latlngRange < 0.0020489999999995234) {
            mapZoom = TRACK_ZOOM_LEVEL;
        } else {
            mapZoom = 11.3;
        }
        return mapZoom;
    }

    /**
     * Every button handler first logs an analytics event, then acts on the map or toggles its own
     * state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.map_location:
                MobclickAgent.onEvent(mContext, "map_dingwei");
                // Setting the flag before the request makes this fix, unlike the one started by
                // onResume, move the camera to the user.
                m_locationBtnClicked = true;
                currentLocation();
                break;
            case R.id.btn_device_pet:
                MobclickAgent.onEvent(mContext, "map_chong");
                // With no pet counted, the button opens the store page. Otherwise it records type
                // 2 as the active filter, redraws only pets and highlights the pet button.
                if (petDeviceCount == 0) {
                    openStore(2);
                } else {
                    currentDeviceType = 2;
                    markAllDevice(2);
                    select(true, false, false);
                }
                break;

            case R.id.btn_device_person:
                MobclickAgent.onEvent(mContext, "map_ren");
                if (personDeviceCount == 0) {
                    openStore(3);
                } else {
                    currentDeviceType = 3;
                    markAllDevice(3);
                    select(false, true, false);
                }
                break;
            case R.id.btn_device_car:
                MobclickAgent.onEvent(mContext, "map_che");
                if (carDeviceCount == 0) {
                    openStore(1);
                } else {
                    currentDeviceType = 1;
                    markAllDevice(1);
                    select(false, false, true);
                }
                break;
            case R.id.map_toBig:
                MobclickAgent.onEvent(mContext, "map_fangda");
                // zoomIn and zoomOut change the level by one step; init keeps the level within 3
                // to 19.
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());

                break;
            case R.id.map_toSmall:
                MobclickAgent.onEvent(mContext, "map_suoxiao");
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
                break;
            case R.id.map_device_phone:
                MobclickAgent.onEvent(mContext, "trackpage_dianhua");
                // Places a call through the CALL intent using the device's phone number; a missing
                // device or number does nothing.
                if ((deviceDetail != null) && (deviceDetail.getPhone() != null)) {
                    Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel://"
                            + deviceDetail.getPhone()));
                    startActivity(intent);
                }
                break;
            case R.id.map_measure:
                MobclickAgent.onEvent(mContext, "map_ceju");
                // Turning measurement off removes every overlay it drew and clears the points and
                // the distance text. Turning it on only sets the flag that the touch listener
                // checks.
                if (m_bMeasure) {
                    for (int i = 0; i < m_OverlayList.size(); i++) {
                        m_OverlayList.get(i).remove();
                    }
                    m_OverlayList.clear();
                    measureList.clear();
                    m_tv_distance.setText("");
                    m_bMeasure = false;
                } else {
                    m_bMeasure = true;
                }
                tools_selected(m_bMeasure, m_bRs, m_bTraffic);

                break;
            case R.id.map_rs:
                MobclickAgent.onEvent(mContext, "map_weixing");
                // Switches between the normal and satellite base maps; the flag records which one
                // is shown.
                if (m_bRs) {
                    baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                    m_bRs = false;
                } else {
                    baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                    m_bRs = true;
                }
                tools_selected(m_bMeasure, m_bRs, m_bTraffic);

                break;
            case R.id.map_traffic:
                MobclickAgent.onEvent(mContext, "map_lukuang");
                // Switches the live traffic layer on or off to match the flag.
                if (m_bTraffic) {
                    baiduMap.setTrafficEnabled(false);
                    m_bTraffic = false;
                } else {
                    baiduMap.setTrafficEnabled(true);
                    m_bTraffic = true;
                }
                tools_selected(m_bMeasure, m_bRs, m_bTraffic);

                break;
            case R.id.map_device_refresh:
                // Saves the current zoom and camera target before the redraw, so markerOverlay can
                // put the view back where the user left it.
                isRefreshAllDevice = true;
                MobclickAgent.onEvent(mContext, "map_shuaxin");
                zoomCurrent = baiduMap.getMapStatus().zoom;
                iRefreshLatLng = baiduMap.getMapStatus().target;
                dialog.setMessage("正在刷新地图...");
                dialog.show();
                // The dialog is dismissed 200 ms later from the timer's thread, and the timer then
                // cancels itself.
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        timer.cancel();
                    }
                };
                timer.schedule(task, 200);
                // Without a type filter, or in the detail view, this redraws in the current mode.
                // With a filter, only that type is redrawn.
                if (currentDeviceType == 0 || isDeviceDetailActivity)
                    initData();
                else
                    markAllDevice(currentDeviceType);

                break;
            case R.id.map_device_share:
                MobclickAgent.onEvent(mContext, "map_fenxiang");
                // Takes a snapshot of the map and, if it is saved, opens the share board.
                postShare();
                break;
            default:
                break;
        }
    }

    /**
     * The parameters are ordered pet, person, car, which is not the order the click handlers
     * appear in.
     */
    private void select(boolean isPet, boolean isPersion, boolean isCar) {
        btn_device_person.setSelected(isPersion);
        btn_device_pet.setSelected(isPet);
        btn_device_car.setSelected(isCar);
    }

    private void tools_selected(boolean isMeasure, boolean isRs, boolean isTraffic) {
        m_ib_measure.setSelected(isMeasure);
        m_ib_rs.setSelected(isRs);
        m_ib_traffic.setSelected(isTraffic);
    }

    /**
     * Opens the store page for the given type in the browser through a VIEW intent: 3 for person,
     * 2 for pet, and the car page for any other value.
     */
    private void openStore(int deviceType) {

        // 设置URl地址
        String url = "http://store.example/goods?alias=car&showsku=true";
        if (deviceType == 3) {
            // 表明购买人
            url = "http://store.example/goods/person";
        } else if (deviceType == 2) {
            // 表明购买宠物
            url = "http://store.example/goods/pet";
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);

    }

    /**
     * 需要获得百度的地图上的所有的轨迹点
     */
    private synchronized List<LatLng> getTracks() {
        return tracks;
    }

    @Override
    public void onTrackChanged(List<PositionMessage> positions) {
        System.out.println("百度地图获取到了位置变化的数据------>");
        if (positions != null) {
            for (PositionMessage msg : positions) {
                // Comparison is case-sensitive; with a null deviceSN no position matches.
                if (!msg.sn.equals(deviceSN)) {
                    System.out.println("不是当前的设备，走你---->");
                    continue;
                }
                LatLng p = BaiduConvertUtils.convertFromGPS(new LatLng(msg.lat, msg.lng),
                        msg.locateType);
                long receiveTime = msg.receiveTime;
                System.out.println("受到的轨迹点---->lat=" + p.latitude + " lng=" + p.longitude);
                // Drops the oldest entry from all four lists once there are more than 500, so the
                // buffer holds at most 501. Example: at 501 entries, one is removed and one is
                // added, leaving 501.
                if (getTracks().size() > 500) {
                    getTracks().remove(0);
                    listTime.remove(0);
                    m_list_gpsorwifi.remove(0);
                    m_list_speed.remove(0);
                }
                getTracks().add(p);
                listTime.add(receiveTime);
                m_list_gpsorwifi.add(msg.gpsorwifi);
                m_list_speed.add(msg.speed);
            }
        }
    }

    /**
     * 定时绘制轨迹
     */
    private void startDrawTrack() {
        // Cancels any earlier timer, so repeated calls leave only one redraw schedule running.
        if (drawTrackTimer != null) {
            drawTrackTimer.cancel();
        }
        if (deviceDetail != null) {
            // The current-position marker uses the device's own icon instead of the default car
            // drawable. If getIconBitmap returns null, the default is kept.
            BitmapDescriptor detailIcon = getIconBitmap(deviceDetail);
            if (detailIcon != null) {
                currentPositionIcon = detailIcon;
            }
        }
        System.out.println("开始绘制追踪的轨迹---->");
        drawTrackTimer = new Timer();
        // The first tick comes 3 seconds after start, then one every 10 seconds. A tick posts a
        // redraw only when there are between 2 and 10000 points, so the line and its start and end
        // markers have at least two points to work with.
        drawTrackTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (tracks.size() >= 2 && tracks.size() <= 10000) {
                    handler.sendEmptyMessage(1);
                }
            }
        }, 3 * 1000, 1000 * 10);
    }

    /**
     * 停止绘制轨迹
     */
    private void stopDrawTrack() {
        // Cancelling stops later ticks; a redraw already posted to the Handler can still run.
        System.out.println("停止绘制追踪的轨迹---->");
        if (drawTrackTimer != null)
            drawTrackTimer.cancel();
    }

    /**
     * Replaces the device list and redraws every device without a filter. Resetting
     * currentMapStatus makes the next track redraw zoom to 19 again.
     */
    public void setDataBaidu(Devices newDevices, boolean isDeviceDetail) {
        devices = newDevices;
        currentMapStatus = null;
        markAllDevice(-1);
    }

    public void setMapcenter(LatLng latLng) {
        // Moves only the center and keeps the current zoom.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
    }

    /**
     * Requests a location fix on every resume and clears the type-button highlight. The fix moves
     * the camera only if the locate button was pressed earlier.
     */
    @Override
    public void onResume() {
        super.onResume();
        currentLocation();
        select(false, false, false);
    }

    /**
     * Redraws all devices once the number of loaded images equals the device count, so the markers
     * pick up the loaded icons; this reads devices, so it needs a device list to be set.
     */
    @Override
    public void getloadImageCout(int number) {
        if (number == devices.devicesList.size()) {
            markAllDevice(-1);
        }
    }

    /**
     * The snapshot arrives asynchronously. The callback combines it with the QR bitmap, saves the
     * result through ScreenShotTools and shows the share board at the bottom of the window only if
     * the save succeeds.
     */
    public void postShare() {

        baiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap snapshot) {
                InputStream is = mContext.getResources().openRawResource(R.drawable.qr_code);
                // The stream is closed right after decoding. A failure to close is only printed
                // and does not stop the share.
                Bitmap bmp = BitmapFactory.decodeStream(is);
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                boolean bSave = ScreenShotTools.savePic(ScreenShotTools.add2Bitmap(snapshot,bmp),
                        "sdcard/xx.png");
                if (bSave) {
                    /* 创建分享面板 展示 */
                    CustomShareBoard shareBoard = new CustomShareBoard(getActivity());
                    shareBoard.showAtLocation(getActivity().getWindow().getDecorView(),
                            Gravity.BOTTOM, 0, 0);

                }
            }
        });
    }

    /**
     * 添加交通事件的标示点
     */
    public void addTrafficEventMark(LatLng devicelatlng, List<TrafficEvent> trafficEventList) {
        // Adds a traffic icon for each event within 500 meters of the device. Existing overlays
        // are kept, and events farther away are skipped.
        LatLng markerLatLng;
        List<LatLng> devicePositions = new ArrayList<LatLng>();
        for (TrafficEvent trafficEvent : trafficEventList) {
            markerLatLng = new LatLng(trafficEvent.getResultsLocationLat(),
                    trafficEvent.getResultsLocationLng());
            // DistanceUtil measures between the two points in meters, and the event coordinates
            // are used without any conversion.
            if ((DistanceUtil.getDistance(devicelatlng, markerLatLng)) <= 500) {
                devicePositions.add(markerLatLng);

                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.drawable.traffic_icon);
                OverlayOptions deviceOptions = new MarkerOptions().position(markerLatLng).icon(
                        bitmap);
                baiduMap.addOverlay(deviceOptions);
            }
        }

    }

}
