/*
 * Shows the user's tracked devices on a map inside a child fragment. Each onResume reads the map
 * type and calls loadMapMarker. For a logged-in user, loadMapMarker fetches the device list on a
 * background task; onPostExecute marks ownership, stores the list in the static deviceList and
 * hands a Devices set to setData, which adds or updates the map fragment. The filter dialog
 * returns a chosen subset through onActivityResult, and that subset, kept in mapDevices, limits
 * later reloads to devices whose serial matches one already shown. onPause cancels a pending load
 * so its result is not applied.
 */
package com.weldarix.jalbetix.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.Config;
import com.weldarix.jalbetix.beans.Device;
import com.weldarix.jalbetix.beans.DeviceNameBean;
import com.weldarix.jalbetix.beans.Devices;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.data.DeviceJsonUtils;
import com.weldarix.jalbetix.fragments.BaiduMapFragment;
import com.weldarix.jalbetix.fragments.GaodeMapFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 地图主界面
 */
public class MainScreenActivity extends Fragment implements View.OnClickListener {

    private ImageView m_iv_add_equipment;// 添加设备
    private BaiduMapFragment baiduMapFragment = null;
    private View mainView;
    private ProgressBar progressBar;

    /**
     * Request code for the filter dialog; onActivityResult handles filter results only when this
     * code comes back.
     */
    private int REQUESTCODE = 1314;
    // 1 = 百度地图
    private int mapType = 1;

