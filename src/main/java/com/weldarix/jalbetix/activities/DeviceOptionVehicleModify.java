/*
 * Shows the saved details of a vehicle tracker device in editable fields, sends the edited values
 * to the server, and returns the updated Device to the screen that opened it. onCreate reads the
 * user, the device and five alarm settings from the launching intent, then fills the fields. The
 * brand and model fields can be filled from a selection screen, whose answer arrives in
 * onActivityResult. The submit button runs btnSubmit_Click, which checks the fields and calls
 * ClientAPI on a background thread. The reply goes through NetworkResponseHandler, which, on
 * success, copies the field values into the Device, sets RESULT_OK with it and finishes.
 */
package com.weldarix.jalbetix.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.beans.Device;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 终端-车载-修改状态
 *
 */
public class DeviceOptionVehicleModify extends Activity implements View.OnClickListener {


    private EditText et_carnull;    //车牌号

    private EditText et_car_devicePhone;    //设备电话
    private EditText et_car_AlarmPhone;    //报警电话
    private EditText et_car_name;//车辆名称
    private EditText et_car_reset_xh;
    private TextView et_pinpai;
    /**
     * Logged-in user held by the application; its id and token are what the submit request sends,
     * not those of the user passed in the intent.
     */
    private User use;

    private TextView tv_cardeviceSN;
    private User user;
    private Device device;
    /**
     * pinPaiCar holds the last brand chosen on the selection screen and is sent back to that
     * screen as the current choice when it is reopened.
     */
    private String pinPaiCar, huiKuiPinPai, xingHaoCar;
    /**
     * Main-thread handler, used here only to delay the scroll at the end of onCreate.
     */
    private Handler mHanlder = new Handler();

