/*
 * Shows a map centred on the device's current position so it can be shared in a chat. onCreate
 * prepares the window, initialises the map SDK and inflates the layout. It then starts a location
 * client whose callback drops a marker at each fix and moves the map there, and registers a marker
 * click listener that shows an info window. The map view is driven through the activity lifecycle,
 * and the location client is stopped on destroy. The back control closes the screen; the finish
 * control shows a success toast, then closes it.
 */
package com.weldarix.jalbetix.activities;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.jalbetix.tracker.R;

/**
 * 聊天位置分享的Activity
 *
 */

public class ChatLocationActivity extends BaseActivity implements View.OnClickListener {
    protected void onCreate(Bundle arg0) {
        // Title removal has to be requested before any content is set, so it comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(arg0);
        // The map SDK must be initialised with the application context before setContentView
        // inflates the layout that contains the MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_chat_location);
        // Order matters: initViews assigns mapView and baiduMap, which both the location callback
        // and the marker listener dereference.
        initViews();
        getMyLocation();
        setPointListener();
    }

    private void initViews() {
        mapView = (MapView) findViewById(R.id.chat_location_baidumap);
        ImageView chat_location_back = (ImageView) findViewById(R.id.chat_location_back);
        TextView chat_location_finish = (TextView) findViewById(R.id.chat_location_finish);
        baiduMap = mapView.getMap();
        chat_location_back.setOnClickListener(this);
        chat_location_finish.setOnClickListener(this);
    }

    private void setPointListener() {
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @SuppressLint("NewApi")
            @Override
            public boolean onMarkerClick(Marker arg0) {
                // The popup content is an ordinary Button rendered to a bitmap, so its background,
                // text size and colour shape the info window. Its text is fixed and does not
                // depend on which marker was tapped.
                Button btn = new Button(getApplicationContext());
                btn.setBackgroundResource(R.drawable.jalbetix_infowindow);
                btn.setTextSize(18.0f);
                btn.setTextColor(Color.WHITE);
                btn.setText("设备 ：示例设备(10000001 + 10000002)\t" + "\n" + "报警时间 ：2014年6月15日   12:36\t" + "\n"
                        + "报警地点 ：示例市示例路示例大厦\t" + "\n" + "报警类型 ：超速报警  速度：" + 96 + "km/h");
                BitmapDescriptor descriptor = null;
                descriptor = BitmapDescriptorFactory.fromView(btn);
                // The -120 y offset, in pixels, lifts the window above the marker's anchor;
                // tapping the window hides it again.
                InfoWindow window = new InfoWindow(descriptor, arg0.getPosition(), -120,
                        new InfoWindow.OnInfoWindowClickListener() {
                            @Override
                            public void onInfoWindowClick() {
                                baiduMap.hideInfoWindow();
                            }
                        });
                baiduMap.showInfoWindow(window);
                return false;
            }
        });
    }

    private void getMyLocation() {
        locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        // bd09ll asks for the map SDK's own latitude/longitude system, so reported coordinates
        // line up with markers on this map without conversion.
        option.setCoorType("bd09ll");
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Every fix received adds another marker at the reported position and animates the
                // map centre to it.
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.cluster_chat_location);
                OverlayOptions options = new MarkerOptions().position(latLng).icon(icon);
                baiduMap.addOverlay(options);
                MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(latLng);
                baiduMap.animateMapStatus(status);

            }
        });

        // start() comes first; requestLocation() asks for an immediate fix only once the client
        // reports it has started.
        locationClient.start();
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.requestLocation();
        }
    }

    private MapView mapView;

    private BaiduMap baiduMap;

    private LocationClient locationClient;

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView must receive the activity's resume, pause and destroy calls to manage its
        // own rendering and resources.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (locationClient != null) {
            // The location client is stopped before the map view it draws on is destroyed.
            locationClient.stop();
        }
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.chat_location_back:
                finish();
                break;
            case R.id.chat_location_finish:
                Toast.makeText(getBaseContext(), "分享成功", Toast.LENGTH_SHORT).show();
                finish();
                break;

            default:
                break;
        }
    }
}
