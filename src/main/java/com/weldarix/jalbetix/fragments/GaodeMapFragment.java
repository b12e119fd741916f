/*
 * Shows tracked devices on an AMap 2D map inside a fragment, either as markers for the whole
 * "Points" device list or, in detail mode, as a live track of the one device whose serial number
 * came in the arguments. In detail mode, onCreate registers this fragment with MessageController,
 * and onTrackChanged appends converted points to the parallel lists tracks and listTime. A Timer
 * started from onCreateView then posts to the handle Handler every 10 seconds, which draws the
 * polyline and the start and current markers and reports the newest point to the listener given to
 * setPositionChangedListener. The camera listener stores update and zoomLevel so that later
 * redraws keep the user's zoom. The location button runs a single network-location request that
 * places one marker and stops itself, with a 20-second runnable that stops the request if no fix
 * has arrived. onDestroy cancels the timer and unregisters the track listener before the MapView
 * is destroyed.
 */
package com.weldarix.jalbetix.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.activities.MainScreenActivity;
import com.weldarix.jalbetix.activities.ShareFriendDetailActivity;
import com.weldarix.jalbetix.activities.onGetLocationLatlngAmapListener;
import com.weldarix.jalbetix.beans.Device;
import com.weldarix.jalbetix.beans.Devices;
import com.weldarix.jalbetix.message.DeviceTrackChangedListener;
import com.weldarix.jalbetix.message.MessageController;
import com.weldarix.jalbetix.message.PositionMessage;
import com.weldarix.jalbetix.utils.BitmapUtils;
import com.weldarix.jalbetix.utils.GeoConvertUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 高德地图Fragment
 *
 *
 */
public class GaodeMapFragment extends Fragment implements AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnMarkerDragListener, View.OnClickListener, AMapLocationListener, DeviceTrackChangedListener, Runnable {
    private MapView mapView;
    /**
     * Filled once by init from mapView.getMap(); code that runs before onCreateView has called
     * init sees null.
     */
    private AMap aMap = null;
    /**
     * Read from the "type" argument and only forwarded to the share screen as an extra.
     */
    private int type;
    private String title;
    private TextView titleInfo;
    private ImageView btn_device_car;
    private ImageView btn_device_person;
    private ImageView btn_device_pet;
    private boolean isShowDeviceButton;
    /**
     * Device list from the "Points" argument; when it is null, markAllDevice and markDevice clear
     * the map and add no markers.
     */
    private Devices devices;
    private ProgressDialog dialog;
    /**
     * Recomputed by each markAllDevice pass and counted only when BitmapUtils.getView returns a
     * view; a count of zero greys that type's button and makes its click open the store page
     * instead of marking devices.
     */
    private int carDeviceCount = 0;
    private int personDeviceCount = 0;
    private int petDeviceCount = 0;
    private static final int PEOPLE = 1;
    private static final int ANIMAL = 2; //动物
    private static final int CAR = 3;
    /**
     * Used only to post this fragment's run() 20 seconds after a location request, as a timeout.
     */
    private Handler handler = new Handler();
    private String currentTitle;
    private LatLng currentLatLng;
    /**
     * Repeating timer that asks handle to redraw the track; startDrawTrack replaces it and
     * stopDrawTrack cancels it.
     */
    private Timer drawTrackTimer;
    private LocationManagerProxy mLocationManagerProxy;
    private AMapLocation aMapLocation;
    private onGetLocationLatlngAmapListener onLocationLatlngListener;

    /**
     * Stays null until the camera first finishes a move, so a non-null value means zoomLevel holds
     * a real zoom that redraws should reuse instead of the fixed 12 or 14.
     */
    private CameraUpdate update;
    private float zoomLevel;

    /**
     * Kept from onCreate because onCreateView passes this bundle, not its own argument, to
     * mapView.onCreate.
     */
    private Bundle savedInstanceState;

    /**
     * The marker most recently added by markAllDevice; handleMessage removes it each time it draws
     * the track, so that marker does not overlap the current-position marker.
     */
    private Marker addMarkerIcon;

    private boolean isDeviceDetail;
    private Device deviceDetail;
    private String deviceName;
    private String deviceSN;
    private boolean isowner;

    /**
     * Returns the live list itself, so the lock covers only reading the field and not the later
     * add, remove or get calls.
     */
    private synchronized List<LatLng> getTracks() {
        return tracks;
    }

