/*
 * This is the first screen for binding a tracker device: the user types a numeric IMEI, scans one,
 * or opens help pages. On start, checkImieTask fetches the user's device list in the background
 * and stores it in list. A bind tap checks length and digits, rejects an IMEI already in that
 * list, checks the network, then runs getIMEIExist. That task calls ClientAPI.bindDevice and acts
 * on the "bind" code read by parseBindDeviceJson. When the screen was opened from registration,
 * leaving it opens MainActivity.
 */
package com.weldarix.jalbetix.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.beans.Device;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.commons.NetWorkUtil;
import com.weldarix.jalbetix.data.DeviceJsonUtils;
import com.zbar.lib.CaptureActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定设备首页
 */
public class BindingEquipmentActivity extends BaseActivity implements View.OnClickListener {
    private EditText input_IMME;
    /**
     * Filled by checkImieTask when it finishes; it stays null until then, and while null the
     * duplicate check in onClick is skipped.
     */
    private List<Device> list;
    /**
     * Equals "1" when opened from registration; in that case back navigation goes to MainActivity.
     */
    private String registerskip;
    private int REQUESTCODE=8;
    /**
     * Required IMEI length, set from the "position" extra in initViews.
     */
    private int miIMEI = 15;
    /**
     * Written on the main thread by the bind tap and read by getIMEIExist in the background, so it
     * must be set before that task starts.
     */
    private String IMEI;
    private MyApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jalbetix_bindingequipment_main);
        // 初始化布局和控件
        initViews();

    }

    private void initViews() {

        input_IMME = (EditText) findViewById(R.id.jalbetix_bindingequipment_input_imie_edittext);
        View scanBtn = findViewById(R.id.jalbetix_bindingequipment_btn_erweima);
        View btnHelp = findViewById(R.id.jalbetix_bindingequipment_btn_addequipment_help);
        Button bindBtn = (Button) findViewById(R.id.jalbetix_bind_equipment);
        //隐藏头部完成图标
        findViewById(R.id.jalbetix_bingequp_imgbtn_complete).setVisibility(View.GONE);
        scanBtn.setOnClickListener(this);
        bindBtn.setOnClickListener(this);
        btnHelp.setOnClickListener(this);
        // 是否来自注册
        registerskip = getIntent().getStringExtra("registerskip");
        //根据position改变输入IMEI的长度
        int pos = getIntent().getIntExtra("position",0);
        // Position 9 needs 15 digits and positions 0 to 2 need 12; any other position keeps the
        // field's default of 15 and the layout's own hint.
        if(pos == 9){
        	miIMEI = 15;
        input_IMME.setHint("请输入产品15位IMIE码");
        }else if(pos == 0){
            miIMEI = 12;
            input_IMME.setHint("请输入产品12位IMIE码");
        }else if(pos == 1){
            miIMEI = 12;
            input_IMME.setHint("请输入产品12位IMIE码");
        }else if(pos == 2){
            miIMEI = 12;
            input_IMME.setHint("请输入产品12位IMIE码");
        }
        View changeAcc = findViewById(R.id.jalbetix_bindingequipment_btn_change_account);
        // These views may be absent from the layout, so their listeners are set only when found.
        if (changeAcc != null) {
            changeAcc.setOnClickListener(this);
        }
        View back = findViewById(R.id.jalbetix_bingequp_imgbtn_goback);
        if (back != null) {
            back.setOnClickListener(this);
        }
        findViewById(R.id.jalbetix_bindingequipment_btn_notfind).setOnClickListener(this);
        // Started here so the duplicate check in onClick can use the list; a tap before it
        // finishes still finds list null.
        new checkImieTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    class checkImieTask extends AsyncTask<Void, Void, JSONObject>
    {

        @Override
        protected JSONObject doInBackground(Void... params) {
            application = (MyApplication) getApplication();
            JSONObject jsonObject = null;
            User user = application.getUser_2();
            // Without a user, the result stays null.
            if (user != null) {
                long userId = user.getId();
                String token = user.getToken();
                // Requests from position "1" with a step of "10", so only devices in that range
                // take part in the duplicate check.
                String firstPos = "1";
                String step = "10";
                jsonObject = ClientAPI.getDeviceList(String.valueOf((userId)), token, firstPos, step);

                if (jsonObject == null) {
                    jsonObject = null;
                }
            }
            return jsonObject;
        }
        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            List<Device> list2 = DeviceJsonUtils.getDevicesListInfo(result);
            list = list2;
        }

    }
    

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.jalbetix_bindingequipment_btn_erweima:
            Intent erweimaIntent = new Intent(BindingEquipmentActivity.this, CaptureActivity.class);
            startActivity(erweimaIntent);
            // Finishing here means returning from the scanner does not come back to this screen.
            finish();
            break;
        case R.id.jalbetix_bindingequipment_btn_addequipment_help:
            Intent intent = new Intent("android.intent.action.VIEW");
            String url = "http://tracker-help.example/mobile/M2616_BD/addDev2.html";
            Uri uriweb = Uri.parse(url);
            intent.setData(uriweb);
            startActivity(intent);
            break;
        case R.id.jalbetix_bindingequipment_btn_change_account:
            // 点击切换账号，返回到用户登录界面
            Intent changeIn = new Intent(this,LoginActivity.class);
            // Clearing the task leaves the login screen as the only activity.
            changeIn.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(changeIn);
            break;
        case R.id.jalbetix_bindingequipment_btn_notfind:
            // 点击找不到IMEI号
            Intent notf = new Intent("android.intent.action.VIEW");
            String notfind = "http://links.example/notfind";// Android找不到设备号IMEI
            Uri websitenotfind = Uri.parse(notfind);
            notf.setData(websitenotfind);
            startActivity(notf);
            break;
        case R.id.jalbetix_bind_equipment:
            // 点击绑定设备
            IMEI = input_IMME.getText().toString().trim();
            // Example: with miIMEI 12, "123456789012" passes both checks, "12345678901a" fails the
            // digit check, and an 11-digit input fails the length check.
            if (IMEI.length() == miIMEI) {
                if (IMEI.matches("[0-9]+")) {
                List<Device> list2 = this.list;
                if(list2!=null)
                {
                    boolean isPass = false;
                    // The match is exact on each device's sn; devices with an empty sn are
                    // skipped.
                    for(Device device:list2)
                    {
                        String sn = device.getSn();
                        if(!TextUtils.isEmpty(sn))
                        {
                            if(sn.equals(IMEI))
                            {
                                isPass = true;
                                break;
                            }
                        }
                    }
                    if(isPass)
                    {
                        Toast.makeText(this, "您已绑定过该设备", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // 网络匹配
                if (new NetWorkUtil().isNetworkAvailable(BindingEquipmentActivity.this)) {
                    
                    // Reached only after the local checks pass and a network is available; the
                    // server reply decides the final outcome.
                    new getIMEIExist().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                } else {
                    Toast.makeText(BindingEquipmentActivity.this, "网络连接错误，请检查网络设置", Toast.LENGTH_SHORT).show();
                }
                
                }else{
                    Toast.makeText(getApplicationContext(),"您输入的IMIE码非法，请检查!",Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(),"您输入的IMIE码长度有误，请检查!",Toast.LENGTH_LONG).show();
            }
            break;

        case R.id.jalbetix_bingequp_imgbtn_goback:
            // Unlike onBackPressed, this path starts MainActivity without passing the registerskip
            // extra.
            if (!TextUtils.isEmpty(registerskip) && registerskip.equals("1")) {
                // 跳转到主界面
                Intent intentMain = new Intent(getBaseContext(), MainActivity.class);
                startActivity(intentMain);

            }
            finish();
            break;

        default:
            break;
        }
    }

    /**
     * 绑定设备，判断设备是否存在 jsonObject
     */
    private class getIMEIExist extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected org.json.JSONObject doInBackground(Void... params) {
            // Sends flag 1 with the user id, the entered IMEI, an empty other-phone value and the
            // token; assumes the application holds a user.
            MyApplication application = (MyApplication) getApplication();;
            
            User user = application.getUser_2();
            String userId = String.valueOf(user.getId());
            String sn = IMEI;
            String otherPhone = "";
            String token = ((MyApplication) getApplication()).getUser_2().getToken();;
            int flag = 1;
            JSONObject isIMEIExist = ClientAPI.bindDevice(flag, userId, sn, otherPhone, token);
            return isIMEIExist;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            if (jsonObject != null) {
                // When isTestUser returns true, the result is not acted on further here.
                boolean btest = new NetWorkUtil().isTestUser(jsonObject, BindingEquipmentActivity.this);
                if(!btest)
                {
                int iType = parseBindDeviceJson(jsonObject);
                // Bind 0 opens ScanningEquipmentActivity with the IMEI and the parsed device, then
                // closes this screen. 1 reports success and closes, and 2 reports a wrong IMEI.
                // Any other code, including -1, shows nothing.
                if (iType == 0) {
                    Intent intent = new Intent(BindingEquipmentActivity.this, ScanningEquipmentActivity.class);
                    intent.putExtra("IMIE", IMEI);
                    intent.putExtra("device", DeviceJsonUtils.getDeviceInfo(jsonObject));
                    startActivity(intent);
                    finish();
                } else if (iType == 1) {
                    Toast.makeText(BindingEquipmentActivity.this, "设备绑定成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (iType == 2) {
                    Toast.makeText(BindingEquipmentActivity.this, "设备IMEI号不正确", Toast.LENGTH_SHORT).show();
                }
                }
            }
        }

    }

    /**
     * Returns the "bind" value of the first protocol entry. optInt yields 0 when that key is
     * missing or not numeric, and a null object or a missing protocol array gives -1.
     */
    public int parseBindDeviceJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                JSONObject protocolObject = jsonObject.getJSONArray("protocol").getJSONObject(0);
                return protocolObject.optInt("bind");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }
    

    @Override
    public void onBackPressed() {
        // Opening MainActivity with registerskip passes the registration flag on; in every case
        // this screen then closes.
        if (!TextUtils.isEmpty(registerskip) && registerskip.equals("1")) {
            // 跳转到主界面
            Intent intentMain = new Intent(getBaseContext(), MainActivity.class);
            intentMain.putExtra("registerskip", registerskip);
            startActivity(intentMain);
        }
        finish();
    }
}
