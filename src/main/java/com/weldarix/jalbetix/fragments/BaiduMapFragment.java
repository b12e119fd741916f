/*
 * Shows tracked devices as markers on a Baidu map in one of two modes, chosen from the fragment
 * arguments. The overview mode draws one marker per device, can filter them by type and fits the
 * camera around them. The detail mode follows one device: it polls the server every three seconds,
 * collects pushed track positions and redraws a polyline trail every ten seconds. Toolbar clicks
 * zoom the map, locate the phone, measure distances, toggle the satellite and traffic layers,
 * call, share a snapshot or plan a driving route. The zoom, marker cache and track lists are
 * shared by these paths, and init must run before initData and any click handler.
 */
package com.weldarix.jalbetix.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.Toast;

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
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jalbetix.tools.Distence;
import com.jalbetix.tracker.R;
import com.jalbetix.tracker.component.CustomShareBoard;
import com.weldarix.android.common.task.BaseTask;
import com.weldarix.android.common.task.TaskHandler;
import com.weldarix.android.common.task.TaskResult;
import com.weldarix.jalbetix.activities.DeviceDetailFragmentActivity;
import com.weldarix.jalbetix.activities.GetUploadImageCoutListener;
import com.weldarix.jalbetix.activities.MainScreenActivity;
import com.weldarix.jalbetix.activities.onGetLocationLatlngListener;
import com.weldarix.jalbetix.beans.Device;
import com.weldarix.jalbetix.beans.DeviceSingle;
import com.weldarix.jalbetix.beans.Devices;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.data.DeviceJsonUtils;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 展示地图的fragment
@SuppressLint("ValidFragment")
public class BaiduMapFragment extends Fragment implements View.OnClickListener,
        DeviceTrackChangedListener, GetUploadImageCoutListener {
    public BaiduMap baiduMap; // 百度地图
    private MapView mapView;
    /**
     * Last status reported by the per-frame draw callback. It is null until the first frame and is
     * reset by setDataBaidu. The trail redraw uses zoom 19 while it is null and the remembered
     * zoom otherwise.
     */
    private MapStatus currentMapStatus;
    private Devices devices; // 设备列表信息
    /**
     * Set from the "isDetail" argument. It decides which buttons init shows, what initData draws,
     * and whether a marker tap opens the detail screen.
     */
    private boolean isDeviceDetailActivity = false; // 判定显示设备详情的地图
    private View layout_deviceButton;
    private Context mContext;
    private static final double ref = 111105.27282045991;
    private ImageView btn_device_car;
    private ImageView btn_device_person;
    private ImageView btn_device_pet;
    /**
     * Type filter. It is read from the "type" argument and set to 1, 3 or 2 by the filter buttons.
     * On refresh, 0 redraws through initData and any other value redraws that filter. In detail
     * mode, type 6 shows the bluetooth button and type 3 turns on the family-number check for the
     * phone button.
     */
    private int currentDeviceType;
    private String deviceSN;
    /**
     * Filled by DeviceListsTask with the server record whose SN equals deviceSN.
     * MyDeviceUnbindTask reads its family number, so that task depends on at least one successful
     * poll.
     */
    private Device device; // 单独设备
    private Device deviceDetail; // 从第一层传递平第二层界面需要展示的设备对象
    private List<Device> deviceList;
    private ArrayList<DeviceSingle> deviceSingles;
    /**
     * Shared descriptor. markAllDevice stores the last icon it generated here, and DeviceListsTask
     * reuses that icon for its own marker, falling back to a bundled drawable only while the field
     * is still null.
     */
    private BitmapDescriptor icon;
    /**
     * Per-type counters, raised each time markAllDevice adds a new marker. A zero count makes the
     * matching filter button open a store page instead of filtering the map.
     */
    private int carDeviceCount = 0;
    private int personDeviceCount = 0;
    private int petDeviceCount = 0;

    /**
     * Converted position of the polled device, set by DeviceListsTask before singleDeviceMode
     * becomes 1. markerOverlay centres on it and places its marker there once that mode is on.
     */
    private LatLng markerLatLng; // 跳转设备界面，设定根据SN号获得的单独设备的位置
    private Marker mLocationMarker; // 定位设备标志
    /**
     * Zero means no frame has been drawn yet; markerOverlay then falls back to level 16
     * (TRACK_ZOOM_LEVEL minus 3) instead of keeping the user's zoom.
     */
    private float zoomCurrent = 0; // 记录当前缩放级别

    /**
     * Markers keyed by device SN, so a repeated SN moves the existing marker instead of adding a
     * second one. It is cleared whenever the map is cleared, because clearing the map removes
     * those markers.
     */
    private Map<String, Marker> markerCache = new HashMap<String, Marker>();

    private MyApplication application;
    private List<Device> mlist;
    /**
     * Stays 0 until the first DeviceListsTask finds the SN. Once it is 1, refresh re-polls the
     * server instead of redrawing from the device list, and markerOverlay uses markerLatLng.
     */
    private int singleDeviceMode; // 为1时表示已通过SN号获取到单独设备

    boolean isRefreshAllDevice = false; // 判定刷新是否是所有设备刷新
    /**
     * Captured from the map target when refresh is tapped. markerOverlay uses it once and sets it
     * back to null, so later draws centre on the device again.
     */
    LatLng iRefreshLatLng = null; // 刷新设备时地图中心点

    private onGetLocationLatlngListener onLocationLatlngListener;

    /**
     * Replaced on every startDrawTrack after the previous timer is cancelled, so only one redraw
     * schedule runs at a time.
     */
    private Timer drawTrackTimer; // 绘制追踪轨迹的定时

    private String idd;
    /**
     * idd holds the stored user id as text, "-1" when none is saved. Together with the token, it
     * decides whether either background task calls the server at all.
     */
    private String token; // 获取网络数据必需的参数

    private static final int TRACK_ZOOM_LEVEL = 19; // 设备跟踪页面缩放级别
    private ProgressDialog dialog;
    private ImageButton m_ib_measure;
    private ImageButton m_ib_rs;
    private ImageButton m_ib_traffic;
    private TextView m_tv_distance;
    private ImageButton m_ib_phone;
    private ImageButton m_ib_share;
    private ImageButton m_ib_route;
    private ImageButton m_ib_bluetooth;

    /**
     * Kept index-aligned with tracks and listTime. onTrackChanged appends to and trims all four
     * lists together, and the trail redraw reads the last entry of each.
     */
    private List<String> m_list_locatetype = new ArrayList<String>();
    private List<String> m_list_speed = new ArrayList<String>();

    /**
     * Last phone location from currentLocation. getRoutePlan does nothing while this is null, so
     * route search needs one location fix first.
     */
    private LatLng localpoint;
    /**
     * Set only by a tap on the location button and reset when the view is created. The location
     * request made in onResume still places the marker, but it moves the camera only when this is
     * true.
     */
    private boolean m_locationBtnClicked = false;

    private BitmapUtils m_bitmapUtils = new BitmapUtils(this);

    /**
     * Toggle states of the measure, satellite and traffic tools. tools_selected copies all three
     * onto the buttons after each toggle.
     */
    private boolean m_bMeasure = false;
    private boolean m_bRs = false;
    private boolean m_bTraffic = false;

    /**
     * Points tapped while measuring, and the overlays drawn for them. Both are emptied together
     * when measuring is switched off.
     */
    private List<LatLng> measureList = new ArrayList<LatLng>();
    private List<Overlay> m_OverlayList = new ArrayList<Overlay>();

    private RouteLine route = null;
    /**
     * Reused across searches. getRoutePlan removes it from the map before each new search, and the
     * result listener refills it with the first driving route found.
     */
    private DrivingRouteOverlay routeOverlay = null;

    /**
     * Keeps the given context until onCreate replaces it with the host activity.
     */
    public BaiduMapFragment(Context context) {
        mContext = context;
    }

    // 系统重建fragment时使用
    public BaiduMapFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-read from the attached activity, so the no-argument constructor the system uses on
        // recreation still ends up with a context.
        mContext = getActivity();
        if (mlist == null) {
            mlist = new LinkedList<Device>();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the pushed-track listener registered in detail mode and removes the
        // three-second polling runnable. Without this, the runnable, which reposts itself, would
        // keep starting DeviceListsTask after the fragment is gone.
        MessageController.getInstance().setDeviceTrackChangedListener(null);
        if (runnable != null) {
            handler1.removeCallbacks(runnable);
        }
    }

    // onCreateView方法当中，接收从前一个界面传递过来的参数
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments: "sn" and "Points" name the followed device and the device list, "isDetail"
        // picks the mode, and "type" is the device type. Only detail mode reads "deviceDetail",
        // registers for pushed positions, loads the stored credentials and starts polling.
        Bundle bundle = getArguments();
        if (bundle != null) {
            deviceSN = bundle.getString("sn");
            devices = (Devices) bundle.getSerializable("Points");
            isDeviceDetailActivity = bundle.getBoolean("isDetail");
            currentDeviceType = bundle.getInt("type");
            Log.i("mapfragment", "detail=" + isDeviceDetailActivity);
            if (isDeviceDetailActivity) {
                deviceDetail = (Device) bundle.getSerializable("deviceDetail");
                MessageController.getInstance().setDeviceTrackChangedListener(this);
                SharedPreferences preferences = getActivity().getSharedPreferences(
                        "app", Context.MODE_PRIVATE);
                // A missing uid is stored as the string "-1", which both tasks treat as no user
                // and skip the request.
                idd = String.valueOf(preferences.getLong("uid", -1L));
                token = preferences.getString("utoken", "");
                // First poll after three seconds; the runnable then schedules itself every three
                // seconds.
                handler1.postDelayed(runnable, 3000);
            }
            if (deviceSN != null) {
                MyApplication application = ((MyApplication) getActivity()
                        .getApplication());
                application.getUser_2();
            }
        }
        View view = inflater.inflate(R.layout.baidumap_fragment, container,
                false);
        Log.i("mapfragment", mContext.getClass().getName());
        // Order matters: init obtains baiduMap from the MapView, and initData draws on it.
        init(view);
        initData();
        // 重置定位按钮状态
        m_locationBtnClicked = false;
        return view;
    }

    // 初始化View的各种数据信息
    private void init(View view) {
        layout_deviceButton = view.findViewById(R.id.layout_deviceButton);
        btn_device_car = (ImageView) view.findViewById(R.id.btn_device_car);
        btn_device_person = (ImageView) view
                .findViewById(R.id.btn_device_person);
        btn_device_pet = (ImageView) view.findViewById(R.id.btn_device_pet);
        m_tv_distance = (TextView) view.findViewById(R.id.txt_measure);
        m_ib_measure = (ImageButton) view.findViewById(R.id.map_measure);
        m_ib_rs = (ImageButton) view.findViewById(R.id.map_rs);
        m_ib_traffic = (ImageButton) view.findViewById(R.id.map_traffic);
        m_ib_phone = (ImageButton) view.findViewById(R.id.map_device_phone);
        m_ib_share = (ImageButton) view.findViewById(R.id.map_device_share);
        m_ib_route = (ImageButton) view.findViewById(R.id.map_device_route);
        m_ib_bluetooth = (ImageButton) view
                .findViewById(R.id.map_device_bluetooth);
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
        m_ib_route.setOnClickListener(this);
        m_ib_bluetooth.setOnClickListener(this);

        // One dialog instance is reused for every refresh.
        dialog = new ProgressDialog(getActivity());

        // 根据是否为设备详情地图，切换显示的按钮
        if (isDeviceDetailActivity) {
            layout_deviceButton.setVisibility(View.GONE);
            m_ib_share.setVisibility(View.GONE);
            m_ib_route.setVisibility(View.VISIBLE);
            // Only type 6 devices get the Bluetooth-settings shortcut, and only on the detail map.
            if (currentDeviceType == 6) {
                m_ib_bluetooth.setVisibility(View.VISIBLE);
            } else {
                m_ib_bluetooth.setVisibility(View.GONE);
            }
        } else {
            layout_deviceButton.setVisibility(View.VISIBLE);
            m_ib_share.setVisibility(View.VISIBLE);
            m_ib_route.setVisibility(View.GONE);
        }

        mapView = (MapView) view.findViewById(R.id.baidumapview);
        baiduMap = mapView.getMap();

        // 隐藏缩放按钮
        mapView.showZoomControls(false);
        // 设置地图缩放级别范围
        baiduMap.setMaxAndMinZoomLevel(19, 3);
        mapView.invalidate();
        // 每帧绘制时记录当前地图状态和缩放级别
        baiduMap.setOnMapDrawFrameCallback(new BaiduMap.OnMapDrawFrameCallback() {
            @Override
            public void onMapDrawFrame(GL10 gl, MapStatus status) {
                // Runs for each rendered frame, so zoomCurrent follows the user's last pinch or
                // button zoom. markerOverlay, markerOverlayy and the trail redraw reuse it to keep
                // that zoom.
                currentMapStatus = status;
                zoomCurrent = status.zoom;
            }
        });

        // In overview mode, a marker tap looks for the device whose SN equals the marker title;
        // markAllDevice stores the SN as the title. It then opens the detail screen with the
        // device's name, type, ownership flag, raw lat/lng pair, SN and the device itself. The
        // phone-location marker is titled with an address, so it normally matches no SN and the
        // tap does nothing.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Log.i("mapfragment", mContext.getClass().getName());
                if (!isDeviceDetailActivity) {
                    MobclickAgent.onEvent(mContext, "map_shebeitouxiang");
                    marker.getTitle();
                    Device destDevice = null;
                    if (devices != null) {
                        for (Device device : devices.devicesList) {
                            if (device.getSn().equals(marker.getTitle())) {
                                destDevice = device;
                                break;
                            }
                        }
                    }
                    if (destDevice != null) {
                        Intent intent = new Intent(getActivity(), DeviceDetailFragmentActivity.class);
                        double lat = destDevice.getLat();
                        double lng = destDevice.getLng();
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
                // Returning false leaves the map's default marker-click handling in place.
                return false;
            }
        });

        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent arg0) {
                // While measuring is on, each finger-down point is converted from screen to map
                // coordinates and appended. The first point gets a terminal marker. Every later
                // point adds a fresh polyline over all the points so far and recomputes the total
                // as the sum of the leg distances.
                if (m_bMeasure && arg0.getAction() == MotionEvent.ACTION_DOWN) {
                    Point point = new Point();
                    point.x = (int) arg0.getX();
                    point.y = (int) arg0.getY();
                    LatLng latLng = baiduMap.getProjection().fromScreenLocation(point);
                    measureList.add(latLng);
                    if (measureList.size() <= 1) {
                        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_track_terminal);
                        OverlayOptions option = new MarkerOptions().position(latLng).icon(icon).anchor(0.5f, 0.5f);
                        Overlay overlay = (baiduMap.addOverlay(option));
                        m_OverlayList.add(overlay);
                    } else {
                        OverlayOptions ooPolyline = new PolylineOptions().points(measureList).width(10).color(0xff849ac0);
                        Overlay overlay = baiduMap.addOverlay(ooPolyline);
                        m_OverlayList.add(overlay);
                        Distence dis = new Distence();
                        double dist = 0.0f;
                        for (int i = 1; i < measureList.size(); i++) {
                            LatLng Fst = measureList.get(i - 1);
                            LatLng Sec = measureList.get(i);
                            dist += dis.GetShortDistance(Fst.longitude, Fst.latitude, Sec.longitude, Sec.latitude);
                        }
                        // Totals above 1000 are shown in kilometres with two decimals, and smaller
                        // totals are cut to whole metres. Example: legs of 600 and 700 add to
                        // 1300, shown as "1.30" kilometres; a total of 950.8 shows as 950 metres.
                        String strDistance;
                        if (dist > 1000) {
                            DecimalFormat df = new DecimalFormat("###.00");
                            strDistance = df.format(dist / 1000) + "千米";
                        } else {
                            strDistance = (int) dist + "米";
                        }
                        m_tv_distance.setText("距离为" + strDistance);
                    }
                }
            }
        });
    }

    private void initData() {
        // The overview draws every device with no type filter (-1). The detail map draws only the
        // passed device and starts the timed trail redraw.
        if (!isDeviceDetailActivity) {
            markAllDevice(-1);
        } else {
            markerOverlay(deviceDetail);
            startDrawTrack();
        }
    }

    // 设置轨迹位置变化的回调
    public void setPositionChangedListener(
            onGetLocationLatlngListener onLocationLatlngListener1
    ) {
        this.onLocationLatlngListener = onLocationLatlngListener1;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the trail timer together with the view, because its handler draws on this view's
        // map.
        stopDrawTrack();
    }

    // 定位当前位置
    private void currentLocation() {
        // 创建LocationClient，传递定位的信息
        final LocationClient locationClient = new LocationClient(getActivity()
                .getApplication());
        // 配置设定的参数
        LocationClientOption option = new LocationClientOption();
        // 设定定位的坐标系
        option.setCoorType("bd09ll");
        // 设定定位的精度方式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 设定返回的坐标信息中是否返回地址精度
        option.setIsNeedAddress(true);
        // 设置发起定位请求的间隔时间
        option.setScanSpan(3000);
        // LocationClient设定参数
        locationClient.setLocOption(option);
        // 注册定位的返回事件
        locationClient.registerLocationListener(new BDLocationListener() {
            // 接受返回事件
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Each fix replaces the previous location marker instead of adding another.
                if (mLocationMarker != null) {
                    mLocationMarker.remove();
                }
                // bdLocation 获得定位之后返回的位置信息
                locationClient.stop();
                // The client is stopped as soon as the first fix arrives, so the three-second scan
                // span does not keep updates coming. The bd09ll setting means the coordinates go
                // on the map without conversion.
                localpoint = new LatLng(bdLocation.getLatitude(), bdLocation
                        .getLongitude());
                // 位置信息
                String mLocation = bdLocation.getAddrStr();
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                        .fromResource(R.drawable.jalbetix_baidumap_location_marker);
                OverlayOptions locationOption = new MarkerOptions().position(
                        localpoint).icon(bitmapDescriptor).title(mLocation)
                        .anchor(0.5f, 0.5f);
                mLocationMarker = (Marker) (baiduMap.addOverlay(locationOption));

                // Recentres at zoom 19 only after a tap on the location button; the request from
                // onResume leaves the view where it is.
                if (m_locationBtnClicked) {
                    baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(
                            localpoint, TRACK_ZOOM_LEVEL));
                }

            }
        });
        // 开启定位功能
        locationClient.start();
        // requestLocation is issued only when start() reports the client as running.
        if (locationClient.isStarted()) {
            locationClient.requestLocation();
        }
    }

    // type 设备的类别，当刷新数据，在一个单独的类别进行地图覆盖显示
    private void markAllDevice(int deviceType) {

        // Clearing the map removes every overlay, including the trail, route, measure and location
        // overlays. The cache is cleared with it, and each device marker below is rebuilt.
        baiduMap.clear();
        markerCache.clear();

        // 在地图中绑定设备的描点定位，显示心跳或定位显示的SN号对应设备的图标
        if (devices != null) {
            // 非刷新时隐藏已缓存的设备标记
            if (isRefreshAllDevice == false && markerCache != null
                    && markerCache.size() > 0) {
                for (Map.Entry<String, Marker> mapEntry : markerCache.entrySet()) {
                    mapEntry.getValue().setVisible(false);
                }
            }
            LatLngBounds.Builder builder = new LatLngBounds.Builder(); // 地图中心
            List<LatLng> devicePositions = new ArrayList<LatLng>();
            // A deviceType of 0 or less keeps every device. Any other value keeps only that type,
            // except that type 6 also passes the type-3 filter.
            for (Device device : devices.devicesList) {
                if (deviceType <= 0) {
                    // 添加所有设备类型的覆盖物
                } else {
                    if (device.getType() != deviceType
                            && !(deviceType == 3 && device.getType() == 6)) // 只对某一类设备进行覆盖
                        continue;
                }
                // Device coordinates are stored raw and are converted per device according to its
                // mode before placement.
                LatLng markerLatLng = BaiduConvertUtils.convertFromGPS(new LatLng(
                                device.getLat(), device.getLng()), device.getMode()
                );

                // 取出当前SN号的设备
                Marker marker = markerCache.get(device.getSn());
                // A marker is added only when an icon can be generated. The type counters below
                // still count the device even when no marker was built.
                if (marker == null) {
                    icon = getIconBitmap(device);
                    if (icon != null) {
                        OverlayOptions option = new MarkerOptions()
                                .position(markerLatLng)
                                .icon(icon)
                                .title(device.getSn());
                        markerCache.put(device.getSn(),
                                (Marker) baiduMap.addOverlay(option));
                    }
                    // Type 1 counts as car, types 3 and 6 as person, and type 2 as pet; any other
                    // type is drawn but counted nowhere.
                    if (device.getType() == 1) {
                        carDeviceCount = carDeviceCount + 1;
                    } else if (device.getType() == 3
                            || device.getType() == 6) {
                        personDeviceCount = personDeviceCount + 1;
                    } else if (device.getType() == 2) {
                        petDeviceCount = petDeviceCount + 1;
                    }

                } else {
                    // Reached only when the same SN occurs again in this pass, because the cache
                    // was just cleared; the existing marker moves to the later position.
                    marker.setVisible(true);
                    marker.setPosition(markerLatLng);
                }

                // 加入地图范围计算
                builder.include(markerLatLng);
                devicePositions.add(markerLatLng);
            }
            // Several positions go through setZoomLevel to fit their spread. A single position is
            // centred at zoom 19 in overview mode, or at the remembered zoom in detail mode.
            if (devices.devicesList.size() > 0) {
                // 根据覆盖物的位置计算地图中心和缩放级别
                LatLngBounds latLngBounds = builder.build();
                LatLng latLng = latLngBounds.getCenter();
                if (devicePositions.size() > 1) {
                    setZoomLevel(devicePositions, latLng);
                } else if (devicePositions.size() == 1) {
                    if (isDeviceDetailActivity) {
                        baiduMap.animateMapStatus(MapStatusUpdateFactory
                                .newLatLngZoom(latLng, zoomCurrent));
                    } else {
                        baiduMap.animateMapStatus(MapStatusUpdateFactory
                                .newLatLngZoom(latLng, TRACK_ZOOM_LEVEL));
                    }
                }
            }
        }
    }

    // 地图设备的覆盖图层
    private void markerOverlay(Device device) {
        // Moves the camera first, then adds the marker. Before any frame (zoom 0) it uses level
        // 16; otherwise it keeps the user's zoom. The centre is markerLatLng in single-device mode
        // and the device's converted position otherwise. Right after a refresh outside
        // single-device mode, the captured iRefreshLatLng is used once and then cleared.
        if (device == null)
            return;
        // 获取设备图标
        BitmapDescriptor icon = getIconBitmap(device);
        if (zoomCurrent <= 0) {
            if (singleDeviceMode == 1) {
                baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(
                        markerLatLng, TRACK_ZOOM_LEVEL - 3));
            } else {
                baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(BaiduConvertUtils
                        .convertFromGPS(new LatLng(device.getLat(), device
                                .getLng()), device.getMode()), TRACK_ZOOM_LEVEL - 3));
            }
        } else {
            if (iRefreshLatLng == null) {
                if (singleDeviceMode == 1) {
                    baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(
                            markerLatLng,
                            zoomCurrent));
                } else {
                    baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(BaiduConvertUtils
                            .convertFromGPS(new LatLng(device.getLat(), device.getLng()
                                    ), device.getMode()), zoomCurrent
                    ));
                }
            } else {
                if (singleDeviceMode == 1) {
                    baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(
                            markerLatLng,
                            zoomCurrent));
                } else {
                    baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(iRefreshLatLng,
                            zoomCurrent
                    ));
                    iRefreshLatLng = null;
                }
            }
        }

        // The marker position follows the same choice as the camera. A device whose icon cannot be
        // generated falls back to the car drawable.
        if (singleDeviceMode == 1) {
            if (icon != null) {
                OverlayOptions option = new MarkerOptions()
                        .position(markerLatLng)
                        .icon(icon)
                        .title(device.getSn());
                baiduMap.addOverlay(option);
            } else {
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                        .fromResource(R.drawable.car);
                OverlayOptions option = new MarkerOptions()
                        .position(markerLatLng)
                        .icon(bitmapDescriptor)
                        .title(device.getSn());
                baiduMap.addOverlay(option);
            }
        } else {
            BitmapDescriptor bitmapDescriptor = null;
            LatLng currenLatLng = BaiduConvertUtils.convertFromGPS(new LatLng(
                    device.getLat(), device.getLng()), device.getMode());
            if (icon != null) {
                OverlayOptions option = new MarkerOptions()
                        .position(currenLatLng)
                        .icon(icon)
                        .title(device.getSn());
                baiduMap.addOverlay(option);
            } else {
                bitmapDescriptor = BitmapDescriptorFactory
                        .fromResource(R.drawable.car);
                OverlayOptions option = new MarkerOptions()
                        .position(currenLatLng)
                        .icon(bitmapDescriptor)
                        .title(device.getSn());
                baiduMap.addOverlay(option);
            }
        }

    }

    private void markerOverlayy(Device device) {
        // Used after each successful poll. It always centres on the device's converted position at
        // the current zoom and adds a marker titled with the SN, using the car drawable when no
        // icon can be built.
        if (device == null)
            return;
        // 获取设备图标
        BitmapDescriptor icon = getIconBitmap(device);

        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(BaiduConvertUtils
                .convertFromGPS(new LatLng(device.getLat(), device.getLng()
                ), device.getMode()), zoomCurrent));

        BitmapDescriptor bitmapDescriptor = null;
        LatLng currenLatLng = BaiduConvertUtils.convertFromGPS(new LatLng(
                device.getLat(), device.getLng()), device.getMode());
        if (icon != null) {
            OverlayOptions option = new MarkerOptions()
                    .position(currenLatLng)
                    .icon(icon)
                    .title(device.getSn());
            baiduMap.addOverlay(option);
        } else {
            bitmapDescriptor = BitmapDescriptorFactory
                    .fromResource(R.drawable.car);
            OverlayOptions option = new MarkerOptions()
                    .position(currenLatLng)
                    .icon(bitmapDescriptor)
                    .title(device.getSn());
            baiduMap.addOverlay(option);
        }

    }

    /**
     * Writes nothing to the bundle and does not call the superclass, so no state of this fragment
     * is saved here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    // 通过传递的设备，获得设备图片的BitmapDescriptor对象
    private BitmapDescriptor getIconBitmap(Device device) {
        // Types 1, 2, 3, 6, 7 and 8 get an icon rendered from the view that BitmapUtils builds for
        // the device. Any other type, or a null view, returns null; callers then skip the marker
        // or use a default drawable.
        BitmapDescriptor icon = null;
        int deviceType = device.getType();
        if (deviceType == 1) {
            View view = m_bitmapUtils.getView(device, mContext);
            if (view != null) {
                icon = BitmapDescriptorFactory.fromView(view);
            }
        } else if (deviceType == 3 || deviceType == 6 || deviceType == 7
                || deviceType == 8) {
            View view = m_bitmapUtils.getView(device, mContext);
            if (view != null) {
                icon = BitmapDescriptorFactory.fromView(view);
            }
        } else if (deviceType == 2) {
            View view = m_bitmapUtils.getView(device, mContext);
            if (view != null) {
                icon = BitmapDescriptorFactory.fromView(view);
            }
        }
        return icon;
    }

    private void setZoomLevel(final List<LatLng> devicePositions, LatLng latLng
    ) {
        // Sorts the positions by latitude, then by longitude, to get each span (largest minus
        // smallest). It maps each span to a zoom, keeps the smaller zoom so both spans fit, and
        // backs off half a level when the result stays at or above the map minimum. Example: spans
        // of 0.1 and 0.5 give 13.3 and 11.3; 11.3 is kept and 10.8 is applied. The caller's list
        // is reordered in place.
        Collections.sort(devicePositions, new Comparator<LatLng>() {
            @Override
            public int compare(LatLng latLng1, LatLng latLng2) {
                return Double.compare(latLng1.latitude, latLng2.latitude);
            }
        });
        double positionLat = devicePositions.get(devicePositions.size() - 1).latitude
                - devicePositions.get(0).latitude;
        double mapZoomLat = 0;
        mapZoomLat = getMapZoom(positionLat, mapZoomLat
        );
        Collections.sort(devicePositions, new Comparator<LatLng>() {

            @Override
            public int compare(LatLng latLng1, LatLng latLng2) {
                return Double.compare(latLng1.longitude, latLng2.longitude);
            }
        });
        double positionLng = devicePositions.get(devicePositions.size() - 1).longitude
                - devicePositions.get(0).longitude;
        double mapZoom = 0;
        mapZoom = getMapZoom(positionLng, mapZoom);

        System.out.println("距离--->等级" + mapZoom + "等级lat-->" + mapZoomLat
                + "最大的-->"
                + devicePositions.get(devicePositions.size() - 1).longitude
                + "最小的-->" + devicePositions.get(0).longitude + "距离-->"
                + positionLng + "---->lat各个数值,最大的"
                + devicePositions.get(devicePositions.size() - 1).latitude
                + ",最小的" + devicePositions.get(0).latitude + "lat距离"
                + positionLat

        );

        // 取经纬度两个方向中较小的缩放级别
        if ((mapZoom - mapZoomLat) > 0) {
            mapZoom = mapZoomLat;
        }
        // The double is turned into a float by way of its string form.
        float zoom = Float.valueOf(String.valueOf(mapZoom));
        // With the minimum set to 3 in init, the half-level back-off is skipped only for zooms
        // below 3.5.
        if ((zoom - 0.5) >= baiduMap
                .getMinZoomLevel()) {
            zoom = (float) (zoom - 0.5);
        }
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng,
                zoom));
    }

    // 设置缩放对应的等级
    private double getMapZoom(double positionLng, double zoom
    ) {

        // Maps a span in degrees to a zoom through a descending ladder of thresholds, so wider
        // spans give lower zooms. For each threshold there is one case for a span lying strictly
        // between it and the next larger threshold, and one for a span exactly equal to it.
        // Example: 0.5 lies between 0.34898 and 0.51316 and gives 11.3. The zoom parameter is only
        // overwritten, never read.
        if ((positionLng - 101.978624) > 0
                && (157.357946 - positionLng) > 0) {
            zoom = (double) 3.4;
        } else if ((positionLng - 101.978624) == 0) {
            zoom = (double) 3.0;
        } else if ((157.357946 - positionLng) == 0) {
            zoom = (double) 3.5;
        } else if ((positionLng - 68.85179300000001) > 0
                && (101.978624 - positionLng) > 0) {
            zoom = (double) 3.8;
        } else if ((positionLng - 68.85179300000001) == 0) {
            zoom = (double) 4.0;
        } else if ((positionLng - 45.57570999999999) > 0
                && (68.85179300000001 - positionLng) > 0) {
            zoom = (double) 4.2;
        } else if ((positionLng - 45.57570999999999) == 0) {
            zoom = (double) 4.5;
        } else if ((positionLng - 33.09146899999999) > 0
                && (45.57570999999999 - positionLng) > 0) {
            zoom = (double) 4.7;
        } else if ((33.09146899999999 - positionLng) == 0) {
            zoom = (double) 5.0;
        } else if ((positionLng - 22.843433000000005) > 0
                && (33.09146899999999 - positionLng) > 0) {
            zoom = (double) 5.2;
        } else if ((22.843433000000005 - positionLng) == 0) {
            zoom = (double) 5.58;
        } else if ((positionLng - 16.954914000000002) > 0
                && (22.843433000000005 - positionLng) > 0) {
            zoom = (double) 5.8;
        } else if ((positionLng - 16.954914000000002) == 0) {
            zoom = (double) 6.0;
        } else if ((positionLng - 12.061431999999996) > 0
                && (16.954914000000002 - positionLng) > 0) {
            zoom = (double) 6.3;
        } else if ((positionLng - 12.061431999999996) == 0) {
            zoom = (double) 6.5;
        } else if ((positionLng - 6.988664) > 0
                && (12.061431999999996 - positionLng) > 0) {
            zoom = (double) 6.8;
        } else if ((positionLng - 6.988664) == 0) {
            zoom = (double) 7.1;
        } else if ((positionLng - 5.388917000000006) > 0
                && (6.988664 - positionLng) > 0) {
            zoom = (double) 7.3;
        } else if ((positionLng - 5.388917000000006) == 0) {
            zoom = (double) 7.6;
        } else if ((positionLng - 4.191108) > 0
                && (5.388917000000006 - positionLng) > 0) {
            zoom = (double) 7.8;
        } else if ((positionLng - 4.191108) == 0) {
            zoom = (double) 8;
        } else if ((positionLng - 2.668730999999994) > 0
                && (4.191108 - positionLng) > 0) {
            zoom = (double) 8.3;
        } else if ((positionLng - 2.668730999999994) == 0) {
            zoom = (double) 8.5;
        } else if ((positionLng - 1.950437000000008) > 0
                && (2.668730999999994 - positionLng) > 0) {
            zoom = (double) 8.7;
        } else if ((positionLng - 1.950437000000008) == 0) {
            zoom = (double) 9.1;
        } else if ((positionLng - 1.345995000000002) > 0
                && (1.950437000000008 - positionLng) > 0) {
            zoom = (double) 9.3;
        } else if ((positionLng - 1.345995000000002) == 0) {
            zoom = (double) 9.54;
        } else if ((positionLng - 0.8782190000000014) > 0
                && (1.345995000000002 - positionLng) > 0) {
            zoom = (double) 9.7;
        } else if ((positionLng - 0.8782190000000014) == 0) {
            zoom = (double) 10.1;
        } else if ((positionLng - 0.7253549999999933) > 0
                && (0.8782190000000014 - positionLng) > 0) {
            zoom = (double) 10.3;
        } else if ((positionLng - 0.7253549999999933) == 0) {
            zoom = (double) 10.5;
        } else if ((positionLng - 0.5131569999999925) > 0
                && (0.7253549999999933 - positionLng) > 0) {
            zoom = (double) 10.8;
        } else if ((positionLng - 0.5131569999999925) == 0) {
            zoom = (double) 11.0;
        } else if ((positionLng - 0.34898300000000404) > 0
                && (0.5131569999999925 - positionLng) > 0) {
            zoom = (double) 11.3;
        } else if ((positionLng - 0.34898300000000404) == 0) {
            zoom = (double) 11.58;
        } else if ((positionLng - 0.2916831000000002) > 0
                && (0.34898300000000404 - positionLng) > 0) {
            zoom = (double) 11.7;
        } else if ((positionLng - 0.2916831000000002) == 0) {
            zoom = (double) 11.98;
        } else if ((positionLng - 0.19410599999999079) > 0
                && (0.2916831000000002 - positionLng) > 0) {
            zoom = (double) 12.3;
        } else if ((positionLng - 0.19410599999999079) == 0) {
            zoom = (double) 12.5;
        } else if ((positionLng - 0.13521299999999314) > 0
                && (0.19410599999999079 - positionLng) > 0) {
            zoom = (double) 12.7;
        } else if ((positionLng - 0.13521299999999314) == 0) {
            zoom = (double) 12.97;
        } else if ((positionLng - 0.09123199999999088) > 0
                && (0.13521299999999314 - positionLng) > 0) {
            zoom = (double) 13.3;
        } else if ((positionLng - 0.09123199999999088) == 0) {
            zoom = (double) 13.5;
        } else if ((positionLng - 0.06767899999999827) > 0
                && (0.09123199999999088 - positionLng) > 0) {
            zoom = (double) 13.7;
        } else if ((positionLng - 0.06767899999999827) == 0) {
            zoom = (double) 14.0;
        } else if ((positionLng - 0.04522000000000048) > 0
                && (0.06767899999999827 - positionLng) > 0) {
            zoom = (double) 14.3;
        } else if ((positionLng - 0.04522000000000048) == 0) {
            zoom = (double) 14.5;
        } else if ((positionLng - 0.030506000000002587) > 0
                && (0.04522000000000048 - positionLng) > 0) {
            zoom = (double) 14.7;
        } else if ((positionLng - 0.030506000000002587) == 0) {
            zoom = (double) 15.1;
        } else if ((positionLng - 0.023552999999992608) > 0
                && (0.030506000000002587 - positionLng) > 0) {
            zoom = (double) 15.3;
        } else if ((positionLng - 0.023552999999992608) == 0) {
            zoom = (double) 15.5;
        } else if ((positionLng - 0.01696900000000312) > 0
                && (0.023552999999992608 - positionLng) > 0) {
            zoom = (double) 15.7;
        } else if ((positionLng - 0.01696900000000312) == 0) {
            zoom = (double) 16.0;
        } else if ((positionLng - 0.011364000000000374) > 0
                && (0.01696900000000312 - positionLng) > 0) {
            zoom = (double) 16.3;
        } else if ((positionLng - 0.011364000000000374) == 0) {
            zoom = (double) 16.5;
        } else if ((positionLng - 0.008183000000002494) > 0
                && (0.011364000000000374 - positionLng) > 0) {
            zoom = (double) 16.8;
        } else if ((positionLng - 0.008183000000002494) == 0) {
            zoom = (double) 17.0;
        } else if ((positionLng - 0.005722000000005778) > 0
                && (0.008183000000002494 - positionLng) > 0) {
            zoom = (double) 17.3;
        } else if ((positionLng - 0.005722000000005778) == 0) {
            zoom = (double) 17.5;
        } else if ((positionLng - 0.0041060000000072705) > 0
                && (0.005722000000005778 - positionLng) > 0) {
            zoom = (double) 17.7;
        } else if ((positionLng - 0.0041060000000072705) == 0) {
            zoom = (double) 18.0;
        } else if ((positionLng - 0.002793999999994412) > 0
                && (0.0041060000000072705 - positionLng) > 0) {
            zoom = (double) 18.3;
        } else if ((positionLng - 0.002793999999994412) == 0) {
            zoom = (double) 18.5;
        } else if ((positionLng - 0.0020489999999995234) > 0
                && (0.002793999999994412 - positionLng) > 0) {
            zoom = (double) 18.7;
        } else if ((positionLng - 0.0020489999999995234) == 0) {
            zoom = (double) 19.0;
        } else if ((positionLng) < 0.0020489999999995234) {
            zoom = (double) 19.0;
        } else {
            // Reached by spans of 157.357946 or more, or NaN, since no earlier test holds for
            // them.
            zoom = 11.3;
        }
        return zoom;
    }

    // 地图界面按钮点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.map_toBig: // 放大
                MobclickAgent.onEvent(mContext, "map_fangda");
                // Each zoom button animates one level; the frame callback then stores the new
                // level in zoomCurrent.
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
                break;
            case R.id.map_toSmall: // 缩小
                MobclickAgent.onEvent(mContext, "map_suoxiao");
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
                break;
            case R.id.map_location: // 定位
                MobclickAgent.onEvent(mContext, "map_dingwei");
                // Set before the request so the location callback knows to recentre on the fix.
                m_locationBtnClicked = true;
                currentLocation();
                break;
            case R.id.btn_device_car: // 车用户
                MobclickAgent.onEvent(mContext, "map_che");
                // With no device of this type counted, the button opens the store page for that
                // type instead of filtering the map.
                if (carDeviceCount == 0) {
                    openStore(1);
                } else {
                    // Remembered so that a later refresh redraws the same filter.
                    currentDeviceType = 1;
                    markAllDevice(1);
                    // select takes its flags in the order pet, person, car.
                    select(false, false, true);
                }

                break;
            case R.id.btn_device_person: // 成人
                MobclickAgent.onEvent(mContext, "map_ren");
                if (personDeviceCount == 0) {
                    openStore(3);
                } else {
                    currentDeviceType = 3;
                    markAllDevice(3);
                    select(false, true, false);
                }
                break;
            case R.id.btn_device_pet: // 宠物
                MobclickAgent.onEvent(mContext, "map_chong");
                if (petDeviceCount == 0) {
                    openStore(2);
                } else {
                    currentDeviceType = 2;
                    markAllDevice(2);
                    select(true, false, false);
                }
                break;
            case R.id.map_device_refresh:
                // Refresh captures the current zoom and centre so that the redraw can keep the
                // user's view; markerOverlay uses the centre once.
                isRefreshAllDevice = true;
                MobclickAgent.onEvent(mContext, "map_shuaxin");
                zoomCurrent = baiduMap.getMapStatus().zoom;
                iRefreshLatLng = baiduMap.getMapStatus().target;
                // 更新地图定位的位置提示
                dialog.setMessage("正在刷新地图...");
                // The dialog is dismissed 200 ms later from the timer, whether or not the reload
                // has finished.
                dialog.show();
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {

                    @Override
                    public void run() {
                        dialog.dismiss();
                        timer.cancel();
                    }
                };
                timer.schedule(task, 200);
                // After a successful poll, refresh polls the server again. Otherwise type 0
                // redraws through initData and, on the main screen, asks the parent to reload the
                // markers. Any other type redraws that filter from the devices already held.
                if (singleDeviceMode == 1) {
                    DeviceListsTask task2 = new DeviceListsTask();
                    task2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    if (currentDeviceType == 0) {
                        initData();
                        // 首页地图: 重新从服务器加载设备
                        if (getParentFragment() instanceof MainScreenActivity) {
                            ((MainScreenActivity) getParentFragment()).loadMapMarker();
                        }
                    } else {
                        markAllDevice(currentDeviceType);
                    }
                }
                break;
            case R.id.map_measure:
                MobclickAgent.onEvent(mContext, "map_ceju");
                // Turning measuring off removes all measure overlays and resets the points and the
                // label. Turning it on only sets the flag; the touch listener then starts
                // collecting points.
                if (m_bMeasure) {
                    for (int i = 0; i < m_OverlayList.size(); i++) {
                        m_OverlayList.get(i).remove();
                    }
                    m_OverlayList.clear();
                    measureList.clear();
                    m_tv_distance.setText("");
                    m_bMeasure = false;
                } else
                    m_bMeasure = true;
                tools_selected(m_bMeasure, m_bRs, m_bTraffic);
                break;
            case R.id.map_rs:
                MobclickAgent.onEvent(mContext, "map_weixing");
                // Each tool toggles between two states, then the selected state of all three tool
                // buttons is refreshed.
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
                if (m_bTraffic) {
                    baiduMap.setTrafficEnabled(false);
                    m_bTraffic = false;
                } else {
                    baiduMap.setTrafficEnabled(true);
                    m_bTraffic = true;
                }
                tools_selected(m_bMeasure, m_bRs, m_bTraffic);
                break;
            case R.id.map_device_phone:
                // Nothing happens without a detail device.
                if (deviceDetail != null) {
                    final String t808 = "T808_STUDENT";
                    // T808_STUDENT hardware sends the device's family number to the server through
                    // MyDeviceUnbindTask. Other hardware dials the device's own number with
                    // ACTION_CALL, which needs the call-phone permission.
                    if (deviceDetail.getHardware().equals(t808)) {
                        MyDeviceUnbindTask task1 = new MyDeviceUnbindTask(null);
                        task1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        MobclickAgent.onEvent(mContext, "trackpage_dianhua");
                        if (deviceDetail != null) {
                            if (deviceDetail.getPhone() != null) {
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                Uri data = Uri.parse("tel://"
                                        + deviceDetail.getPhone());
                                intent.setData(data);
                                startActivity(intent);
                            }
                        }
                    }
                }

                break;
            case R.id.map_device_share:
                MobclickAgent.onEvent(mContext, "map_fenxiang");
                postShare();
                break;
            case R.id.map_device_route:
                getRoutePlan();
                break;
            case R.id.map_device_bluetooth:
                // Opens the system Bluetooth settings screen.
                Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intent);
                break;
        }
    }

    private void select(boolean isPet, boolean isPersion, boolean isCar) {
        // Marks at most one filter button as selected; onResume passes all false to clear the
        // selection.
        btn_device_person.setSelected(isPersion);
        btn_device_pet.setSelected(isPet);
        btn_device_car.setSelected(isCar);
    }

    private void tools_selected(boolean isMeasure, boolean isRs,
                                boolean isTraffic) {
        m_ib_measure.setSelected(isMeasure);
        m_ib_rs.setSelected(isRs);
        m_ib_traffic.setSelected(isTraffic);
    }

    private void openStore(int deviceType) {
        // Each device type has its own store page: type 3 and type 2 have their own pages, and
        // every other type gets the default page. The page opens through a VIEW intent.
        String url = "http://wap.koudaitong.com/v2/showcase/goods?alias=cv0mad7r&showsku=true";
        if (deviceType == 3) {
            url = "http://wap.koudaitong.com/v2/goods/g8lqki70";
        } else if (deviceType == 2) {
            url = "http://detail.koudaitong.com/show/goods?alias=g8lqki70&v2/goods/g8lqki7";
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }

    private void getRoutePlan() {
        // Starts an asynchronous driving search from the phone's last fix to the first device in
        // devices, whose coordinates are converted from raw. The result arrives in
        // getRoutePlanResultListener, and the old route overlay is removed first.
        if (route != null) {
            route = null;
        }

        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
        }

        // Without a location fix, no search is started.
        if (localpoint != null) {
            LatLng endLatLng = BaiduConvertUtils.convertFromGPS(new LatLng(devices.devicesList.get(0).getLat(), devices.devicesList.get(0).getLng()), devices.devicesList.get(0).getMode());
            PlanNode stNode = PlanNode.withLocation(localpoint);
            PlanNode enNode = PlanNode.withLocation(endLatLng);
            RoutePlanSearch mSearch = RoutePlanSearch
                    .newInstance();
            mSearch.setOnGetRoutePlanResultListener(getRoutePlanResultListener);
            mSearch
                    .drivingSearch(new DrivingRoutePlanOption().from(stNode)
                            .to(enNode));
        }
    }

    /**
     * Runs the three-second polling runnable on the main thread.
     */
    Handler handler1 = new Handler();
    /**
     * Created on the main thread, so the redraw posted from drawTrackTimer runs there. It clears
     * the map and centres on the newest point at zoom 19 before any frame, or at the remembered
     * zoom after one. It then draws the trail, a start marker on the first point and a
     * bottom-anchored current marker on the last.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            baiduMap.clear();
            List<LatLng> tracks = getTracks();
            if (currentMapStatus == null) {
                baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(
                        tracks.get(tracks.size() - 1), 19));
            } else {
                baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(
                        tracks.get(tracks.size() - 1), zoomCurrent));
            }
            OverlayOptions ooPolyline = new PolylineOptions().points(tracks)
                    .width(10).color(0xff849ac0);
            baiduMap.addOverlay(ooPolyline);
            OverlayOptions startPosition = new MarkerOptions()
                    .position(tracks.get(0)).icon(startPositionIcon).title(
                            "起点");
            baiduMap.addOverlay(startPosition);
            OverlayOptions currentPosition = new MarkerOptions()
                    .position(tracks.get(tracks.size() - 1)).icon(currentPositionIcon)
                    .title("当前").anchor(0.5f, 1.0f);
            baiduMap.addOverlay(currentPosition);

            // Reports the newest point with its receive time, locate type and speed. The same
            // index works in listTime because onTrackChanged keeps all four lists the same length.
            if (onLocationLatlngListener != null) {
                onLocationLatlngListener.getResult(tracks.get(tracks.size() - 1), listTime.get(tracks.size() - 1), m_list_locatetype.get(m_list_locatetype.size() - 1), m_list_speed.get(m_list_speed.size() - 1));
            }
        }
    };

    /**
     * Each run starts a DeviceListsTask and reposts itself, so polling continues until onDestroy
     * removes the runnable.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // 每隔三秒刷新一次设备信息
            new DeviceListsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            handler1.postDelayed(this, 3000);
        }
    };

    /**
     * Only driving results are handled; the walking and transit callbacks do nothing.
     */
    OnGetRoutePlanResultListener getRoutePlanResultListener = new OnGetRoutePlanResultListener() {

        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult arg0) {
        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult arg0) {
            // A null result or any error leaves the map unchanged.
            if (arg0 == null
                    || arg0.error != SearchResult.ERRORNO.NO_ERROR
                    || arg0.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                return;
            }
            if (arg0.error == SearchResult.ERRORNO.NO_ERROR) {
                // Only the first returned route is drawn, and the overlay then zooms the camera to
                // fit it.
                DrivingRouteLine route = arg0.getRouteLines().get(0);

                if (routeOverlay == null) {
                    routeOverlay = new DrivingRouteOverlay(baiduMap);
                }
                routeOverlay.setData(route);
                routeOverlay.addToMap();
                routeOverlay.zoomToSpan();
            }
        }
    };

    /**
     * Converted track points in arrival order, held to at most 501 entries by onTrackChanged.
     */
    private List<LatLng> tracks = new ArrayList<LatLng>();
    private List<Long> listTime = new ArrayList<Long>();

    /**
     * Returns the live list itself; the synchronized keyword covers only fetching the reference.
     */
    private synchronized List<LatLng> getTracks() {
        return tracks;
    }

    /**
     * Start-of-trail marker loaded from the app assets. The current-position icon starts as the
     * car drawable and may be swapped in startDrawTrack.
     */
    private BitmapDescriptor startPositionIcon = BitmapDescriptorFactory
            .fromAsset("Icon_start.png");

    private BitmapDescriptor currentPositionIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.car);

    @Override
    public void onTrackChanged(List<PositionMessage> positions) {

        System.out.println("百度地图获取到了位置变化的数据------>");

        // Positions for other SNs are skipped. Each matching position is converted by its locate
        // type and appended to the four parallel lists. Nothing is drawn here; the timer redraws
        // later.
        if (positions != null) {
            for (PositionMessage msg : positions) {
                if (msg.sn.equals(deviceSN) == false) {
                    System.out.println("不是当前的设备，走你---->");
                    continue;
                }
                LatLng p = BaiduConvertUtils.convertFromGPS(new LatLng(msg.lat,
                        msg.lng), msg.locateType);
                long receiveTime = msg.receiveTime;
                System.out.println("受到的轨迹点---->" + "lat=" + p.latitude + " lng="
                        + p.longitude);
                // Once tracks holds more than 500 points, the oldest entry of every list is
                // dropped before appending, so the lists stay aligned and grow to at most 501
                // entries.
                if (getTracks().size() > 500) {
                    getTracks().remove(0);
                    listTime.remove(0);
                    m_list_locatetype.remove(0);
                    m_list_speed.remove(0);
                }
                getTracks().add(p);
                listTime.add(receiveTime);
                m_list_locatetype.add(msg.locateType);
                m_list_speed.add(msg.speed);
            }
        }
    }

    private void startDrawTrack() {
        // Cancels any earlier schedule so that two timers never redraw at once.
        if (drawTrackTimer != null) {
            drawTrackTimer.cancel();
        }
        // The current-position marker uses the same icon as the device instead of the default car
        // drawable. If getIconBitmap returns null, the default is kept.
        if (deviceDetail != null) {
            BitmapDescriptor detailIcon = getIconBitmap(deviceDetail);
            if (detailIcon != null) {
                currentPositionIcon = detailIcon;
            }
        }
        System.out.println("开始绘制追踪的轨迹---->");
        // First tick after 3 seconds, then every 10 seconds.
        drawTrackTimer = new Timer();
        drawTrackTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Redraws only with 2 to 10000 points, since a polyline needs at least two points.
                if (tracks.size() >= 2 && tracks.size() <= 10000) {
                    handler.sendEmptyMessage(1);
                }
            }
        }, 3000, 10000);
    }

    private void stopDrawTrack() {
        System.out.println("停止绘制追踪的轨迹---->");
        // Does nothing when no timer was started.
        if (drawTrackTimer != null)
            drawTrackTimer.cancel();
    }

    // 接收百度地图的设备信息
    public void setDataBaidu(Devices baiduDevices,
                             boolean isDeviceDetail) {
        // Replaces the device list and redraws every type. Clearing currentMapStatus makes the
        // next trail redraw use zoom 19 until a frame is drawn again.
        this.devices = baiduDevices;
        currentMapStatus = null;
        markAllDevice(-1);
    }

    // 设置地图中心点
    public void setMapcenter(LatLng latLng) {
        // Moves the centre without animation and keeps the current zoom.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume the map can be dragged again, a fresh phone location is requested, and
        // the filter selection is cleared. The new location recentres the map only if the location
        // button was tapped since the view was created.
        baiduMap.getUiSettings().setScrollGesturesEnabled(true);
        currentLocation();
        select(false, false, false);

    }


    @Override
    public void getloadImageCout(int number) {
        // Once the count equals the number of devices, every device is redrawn, so each marker is
        // rebuilt through getIconBitmap.
        if (number == devices.devicesList.size()) {
            markAllDevice(-1);
        }
    }

    // 截取地图并分享
    public void postShare() {
        // The snapshot arrives asynchronously. In the callback, the map image and the QR-code
        // drawable are combined through ScreenShotTools and saved to a fixed file on external
        // storage. The share board opens only if saving succeeded.
        baiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {

            @Override
            public void onSnapshotReady(Bitmap arg0) {
                // 地图截图与二维码合成后保存
                InputStream is = mContext.getResources().openRawResource(
                        R.drawable.qr_code);
                Bitmap bmp = BitmapFactory.decodeStream(is);
                try {
                    // The raw resource stream is closed once decoded; a failure on close is only
                    // logged.
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                boolean bSave = ScreenShotTools.savePic(
                        ScreenShotTools.add2Bitmap(arg0, bmp), "sdcard/xx.png");
                if (bSave) {
                    CustomShareBoard board = new CustomShareBoard(getActivity());
                    board.showAtLocation(getActivity().getWindow()
                            .getDecorView(), Gravity.BOTTOM, 0, 0);
                }
            }
        });
    }

    /**
     * Polls the server for the followed device. The response is searched for the record whose SN
     * equals deviceSN. That record sets the phone button's visibility, redraws the map with that
     * device alone and switches to single-device mode.
     */
    public class DeviceListsTask extends AsyncTask<Void, Void, JSONObject> {
        private JSONObject object = null;

        @Override
        protected JSONObject doInBackground(Void... params) {
            // A user id of "-1" or a null token skips the request, and null is returned, so
            // onPostExecute does nothing.
            if (idd.equals("-1") || token == null) {
            } else {
                object = ClientAPI
                        .getDevice(idd, token, "-1", "-1", deviceSN);
            }
            return object;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            System.out.println("------我是设备列表" + result);
            if (result != null) {
                List<Device> devicesListInfo = DeviceJsonUtils
                        .getDevicesListInfo(result);
                if (devicesListInfo != null) {
                    for (int i = 0; i < devicesListInfo.size(); i++) {
                        if (devicesListInfo.get(i).getSn().equals(deviceSN)) {
                            device = devicesListInfo.get(i);

                            if (currentDeviceType == 3) {
                                // Only a type-3 device whose family number has length 11, 23 or 35
                                // shows the phone button; MyDeviceUnbindTask handles the same
                                // three lengths.
                                if (device.getFamilyNumber().length() == 11) {
                                    m_ib_phone.setVisibility(View.VISIBLE);
                                } else if (device.getFamilyNumber().length() == 23) {
                                    m_ib_phone.setVisibility(View.VISIBLE);
                                } else if (device.getFamilyNumber().length() == 35) {
                                    m_ib_phone.setVisibility(View.VISIBLE);
                                } else {
                                    m_ib_phone.setVisibility(View.GONE);
                                }
                            } else {
                                m_ib_phone.setVisibility(View.GONE);
                            }

                            // The map and the cache are cleared before each redraw, so repeated
                            // polls do not stack markers.
                            baiduMap.clear();
                            markerCache.clear();
                            devicesListInfo.get(i).getLat();
                            devicesListInfo.get(i).getLng();
                            devicesListInfo.get(i).getIcon_url();

                            markerLatLng = BaiduConvertUtils
                                    .convertFromGPS(new LatLng(device.getLat(),
                                            device.getLng()), device.getMode());
                            // Reuses the icon left by markAllDevice or an earlier poll; the
                            // bundled map-car drawable is used only while none exists yet.
                            if (icon == null) {

                                icon = BitmapDescriptorFactory
                                        .fromResource(R.drawable.icon_map_car);
                            }
                            // This untitled, draggable, flat marker is added first; markerOverlayy
                            // then recentres and adds a titled marker at the same converted
                            // position.
                            OverlayOptions option = new MarkerOptions()
                                    .position(markerLatLng)
                                    .icon(icon).draggable(true).flat(true);
                            baiduMap.addOverlay(option);
                            // Set before markerOverlayy and kept afterwards, so later refresh taps
                            // poll again and markerOverlay uses markerLatLng.
                            singleDeviceMode = 1;
                            markerOverlayy(device);
                        }

                    }

                }
            }
        }

    }

    //加载路况信息覆盖物
    public void addTrafficEventMark(LatLng devicelatlng, List<TrafficEvent> list) {
        // Adds a traffic icon for each event within 500 metres of the device, measured with
        // DistanceUtil. Event coordinates are used as given, without conversion, and the map is
        // not cleared first.
        List<LatLng> devicePositions = new ArrayList<LatLng>();
        for (TrafficEvent trafficEvent : list) {
            LatLng markerLatLng = new LatLng(trafficEvent.getResultsLocationLat(), trafficEvent.getResultsLocationLng());
            if (DistanceUtil.getDistance(devicelatlng, markerLatLng) <= 500) {

                devicePositions.add(markerLatLng);
                BitmapDescriptor icon = null;
                icon = BitmapDescriptorFactory
                        .fromResource(R.drawable.traffic_icon);
                OverlayOptions option = new MarkerOptions()
                        .position(markerLatLng)
                        .icon(icon);
                baiduMap.addOverlay(option);
            }
        }

    }

    // 将亲情号码设置到设备
    class MyDeviceUnbindTask extends BaseTask {

        /**
         * The handler is passed on to BaseTask; the phone button passes null.
         */
        public MyDeviceUnbindTask(TaskHandler handler) {
            super(handler);
        }

        @Override
        protected TaskResult doInBackground(String... params) {

            // The action code is 5005. data stays null when no request is made, and onPostExecute
            // then shows nothing.
            TaskResult ret = new TaskResult();
            ret.action = 5005;

            // Reads the family number of the polled device record, so it relies on an earlier
            // successful DeviceListsTask.
            String s = device.getFamilyNumber().toString();
            if (s != null) {
                if (idd.equals("-1") || token == null) {
                } else {
                    // An 11-character number is sent whole. For lengths 23 and 35 only the first
                    // 11 characters are sent, and any other length sends nothing.
                    if (device.getFamilyNumber().length() == 11) {
                        ret.data = ClientAPI.phoneNumber(idd, token,
                                device.getFamilyNumber(), deviceSN
                        );
                    } else if (device.getFamilyNumber().length() == 23) {
                        ret.data = ClientAPI.phoneNumber(idd, token,
                                s.substring(0, 11), deviceSN
                        );
                    } else if (device.getFamilyNumber().length() == 35) {
                        ret.data = ClientAPI.phoneNumber(idd, token,
                                s.substring(0, 11), deviceSN
                        );
                    }
                }
            } else {
                Toast.makeText(application, "请重试！", Toast.LENGTH_SHORT).show();
            }
            return ret;
        }

        @Override
        protected void onPostExecute(TaskResult taskResult) {

            super.onPostExecute(taskResult);
            // Reads the first entry of the "protocol" array. For ret 1 it shows the nested device
            // description when present and the top-level desc otherwise; any other ret shows desc.
            // A JSON error is only logged.
            if (taskResult != null && taskResult.data != null) {
                JSONArray jsonArray = ((JSONObject) taskResult.data).optJSONArray("protocol");
                try {
                    JSONObject optJSONObject = jsonArray
                            .getJSONObject(0);
                    int ret = optJSONObject.optInt("ret");
                    optJSONObject.optString("sn");
                    String desc = optJSONObject.optString("desc");
                    JSONObject device = optJSONObject.optJSONObject("device");
                    String s = device == null ? desc : device.optString("desc");
                    if (ret == 1) {
                        Toast.makeText(getActivity(), s + "", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), desc, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