    private Context mContext;
    private String flagDialog;
    /**
     * When true, reloads keep only devices already on the map (see isShown); setData recomputes it
     * from flagDialog.
     */
    private boolean booleanExtraSelectEquipment;
    // 地图上显示的设备
    private Devices mapDevices;
    /**
     * Held so onPause can cancel the load started by the latest loadDeivceList call.
     */
    private AsyncTask<Void, Void, List<Device>> loadTask;
    /**
     * Static, so the list written by setDeviceList is shared through getDeviceList, including with
     * the filter dialog.
     */
    private static List<Device> deviceList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.activity_main_screen, null);

        initViews();
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
    }
    private void initViews() {
        m_iv_add_equipment = (ImageView) mainView.findViewById(R.id.add_equipment);
        m_iv_add_equipment.setOnClickListener(this);
        mainView.findViewById(R.id.map_select_equipment).setOnClickListener(this);
    }

    /**
     * Shows the given devices and records them in mapDevices; the map is picked by the mapType
     * field, while clientMap and type are only printed. For mapType 1 the Baidu fragment is built
     * once with the devices in its arguments and added under R.id.map; later calls push new
     * devices through setDataBaidu. For mapType 2 a new Gaode fragment replaces whatever is in
     * R.id.map on each call. Any other value changes no fragment. device is null when no user is
     * logged in.
     */
    private void setData(Devices device, int clientMap, int type) {

        System.out.println("setData:"+clientMap+" "+type);
        mapDevices = device;
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowDeviceButton", true);
        bundle.putSerializable("Points", device);
        switch (mapType) {
            case 1:
                if (baiduMapFragment == null) {
                    baiduMapFragment = new BaiduMapFragment(mContext);
                    baiduMapFragment.setArguments(bundle);
                } else {
                    baiduMapFragment.setDataBaidu(device, true);
                }
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // The transaction is committed only when adding; when the fragment is already
                // attached, the update went through setDataBaidu instead.
                if (!baiduMapFragment.isAdded()) {
                    transaction.add(R.id.map, baiduMapFragment).commit();
                }
                break;

            case 2:
                Fragment gaodeMapFragment = new GaodeMapFragment();
                gaodeMapFragment.setArguments(bundle);
                transaction.replace(R.id.map, gaodeMapFragment).commit();
                break;

            default:
                break;
        }
        // Runs on every call, so a flagDialog of "1" turns filtering on for the next reload and
        // anything else turns it off, replacing any value just read from the dialog's extras.
        if (!TextUtils.isEmpty(flagDialog)
                && flagDialog.equals("1")) {
            booleanExtraSelectEquipment = true;
        } else {
            booleanExtraSelectEquipment = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_equipment:
                MobclickAgent.onEvent(mContext, "map_tianjiashebei");
                Intent intent = new Intent(mContext, DeviceTypeSelectActivity.class);
                startActivity(intent);
                break;
            case R.id.map_select_equipment:
                // 筛选: 我的设备 / 好友设备 / 全部设备，结果在onActivityResult
                Intent select = new Intent(mContext, Select_EquipmentDialogActivity.class);
                select.putExtra("devices", (Serializable) getDeviceList());
                startActivityForResult(select, REQUESTCODE);
                break;
        }
    }

    /**
     * Fetches all devices on the thread pool executor, passing "-1" as both page and size. The
     * background step also caches serial-to-name pairs; a failure there is caught and logged, and
     * the list is still returned. A null list leaves the map and deviceList untouched, though the
     * progress bar is still hidden.
     */
    public void loadDeivceList(final String userId, final String token) {
        loadTask = new AsyncTask<Void, Void, List<Device>>() {
            @Override
            protected List<Device> doInBackground(Void... params) {
                String page = "-1";
                String size = "-1";
                JSONObject jsonObject = ClientAPI.getDeviceList(userId, token, page, size);
                List<Device> devicesList = DeviceJsonUtils.getDevicesListInfo(jsonObject);
                if (devicesList != null)
                    try {
                        List<DeviceNameBean> deviceNames = new ArrayList<>();
                        for (Device d : devicesList) {
                            DeviceNameBean item = new DeviceNameBean();
                            item.deviceSN = d.getSn();
                            item.deviceName = d.getName();
                            deviceNames.add(item);
                        }
                        DeviceNameBean.addDeviceNames(deviceNames);
                    } catch (Exception e) {
                        System.out.println("缓存设备名称出现了问题---->" + e.getMessage());
                    }
                return devicesList;
            }

            @Override
            protected void onPostExecute(List<Device> devicesListInfo) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (devicesListInfo != null) {// 已添加了设备
                    for (Device deviceListInfoItem : devicesListInfo) {
                        // A device counts as the user's own unless its relation is exactly
                        // "friend"; a null relation also counts as owned.
                        deviceListInfoItem.isowner = !"friend".equals(deviceListInfoItem.getRelation());
                    }
                    setDeviceList(devicesListInfo); // 将所有设备给全局配置
                    Devices devices = new Devices();
                    // Example: after filtering to serials A and B, a reload returning A, B and C
                    // puts only the fresh A and B on the map; with filtering off, all three are
                    // shown.
                    for (Device item : devicesListInfo) {
                        // 选过筛选后地图保留筛选的设备，位置取新的
                        if (!booleanExtraSelectEquipment || isShown(item)) devices.devicesList.add(item);
                    }
                    setData(devices, 1, 4);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapType = Config.getMapType();
        loadMapMarker();
    }

    public void loadMapMarker() {

        MyApplication.getInstance().updateLanguage(Config.getLanguage());
        final MyApplication application = (MyApplication) getActivity().getApplication();
        // A user id of 0 is treated as no logged-in user: nothing is fetched and setData gets no
        // devices.
        User user = application.getUser_2();
        progressBar = (ProgressBar) mainView.findViewById(R.id.mainscreen_load_progress_bar);
        // 加载地图
        if (user.getId() != 0) {
            long id = user.getId();
            String token = user.getToken();
            loadDeivceList(String.valueOf(id), token);
        } else {
            setData(null,-1,-1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume reloads the device list.
        if (loadTask != null) {
            // cancel(false) does not interrupt the request in progress, but a cancelled AsyncTask
            // skips onPostExecute, so results arriving after pause are not applied.
            loadTask.cancel(false);
        }
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** 使用SSO授权必须添加如下代码 */
        UMSocialService mController = UMServiceFactory
                .getUMSocialService("com.umeng.share");
        // Any SSO handler registered for this request code receives the result first, before the
        // filter check below.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // The three result codes carry the chosen devices under different extras: RESULT_OK under
        // "goodfriendlist", 23 under "mineDeviceList", 13 under "allDeviceList". In each case a
        // missing or empty list leaves the map and mapDevices as they were, while flagDialog and
        // the filter flag are still updated.
        if (requestCode == REQUESTCODE) {
            if (resultCode == getActivity().RESULT_OK) {
                List<Device> goodF = (List<Device>) data
                        .getSerializableExtra("goodfriendlist");
                booleanExtraSelectEquipment = data.getBooleanExtra("goodfriendboolean",true);
                flagDialog = data.getStringExtra("flag");
                Devices devices = new Devices();
                if (goodF != null && goodF.size() != 0) {
                    devices.devicesList.addAll(goodF);
                    setData(devices, 1, 4);
                }
            } else if (resultCode == 23) {
                List<Device> goodF = (List<Device>) data
                        .getSerializableExtra("mineDeviceList");
                booleanExtraSelectEquipment = data.getBooleanExtra("goodfriendboolean",true);
                flagDialog = data.getStringExtra("flag");
                Devices devices = new Devices();
                if (goodF != null && goodF.size() != 0) {
                    devices.devicesList.addAll(goodF);
                    setData(devices, 1, 4);
                }
            } else if (resultCode == 13) {
                List<Device> goodF = (List<Device>) data
                        .getSerializableExtra("allDeviceList");
                booleanExtraSelectEquipment = data.getBooleanExtra("goodfriendboolean",true);
                flagDialog = data.getStringExtra("flag");
                Devices devices = new Devices();
                if (goodF != null && goodF.size() != 0) {
                    devices.devicesList.addAll(goodF);
                    setData(devices, 1, 4);
                }
            }
        }
    }

    /**
     * Returns true when nothing has been shown yet, otherwise only when a shown device has the
     * same serial.
     */
    private boolean isShown(Device item) {
        if (mapDevices == null) return true;
        for (Device shown : mapDevices.devicesList) {
            if (shown.getSn().equals(item.getSn())) return true;
        }
        return false;
    }

    /**
     * 获取所有设备
     */
    public static List<Device> getDeviceList(){
        return deviceList;
    }

    /**
     * 更新所有设备
     */
    public void setDeviceList(List<Device> deviceList){
        // An instance method writing the shared static field, so the last list loaded by any
        // instance is what getDeviceList returns.
        MainScreenActivity.deviceList = deviceList;
    }
    private final static int PEOPLE = 1;// 人
    private final static int ANIMAL = 2;// 动物
    private final static int CAR = 3;// 车
}
