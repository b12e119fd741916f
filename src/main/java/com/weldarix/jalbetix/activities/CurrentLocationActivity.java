/*
 * Shows the device's current position on a Baidu map and returns it to the calling chat screen.
 * onCreate binds the views and starts a LocationClient. On a fix, the client's listener stores the
 * address and coordinates, adds a marker built from an inflated view carrying the friend's avatar,
 * centres the map at zoom 14 and stops the client. The complete button then returns lat, lng and
 * address in a RESULT_OK intent. onResume, onPause and onDestroy forward the lifecycle to the map
 * view.
 */
package com.weldarix.jalbetix.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.jalbetix.tracker.ImageLoaderHelper;
import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.clients.ClientAPI;

import org.sean.imageloader.ImageLoader;

/**
 * 当前位置activity
 */
public class CurrentLocationActivity extends BaseActivity {

    private BaiduMap map;
    private LocationClient client;
    // 纬度
    private double latitude;
    // 经度
    private double longitude;
    /**
     * Address text from the latest fix; null until one arrives, and sent back as the address
     * extra.
     */
    private String addrStr;
    private MapView mMapView;
    private LatLng latLng;
    private Intent intent;
    private TextView tvLocation;
    /**
     * Intent extra: the value "9" makes SingleChatActivity the result intent's target, and any
     * other value makes it MultiChatActivity.
     */
    private String singleChat;
    /**
     * User id whose avatar URL is loaded for the marker; 0 when the intent has no userId extra.
     */
    private long friendId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.current_location_quanzi);

        // Binds mMapView and tvLocation, which are used right below and inside the location
        // listener.
        initView();

        // 定位到当前位置
        map = mMapView.getMap();
        map.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        client = new LocationClient(getApplicationContext());
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                addrStr = bdLocation.getAddrStr();
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();
                System.out.println("latitude" + latitude + "longitude" + longitude);

                latLng = new LatLng(latitude, longitude);

                LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);//view转成bitmap
                final View view = inflater.inflate(R.layout.map_equipment_car_icon_two, null);
                // A one-element array lets the async avatar callback reach the marker, which is
                // assigned only after the callback is registered. If the image arrives first, the
                // null check skips the icon update.
                final Marker[] marker = new Marker[1];
                LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_map_mark_name);
                linearLayout.setVisibility(View.GONE);
                final ImageView iv_icon = (ImageView) view.findViewById(R.id.icon_image);
                //加载头像
                final String strURL = ClientAPI.getUserPhotoUrl(String.valueOf(friendId));
                // The tag records which URL this view expects, so onSuccess ignores an image
                // loaded for any other URL.
                iv_icon.setTag(strURL);
                ImageLoaderHelper.getImageLoader().get(strURL, new ImageLoader.ImageLoaderListener() {
                    @Override
                    public void onSuccess(ImageLoader.ImageContainer response) {
                        if (TextUtils.equals(strURL, (String) iv_icon.getTag())) {
                            iv_icon.setImageBitmap(response.getBitmap());
                            if (marker[0] != null) {
                                // A marker icon is a snapshot of the view, so it has to be
                                // regenerated from the view after the avatar changes.
                                marker[0].setIcon(BitmapDescriptorFactory.fromView(view));
                            }
                        }

                    }

                    @Override
                    public void onError(ImageLoader.ImageContainer response) {
                        iv_icon.setImageResource(R.drawable.icon_map_person);
                    }
                });

                // The first icon is taken from the view as it is now, before the avatar has
                // loaded.
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
                OverlayOptions ooA = new MarkerOptions().position(latLng).icon(bitmap).anchor(0.5f, 0.5f).draggable(false);
                // 在地图上添加Marker，并显示
                marker[0] = (Marker) map.addOverlay(ooA);

                // 定位到当前位置并且设置缩放为14
                map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, 14));

                tvLocation.setText(addrStr);
                // Stopping here ends the periodic requests set by the 5000 ms scan span once a
                // result has been handled.
                client.stop();
            }
        });

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
        option.setScanSpan(5000);//设置发起定位请求的间隔时间为5000ms
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
        option.setNeedDeviceDirect(true);//返回的定位结果包含手机机头的方向
        client.setLocOption(option);
        // Locating runs asynchronously; results arrive through the listener registered above.
        client.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The location client is stopped before the map view is destroyed, and the map view is
        // paused before the activity's own onPause.
        client.stop();
        mMapView.onDestroy();
        super.onDestroy();
    }

    private void initView() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.showZoomControls(false);
        tvLocation = (TextView) findViewById(R.id.current_location);

        singleChat = getIntent().getStringExtra("singleChat");
        friendId = getIntent().getLongExtra("userId", 0);

        /**完成**/
        findViewById(R.id.device_header_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coordinates stay 0 until a fix arrives, so the button does nothing before
                // then. A fix lying exactly on the equator or the prime meridian is also ignored.
                if (longitude != 0 && latitude != 0) {
                    if (!TextUtils.isEmpty(singleChat) && singleChat.equals("9")) {
                        intent = new Intent(CurrentLocationActivity.this, SingleChatActivity.class);
                    } else {
                        intent = new Intent(CurrentLocationActivity.this, MultiChatActivity.class);
                    }

                    intent.putExtra("lat", latitude);
                    intent.putExtra("lng", longitude);
                    intent.putExtra("address", addrStr);
                    // The coordinates and address go back to whichever activity started this one
                    // for a result.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

    }

    /**
     * 标题栏按钮的事件监听
     */
    public void onHeaderBtnClick(View view) {
        // Unlike the listener set in initView, this complete branch does not wait for a fix, so it
        // can return 0, 0 and a null address.
        switch (view.getId()) {
            case R.id.device_header_back:
                finish();
                break;
            case R.id.device_header_complete:
                if (!TextUtils.isEmpty(singleChat) && singleChat.equals("9")) {
                    intent = new Intent(CurrentLocationActivity.this, SingleChatActivity.class);
                } else {
                    intent = new Intent(CurrentLocationActivity.this, MultiChatActivity.class);
                }

                intent.putExtra("lat", latitude);
                intent.putExtra("lng", longitude);
                intent.putExtra("address", addrStr);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