    /**
     * These five settings have no field on this screen: they come from the intent and are sent
     * back unchanged with every submit. For example, if the caller sets no "speed_threshold", 120
     * is sent.
     */
    private int tick;
    private int speed_threshold;
    private int moveing_switch;
    private int speeding_switch;
    private int fence_warning_switch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_option_vehicle_modify);

        MyApplication app = (MyApplication) getApplication();
        use = app.getUser_2();


        user = (User) getIntent().getSerializableExtra("user");
        device = (Device) getIntent().getSerializableExtra("device");

        tick = getIntent().getIntExtra("tick", 30);
        speed_threshold = getIntent().getIntExtra("speed_threshold", 120);
        moveing_switch = getIntent().getIntExtra("moveing_switch", 1);
        speeding_switch = getIntent().getIntExtra("speeding_switch", 1);
        fence_warning_switch = getIntent().getIntExtra("fence_warning_switch", 1);


        tv_cardeviceSN = (TextView) findViewById(R.id.tv_cardeviceSN);
        et_car_devicePhone = (EditText) findViewById(R.id.et_car_devicePhone);//设备电话
        et_car_AlarmPhone = (EditText) findViewById(R.id.et_car_AlarmPhone);//报警电话
        et_car_name = (EditText) findViewById(R.id.et_car_name);//车辆名称
        et_carnull = (EditText) findViewById(R.id.et_carnull);//车牌号码
        et_pinpai = (TextView) findViewById(R.id.et_pinpai);
        et_car_reset_xh = (EditText) findViewById(R.id.et_car_reset_xh);

        findViewById(R.id.bind_mobile_accept).setOnClickListener(this);

        final ScrollView mScrollView = (ScrollView) findViewById(R.id.scroll);

        // When device is null, every field keeps its layout text. Most values are copied only when
        // non-null, but name and plate use isEmpty, so an empty name or plate also leaves its
        // field as it was.
        if (device != null) {
            if (device.getSn() != null) {
                tv_cardeviceSN.setText(device.getSn());
            }
            if (device.getPhone() != null) {
                et_car_devicePhone.setText(device.getPhone());
            }
            device.getContact();
            if (device.getContact() != null) {
                et_car_AlarmPhone.setText(device.getContact());
            }
            if (device.getCarBrand() != null) {
                et_pinpai.setText(device.getCarBrand());
            }
            if (device.getCarModel() != null) {
                et_car_reset_xh.setText(device.getCarModel());
            }

            if (!TextUtils.isEmpty(device.getName())) {
                et_car_name.setText(device.getName());
            }
            if (!TextUtils.isEmpty(device.getCar())) {
                et_carnull.setText(device.getCar());
            }
        }

        // The scroll is posted 100 ms later rather than run at once, so that the views set up
        // above have been laid out before fullScroll jumps to the bottom.
        mHanlder.postDelayed(new Runnable() {

            @Override
            public void run() {
                mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 100);

    }

    //===========按钮事件==============================

    NetworkResponseHandler networkResponseHandler = new NetworkResponseHandler();

    /**
     * 完善设备信息button事件
     */
    public void btnSubmit_Click() {

        final String vehicleName = et_car_name.getText().toString();
        final String vehicleNumber = et_carnull.getText().toString();
        final String vehicleBrand = et_pinpai.getText().toString();
        final String vehicleType = et_car_reset_xh.getText().toString();
        final String car_devicePhone = et_car_devicePhone.getText().toString();
        final String car_AlarmPhone = et_car_AlarmPhone.getText().toString();

        // Checks run in this order and stop at the first empty field, so only one message shows.
        // For example, with both device phone and name empty, only the phone message appears. The
        // plate number is never required.
        if (TextUtils.isEmpty(car_devicePhone)) {
            Toast.makeText(this, "电话号码不能为空!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(car_AlarmPhone)) {
            Toast.makeText(this, "报警电话不能为空!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(vehicleName)) {
            Toast.makeText(this, "车辆名称不能为空!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(vehicleBrand)) {
            Toast.makeText(this, "车辆品牌不能为空!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(vehicleType)) {
            Toast.makeText(this, "车辆型号不能为空!", Toast.LENGTH_SHORT).show();
        } else {
            // The request runs off the main thread. THREAD_POOL_EXECUTOR lets it run in parallel
            // instead of waiting behind other AsyncTasks on the default serial executor.
            new AsyncTask<Void, Void, JSONObject>() {

                @Override
                protected JSONObject doInBackground(Void... params) {
                    // The field values captured above are sent with the logged-in user's id (as a
                    // string) and token, the device SN, and the five settings read in onCreate.
                    JSONObject result = ClientAPI.perfectDeviceInfoForVehicle(String.valueOf(use.getId()),
                            device.getSn(), car_devicePhone, use.getToken(), null,
                            vehicleName, vehicleNumber,
                            vehicleBrand, vehicleType, car_AlarmPhone, car_AlarmPhone,
                            tick, speed_threshold, moveing_switch, speeding_switch, fence_warning_switch);
                    return result;
                }

                @Override
                protected void onPostExecute(JSONObject result) {
                    super.onPostExecute(result);
                    // A null reply is reported as a network error. Any other reply is logged and
                    // passed to networkResponseHandler as a Message, which is handled on a later
                    // pass of the main thread's message loop.
                    if (result == null) {
                        Toast.makeText(DeviceOptionVehicleModify.this, "网络错误,完善设备信息失败!", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Log.i("modify", String.valueOf(result));
                        if (networkResponseHandler != null) {
                            Message msg = new Message();
                            msg.obj = result;
                            networkResponseHandler.sendMessage(msg);

                        }

                    }
                }

                ;
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    private boolean isPinPai = true;

    /**
     * Opens the brand and model selection screen with request code 1, passing the chosen brand,
     * the device's saved brand and its SN. The answer is handled in onActivityResult.
     */
    public void itemSelectMin_Click(View v) {

        Intent intent = new Intent(this, SelcectINfo.class);
        intent.putExtra("key", "key");
        intent.putExtra("pinpai", 8);
        intent.putExtra("pinPaiCar", pinPaiCar);  // 已选品牌
        intent.putExtra("carbrand", device.getCarBrand());//品牌
        intent.putExtra("device_sn", device.getSn());//设备SN
        startActivityForResult(intent, 1);
        // Cleared once the selection screen has been opened.
        isPinPai = false;
    }

    public void itemSelectBri_Click(View v) {
    }

    /**
     * 品牌/车型选择页面返回
     *
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result code of -1 is Activity.RESULT_OK. Other codes, such as a cancel, leave the
        // fields unchanged. On success the answer is read from the "bun" bundle extra.
        switch (resultCode) {
            case -1:
                Bundle bundle = data.getBundleExtra("bun");
                pinPaiCar = bundle.getString("info1");  //哪个品牌
                String carname = bundle.getString("carname"); //哪个车

                // Only request code 1 updates the fields. When the answer has no car name, the
                // model field is emptied, so a model from the earlier brand is not kept. A later
                // submit then stops at the model-empty message until a model is entered.
                if (requestCode == 1) {
                    et_pinpai.setText(pinPaiCar);
                    huiKuiPinPai = pinPaiCar;

                    if (carname != null && carname.length() > 0) {
                        et_car_reset_xh.setText(carname);
                    } else {
                        et_car_reset_xh.setText("");
                    }
                }
                break;
        }
    }


    public void btnBack_Click(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the accept button is routed through this listener. Submitting goes through here.
        switch (v.getId()) {
            case R.id.bind_mobile_accept:
                btnSubmit_Click();
                break;
        }
    }

    /**
     * 接收回调信息的Handler
     *
     */
    class NetworkResponseHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            try {
                // The reply must hold a "protocol" array. Only its first element is read: ret
                // equal to 1 means success, and any other value shows that element's desc text. An
                // empty array makes getJSONObject throw JSONException, which is printed here, and
                // the screen stays open.
                JSONObject obj = (JSONObject) msg.obj;
                System.out.println("完善信息的结果:" + obj);
                JSONArray protocolArr = obj.optJSONArray("protocol");
                JSONObject json2 = protocolArr.getJSONObject(0);
                int ret = json2.optInt("ret");
                json2.optInt("cmd");
                json2.optString("sn");
                String desc = json2.optString("desc");
                if (1 == ret) {
                    Toast.makeText(DeviceOptionVehicleModify.this, "完善设备信息成功!", Toast.LENGTH_SHORT).show();
                    // The current field values are written into the Device, but empty ones are
                    // skipped, so a blank plate number keeps the device's earlier plate.
                    if (device != null) {
                        String car_name = et_car_name.getText().toString();
                        if (!TextUtils.isEmpty(car_name)) {
                            device.setName(car_name);
                        }
                        String car_che_pai_num = et_carnull.getText().toString();
                        if (!TextUtils.isEmpty(car_che_pai_num)) {
                            device.setCar(car_che_pai_num);
                        }
                        String car_pinpai = et_pinpai.getText().toString();
                        if (!TextUtils.isEmpty(car_pinpai)) {
                            device.setCarBrand(car_pinpai);
                        }
                        String car_xing_hao = et_car_reset_xh.getText().toString();
                        if (!TextUtils.isEmpty(car_xing_hao)) {
                            device.setCarModel(car_xing_hao);
                        }

                        String devicePhone = et_car_devicePhone.getText().toString();
                        if (!TextUtils.isEmpty(devicePhone)) {
                            device.setPhone(devicePhone);
                        }

                        String alarm_phone = et_car_AlarmPhone.getText().toString();
                        if (!TextUtils.isEmpty(alarm_phone)) {
                            device.setContact(alarm_phone);
                        }

                    }
                    // The updated Device goes back to the caller under the "device" key with
                    // RESULT_OK, and the screen then closes.
                    Intent intent = new Intent();
                    intent.putExtra("device", device);
                    setResult(RESULT_OK, intent);
                    finish();

                } else {
                    Toast.makeText(DeviceOptionVehicleModify.this, desc, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }
}