    /**
     * Index i of tracks and index i of listTime describe the same point; onTrackChanged adds to
     * both and trims both from the front, which keeps their lengths equal for handleMessage.
     */
    private List<LatLng> tracks = new ArrayList<>();//保存最近的轨迹经纬度点
    private List<Long> listTime = new ArrayList<>();//保存轨迹点对应的接收时间

    /**
     * Drawable ids for the three icon sets, filled in lazily by the marking methods; 0 means not
     * yet assigned.
     */
    private int icon_map_car_alert = 0;
    private int icon_map_car = 0;
    private int icon_map_car_off = 0;
    private int icon_map_person_alert = 0;
    private int icon_map_person = 0;
    private int icon_map_person_off = 0;
    private int icon_map_pet_alert = 0;
    private int icon_map_pet = 0;
    private int icon_map_pet_off = 0;
    private int car_equipment = 0;
    private int car_stutas_device_warning_up_nine = 0;

    /**
     * Icon for the newest track point; startDrawTrack replaces this default with a device-specific
     * view when BitmapUtils.getView returns one.
     */
    private BitmapDescriptor currentPositionIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.car);
    private BitmapDescriptor startPositionIcon = BitmapDescriptorFactory
            .fromAsset("Icon_start.png");

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment; the Timer thread only sends it an empty message, and all map drawing happens
     * here.
     */
    Handler handle = new Handler() {
        // Both markers are kept between messages so that the previous current marker can be
        // removed before a new one is added.
        private Marker addMarkerStart;
        private Marker markerCurrent;

        @Override
        public void handleMessage(Message msg) {
            if (addMarkerIcon != null) {
                addMarkerIcon.remove();
            }
            // The timer sends a message only when the list holds at least 2 points, so get(0) and
            // get(size - 1) below always have a point to return.
            List<LatLng> tracks = getTracks();
            // Each message adds a polyline over the whole list (up to 501 points, see
            // onTrackChanged) in 80% opaque grey-green, 10 px wide.
            aMap.addPolyline(new PolylineOptions().
                    addAll(tracks).width(10).color(Color.argb(204, 51, 102, 102)));
            //添加起点图标
            addMarkerStart = aMap.addMarker(new MarkerOptions()
                    .position(tracks.get(0))
                    .anchor(0.5f, 0.5f)
                    .icon(startPositionIcon)
                    .title("起点"));
            addMarkerStart.setPosition(tracks.get(0));

            //添加当前点图标
            if (markerCurrent != null) {
                markerCurrent.remove();
            }
            markerCurrent = aMap.addMarker(new MarkerOptions()
                    .position(tracks.get(tracks.size() - 1))
                    .anchor(0.5f, 0.5f)
                    .icon(currentPositionIcon)
                    .title("当前"));
            //设置中心点位置
            if (update == null) {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(tracks.get(tracks.size() - 1), 14));
            } else {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(tracks.get(tracks.size() - 1), zoomLevel));
            }
            //回调activity监听器
            if (onLocationLatlngListener != null) {
                // Uses tracks.size() - 1 as the index into listTime, which only lines up because
                // both lists always have the same length.
                onLocationLatlngListener.getResult(tracks.get(tracks.size() - 1), listTime.get(tracks.size() - 1));
            }

        }

    };

    //提供设置监听器的方法
    public void setPositionChangedListener(onGetLocationLatlngAmapListener listener) {
        // Replaces any earlier listener; passing null turns off the per-redraw callback.
        onLocationLatlngListener = listener;
    }

    /**
     * Circles keyed by marker id; onMarkerDrag looks a circle up here to keep it centred on its
     * dragged marker.
     */
    private HashMap<String,Circle> map=new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        Bundle bundle=getArguments();
        if(bundle!=null){
            type=bundle.getInt("type");
            deviceName=bundle.getString("name");
            deviceSN=bundle.getString("sn");
            isShowDeviceButton = bundle.getBoolean("isShowDeviceButton");
            devices=(Devices)bundle.getSerializable("Points");
            isDeviceDetail=bundle.getBoolean("isDetail");
            isowner=bundle.getBoolean("isowner");
            if(isDeviceDetail){
                deviceDetail = (Device) bundle.getSerializable("deviceDetail");
                //注册位置变化监听，接收数据，去绘制轨迹
                MessageController.getInstance().setDeviceTrackChangedListener(this);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle args) {
        View view = inflater.inflate(R.layout.fragment_gaode_map, container, false);
        View v = view.findViewById(R.id.map_toBig);
        if (v != null) {
            v.setOnClickListener(this);
        }
        v = view.findViewById(R.id.map_toSmall);
        if (v != null) {
            v.setOnClickListener(this);
        }
        v = view.findViewById(R.id.map_device_share);
        if (v != null) {
            v.setOnClickListener(this);
        }
        // At this point v is the share button; it is shown only when a serial number was passed
        // and the user is the owner, and hidden otherwise.
        if (TextUtils.isEmpty(deviceSN)) {
            v.setVisibility(View.GONE);
        } else {
            //如果是绑定者
            if(!isowner){
                v.setVisibility(View.GONE);
            }else {
                v.setVisibility(View.VISIBLE);
            }
        }
        mapView = (MapView) view.findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        init();
        btn_device_car = (ImageView) view.findViewById(R.id.btn_device_car);
        btn_device_car.setOnClickListener(this);
        btn_device_person = (ImageView) view.findViewById(R.id.btn_device_person);
        btn_device_person.setOnClickListener(this);
        btn_device_pet = (ImageView) view.findViewById(R.id.btn_device_pet);
        btn_device_pet.setOnClickListener(this);
        view.findViewById(R.id.map_device_refresh).setOnClickListener(this);

        view.findViewById(R.id.map_location).setOnClickListener(this);
        markAllDevice();
        if (!isShowDeviceButton) {
            view.findViewById(R.id.layout_deviceButton).setVisibility(View.GONE);
        }
        if(isDeviceDetail){
            // The track is drawn only for a single device in detail mode; the overview map shows
            // only static markers.
            startDrawTrack();
        }
        return view;
    }



    //地图绘制轨迹
    private void startDrawTrack(){
        if(drawTrackTimer!=null){
            drawTrackTimer.cancel();
        }
        //图标不应该在这儿添加
        if(deviceDetail!=null){
            if (deviceDetail.getType()==CAR) {
                if(icon_map_person_alert==0){
                    icon_map_person_alert= R.drawable.icon_map_person_alert;
                }
                if(icon_map_person==0){
                    icon_map_person= R.drawable.icon_map_person;
                }
                if(icon_map_person_off==0){
                    icon_map_person_off= R.drawable.icon_map_person_off;
                }
                if(car_equipment==0){
                    car_equipment= R.drawable.car_equipment;
                }
                if(car_stutas_device_warning_up_nine==0){
                    car_stutas_device_warning_up_nine= R.drawable.car_stutas_device_warning_up_nine;
                }
                View viewPerson = BitmapUtils.getView(deviceDetail, icon_map_person_alert, car_stutas_device_warning_up_nine,
                        icon_map_person,car_equipment,icon_map_person_off, getActivity());
                if (viewPerson != null) {
                    currentPositionIcon = BitmapDescriptorFactory.fromView(viewPerson);
                }
            } else if(deviceDetail.getType()==PEOPLE){
                if(icon_map_car_alert==0){
                    icon_map_car_alert= R.drawable.icon_map_car_alert;
                }
                if(icon_map_car==0){
                    icon_map_car= R.drawable.icon_map_car;
                }
                if(icon_map_car_off==0){
                    icon_map_car_off= R.drawable.icon_map_car_off;
                }
                if(car_equipment==0){
                    car_equipment= R.drawable.car_equipment;
                }
                if(car_stutas_device_warning_up_nine==0){
                    car_stutas_device_warning_up_nine= R.drawable.car_stutas_device_warning_up_nine;
                }
                View viewCar = BitmapUtils.getView(deviceDetail,icon_map_car_alert, car_stutas_device_warning_up_nine,
                        icon_map_car,car_equipment,icon_map_car_off, getActivity());
                if (viewCar != null) {
                    currentPositionIcon = BitmapDescriptorFactory.fromView(viewCar);
                }
            }else{
                if(icon_map_pet_alert==0){
                    icon_map_pet_alert= R.drawable.icon_map_pet_alert;
                }
                if(icon_map_pet==0){
                    icon_map_pet= R.drawable.icon_map_pet;
                }
                if(icon_map_pet_off==0){
                    icon_map_pet_off= R.drawable.icon_map_pet_off;
                }
                if(car_equipment==0){
                    car_equipment= R.drawable.car_equipment;
                }
                if(car_stutas_device_warning_up_nine==0){
                    car_stutas_device_warning_up_nine= R.drawable.car_stutas_device_warning_up_nine;
                }
                View viewPet = BitmapUtils.getView(deviceDetail, icon_map_pet_alert,car_stutas_device_warning_up_nine,
                        icon_map_pet,car_equipment, icon_map_pet_off,getActivity());
                if (viewPet != null) {
                    currentPositionIcon = BitmapDescriptorFactory.fromView(viewPet);
                }
            }
        }

        // The first check runs 10 s after scheduling and then every 10 s on the timer's own
        // thread; with 0 or 1 points nothing is posted, so the map is not touched until two points
        // exist.
        drawTrackTimer=new Timer();
        drawTrackTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(tracks.size()>=2&&tracks.size()<=10000){
                    handle.sendEmptyMessage(1);
                }
            }
        },10000,10000);
    }

    /**
     * Runs its setup only while aMap is null, so repeated calls keep the same map and listeners.
     * The map starts at zoom 11, with scale controls but no zoom buttons, because the layout's own
     * zoom buttons handle zooming.
     */
    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.moveCamera(CameraUpdateFactory.zoomTo(11));
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setScaleControlsEnabled(true);
            aMap.setOnMarkerClickListener(this);
            aMap.setInfoWindowAdapter(this);
            aMap.setOnInfoWindowClickListener(this);
            aMap.setOnMarkerDragListener(this);
            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChangeFinish(CameraPosition arg0) {
                    // Records the final camera state after every move, including moves made by
                    // code, so later marker and track redraws keep the current zoom.
                    update = CameraUpdateFactory.newCameraPosition(arg0);
                    zoomLevel = arg0.zoom;
                }

                @Override
                public void onCameraChange(CameraPosition arg0) {
                }
            });

            mLocationManagerProxy = LocationManagerProxy.getInstance(getActivity());
        }
    }

    /**
     * Asks the location proxy for network ("lbs") fixes every 60 s with GPS turned off;
     * onLocationChanged stops the request after the first fix. The runnable posted here checks
     * after 20 s and stops the request if no fix was ever received.
     */
    private void startLocation() {
        mLocationManagerProxy = LocationManagerProxy.getInstance(getActivity());
        mLocationManagerProxy.requestLocationData(
                "lbs", 60 * 1000, -1, this);
        mLocationManagerProxy.setGpsEnable(false);
        handler.postDelayed(this, 20000);

    }

    /**
     * Cancels the track timer and removes this fragment as the track listener only in detail mode,
     * since onCreate registered it only then; the MapView is destroyed last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopDrawTrack();
        if (isDeviceDetail) {
            MessageController.getInstance().setDeviceTrackChangedListener(null);
        }
        mapView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        mapView.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Returning false lets the map apply its default click handling for the marker instead of
     * consuming the click here.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;

    }

    @Override
    public View getInfoContents(Marker marker) {
        titleInfo = new TextView(getActivity());
        titleInfo.setBackgroundResource(R.drawable.tipinfo);
        titleInfo.setText(title);
        return titleInfo;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        titleInfo = new TextView(getActivity());
        titleInfo.setBackgroundResource(R.drawable.tipinfo);
        titleInfo.setText(marker.getTitle());
        return titleInfo;
    }

    /**
     * Hides the TextView from the most recent getInfoWindow call, which is the window the user
     * just clicked.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        titleInfo.setVisibility(View.GONE);
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    /**
     * Moves the circle stored for this marker id along with the drag; markers without a circle are
     * left alone.
     */
    @Override
    public void onMarkerDrag(Marker marker) {
        Circle circle = map.get(marker.getId());
        if (circle != null) {
            circle.setCenter(marker.getPosition());
        }
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.map_location) {
            startLocation();
            System.out.println("===开始走了吗111");
        } else if (id == R.id.map_device_refresh) {
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("正在刷新地图...");
            dialog.show();
            // The timer cancels itself after its single run, so each refresh click creates and
            // ends its own timer thread.
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    dialog.dismiss();
                    timer.cancel();
                }
            };
            timer.schedule(task, 2000);
            if(aMap!=null){
                aMap.clear();
            }
            if(!isDeviceDetail){
                markAllDevice();
                // 首页地图: 重新从服务器加载设备
                if (getParentFragment() instanceof MainScreenActivity) {
                    ((MainScreenActivity) getParentFragment()).loadMapMarker();
                }
            }else{
                markDevice(deviceDetail.getType());
            }
        } else if (id == R.id.map_toBig) {
            //放大
            aMap.moveCamera(CameraUpdateFactory.zoomIn());
        } else if (id == R.id.map_toSmall) {
            //缩小
            aMap.moveCamera(CameraUpdateFactory.zoomOut());
        } else if (id == R.id.map_device_share) {
            Intent intent = new Intent(getActivity(), ShareFriendDetailActivity.class);
            intent.putExtra("name", deviceName);
            intent.putExtra("sn", deviceSN);
            intent.putExtra("type", type);
            intent.putExtra("device", deviceDetail);
            startActivity(intent);
        } else if (id == R.id.btn_device_car) {
            if(carDeviceCount==0){
                openStore(1);
            }else{
                markDevice(1);
            }
        } else if (id == R.id.btn_device_pet) {
            if(petDeviceCount==0){
                openStore(ANIMAL);
            }else{
                markDevice(ANIMAL);
            }
        } else if (id == R.id.btn_device_person) {
            if(personDeviceCount==0){
                openStore(3);
            }else{
                markDevice(3);
            }
        }
    }

    //i代表类型
    public void markDevice(int i) {
        // Clears the map, then adds one draggable marker for each device whose type equals i; for
        // i == 3 that is every type other than 1 and ANIMAL, as markAllDevice counts persons. The
        // camera moves to each marker in turn, so it ends on the last match at zoom 12.
        if(aMap!=null){
            aMap.clear();
        }
        if (devices != null) {
            // This resource icon is used whenever the branch for i cannot build a view from
            // BitmapUtils.getView.
            BitmapDescriptor device_icon;
            if(i==1){
                device_icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_car);
            }else if(i==ANIMAL){
                device_icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_pet);
            }else{
                device_icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_person);
            }
            for (Device temp : devices.devicesList) {
                if (temp.getType() == i || (i == 3 && temp.getType() != 1 && temp.getType() != ANIMAL)) {
                    if(i==1){
                        if(icon_map_car_alert==0){
                            icon_map_car_alert= R.drawable.icon_map_car_alert;
                        }
                        if(icon_map_car==0){
                            icon_map_car= R.drawable.icon_map_car;
                        }
                        if(icon_map_car_off==0){
                            icon_map_car_off= R.drawable.icon_map_car_off;
                        }
                        if(car_equipment==0){
                            car_equipment= R.drawable.car_equipment;
                        }
                        if(car_stutas_device_warning_up_nine==0){
                            car_stutas_device_warning_up_nine=R.drawable.car_stutas_device_warning_up_nine;
                        }
                        View viewCar = BitmapUtils.getView(temp, icon_map_car_alert, car_stutas_device_warning_up_nine,
                                icon_map_car,car_equipment,icon_map_car_off,getActivity());
                        if (viewCar != null) {
                            device_icon = BitmapDescriptorFactory.fromView(viewCar);
                        }
                    }else if(i==3){
                        if(icon_map_person_alert==0){
                            icon_map_person_alert= R.drawable.icon_map_person_alert;
                        }
                        if(icon_map_person==0){
                            icon_map_person= R.drawable.icon_map_person;
                        }
                        if(icon_map_person_off==0){
                            icon_map_person_off= R.drawable.icon_map_person_off;
                        }
                        if(car_equipment==0){
                            car_equipment= R.drawable.car_equipment;
                        }
                        if(car_stutas_device_warning_up_nine==0){
                            car_stutas_device_warning_up_nine=R.drawable.car_stutas_device_warning_up_nine;
                        }
                        View viewPerson = BitmapUtils.getView(temp, icon_map_person_alert, car_stutas_device_warning_up_nine,
                                icon_map_person,car_equipment,icon_map_person_off,getActivity());
                        if (viewPerson != null) {
                            device_icon = BitmapDescriptorFactory.fromView(viewPerson);
                        }
                    }else if(i==ANIMAL){
                        if(icon_map_pet_alert==0){
                            icon_map_pet_alert= R.drawable.icon_map_pet_alert;
                        }
                        if(icon_map_pet==0){
                            icon_map_pet= R.drawable.icon_map_pet;
                        }
                        if(icon_map_pet_off==0){
                            icon_map_pet_off= R.drawable.icon_map_pet_off;
                        }
                        if(car_equipment==0){
                            car_equipment= R.drawable.car_equipment;
                        }
                        if(car_stutas_device_warning_up_nine==0){
                            car_stutas_device_warning_up_nine=R.drawable.car_stutas_device_warning_up_nine;
                        }
                        View viewPet = BitmapUtils.getView(temp, icon_map_pet_alert,car_stutas_device_warning_up_nine,
                                icon_map_pet,car_equipment,icon_map_pet_off,getActivity());
                        if (viewPet != null) {
                            device_icon = BitmapDescriptorFactory.fromView(viewPet);
                        }
                    }
                    // Device coordinates come as GPS values and are converted into the map's
                    // coordinate system before placing the marker.
                    LatLng latLng=GeoConvertUtils.fromGpsToAMap(temp.getLat(),temp.getLng());
                    aMap.addMarker(new MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .icon(device_icon)
                            .position(latLng)
                            .title(title)
                            .draggable(true));
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,12));
                }
            }
        }
    }

    /**
     * Chooses a product page by type: CAR and ANIMAL each have their own page and any other value
     * gets the default one. The page is opened with an ACTION_VIEW intent, so whichever app
     * handles the link shows it.
     */
    private void openStore(int type){
        String url="http://wap.koudaitong.com/v2/showcase/goods?alias=cv0mad7r&showsku=true";
        if(type==CAR){
            url = "http://wap.koudaitong.com/v2/showcase/goods?alias=nwy4ngj5&showsku=true";
        }else if(type==ANIMAL){
            url = "http://wap.koudaitong.com/v2/showcase/goods?alias=vsahwt1w&showsku=true";
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }

    //刷新所有设备
    private void markAllDevice() {
        if(aMap!=null){
            aMap.clear();
        }
        if (devices != null) {
            carDeviceCount = 0;
            personDeviceCount = 0;
            petDeviceCount = 0;
            for (Device temp : devices.devicesList) {
                // Stays null when BitmapUtils.getView returns null; that device still gets a
                // marker but is not counted.
                BitmapDescriptor device_icon = null;
                if (temp.getType() == 1) {
                    if(icon_map_car_alert==0){
                        icon_map_car_alert= R.drawable.icon_map_car_alert;
                    }
                    if(icon_map_car==0){
                        icon_map_car= R.drawable.icon_map_car;
                    }
                    if(icon_map_car_off==0){
                        icon_map_car_off= R.drawable.icon_map_car_off;
                    }
                    if(car_equipment==0){
                        car_equipment= R.drawable.car_equipment;
                    }
                    if(car_stutas_device_warning_up_nine==0){
                        car_stutas_device_warning_up_nine=R.drawable.car_stutas_device_warning_up_nine;
                    }
                    View viewCar = BitmapUtils.getView(temp, icon_map_car_alert, car_stutas_device_warning_up_nine,
                            icon_map_car,car_equipment,icon_map_car_off,getActivity());
                    if (viewCar != null) {
                        device_icon = BitmapDescriptorFactory.fromView(viewCar);
                        carDeviceCount++;
                    }
                } else if(temp.getType()==ANIMAL){
                    if(icon_map_pet_alert==0){
                        icon_map_pet_alert= R.drawable.icon_map_pet_alert;
                    }
                    if(icon_map_pet==0){
                        icon_map_pet= R.drawable.icon_map_pet;
                    }
                    if(icon_map_pet_off==0){
                        icon_map_pet_off= R.drawable.icon_map_pet_off;
                    }
                    if(car_equipment==0){
                        car_equipment= R.drawable.car_equipment;
                    }
                    if(car_stutas_device_warning_up_nine==0){
                        car_stutas_device_warning_up_nine=R.drawable.car_stutas_device_warning_up_nine;
                    }
                    View viewPet = BitmapUtils.getView(temp, icon_map_pet_alert,car_stutas_device_warning_up_nine,
                            icon_map_pet,car_equipment, icon_map_pet_off,getActivity());
                    if (viewPet != null) {
                        device_icon = BitmapDescriptorFactory.fromView(viewPet);
                        petDeviceCount++;
                    }
                }else{
                    if(icon_map_person_alert==0){
                        icon_map_person_alert= R.drawable.icon_map_person_alert;
                    }
                    if(icon_map_person==0){
                        icon_map_person= R.drawable.icon_map_person;
                    }
                    if(icon_map_person_off==0){
                        icon_map_person_off= R.drawable.icon_map_person_off;
                    }
                    if(car_equipment==0){
                        car_equipment= R.drawable.car_equipment;
                    }
                    if(car_stutas_device_warning_up_nine==0){
                        car_stutas_device_warning_up_nine=R.drawable.car_stutas_device_warning_up_nine;
                    }
                    View viewPerson = BitmapUtils.getView(temp, icon_map_person_alert, car_stutas_device_warning_up_nine,
                            icon_map_person,car_equipment,icon_map_person_off,getActivity());
                    if (viewPerson != null) {
                        device_icon = BitmapDescriptorFactory.fromView(viewPerson);
                        personDeviceCount++;
                    }
                }
                LatLng latLng=GeoConvertUtils.fromGpsToAMap(temp.getLat(),temp.getLng());
                // Only the last marker added survives in addMarkerIcon, and handleMessage later
                // removes that one.
                addMarkerIcon=aMap.addMarker(new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .icon(device_icon)
                        .position(latLng)
                        .title(title)
                        .draggable(true));
                if(update==null){
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,12));
                }else{
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,zoomLevel));
                }
            }
            // These calls only grey a button; a button greyed by an earlier pass keeps its grey
            // image here even if its count is now non-zero.
            Resources res = getResources();
            if(carDeviceCount==0){
                btn_device_car.setImageBitmap(BitmapUtils.grey(BitmapFactory.decodeResource(res,
                        R.drawable.icon_bind_device_car)));
            }
            if(personDeviceCount==0){
                btn_device_person.setImageBitmap(BitmapUtils.grey(BitmapFactory.decodeResource(res,
                        R.drawable.icon_bind_device_person)));
            }
            if(petDeviceCount==0){
                btn_device_pet.setImageBitmap(BitmapUtils.grey(BitmapFactory.decodeResource(res,
                        R.drawable.device_type_pet)));
            }
        }
    }

    @Override
    public void onLocationChanged(AMapLocation mapLocation) {
        if (mapLocation != null) {
            this.aMapLocation = mapLocation;
            currentTitle = mapLocation.getAddress();
            currentLatLng = new LatLng(mapLocation.getLatitude(), mapLocation.getLongitude());
            System.out.println("我是高德地图开始定位了吗" + currentTitle + "currentLatLng" + currentLatLng);
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.jalbetix_baidumap_location_marker);
            aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                    .icon(icon).position(currentLatLng).title(currentTitle)
                    .draggable(true));
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 12));
            stopLocation();
        }
    }

    /**
     * This method and the three below are empty but required by the location listener interface.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onTrackChanged(List<PositionMessage> positions) {
        System.out.println("高德地图获取到了位置变化的数据------>");
        if (positions != null) {
            for (PositionMessage msg : positions) {
                if (!msg.sn.equals(deviceSN)) {
                    System.out.println("不是当前的设备，走你---->");
                    continue;
                }
                LatLng p = GeoConvertUtils.fromGpsToAMap(msg.lat, msg.lng);
                long receiveTime = msg.receiveTime;
                System.out.println("受到的轨迹点---->lat=" + p.latitude + "     lng=" + p.longitude);
                if (getTracks().size() > 500) {
                    getTracks().remove(0);
                    listTime.remove(0);
                }
                getTracks().add(p);
                listTime.add(receiveTime);
            }
        }
    }

    /**
     * 销毁定位
     */
    private void stopLocation() {
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destory();
        }
        mLocationManagerProxy = null;
    }
    @Override
    public void run() {
        if (aMapLocation == null) {
            stopLocation();
        }
    }

    /**
     * Cancels the timer so that no more redraw messages are posted; the field is not cleared,
     * which is harmless because cancelling an already cancelled Timer does nothing.
     */
    private void stopDrawTrack(){
        System.out.println("停止绘制追踪的轨迹---->");
        if(drawTrackTimer!=null){
            drawTrackTimer.cancel();
        }
    }
}
