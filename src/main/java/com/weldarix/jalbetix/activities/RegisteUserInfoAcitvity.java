/*
 * Collects a username (email or phone), a password and its confirmation, and checks them locally.
 * If they pass and the network is up, it hands the trimmed username and password to
 * RegisterNextVerifyActivity as the "phone" and "password" extras. It also has a login path: login
 * runs ClientAPI.login on a background thread, then loginLater on the main thread stores the
 * returned user id and token and opens BindingEquipmentActivity. The handler and both inner tasks
 * read the same reply shape: a "protocol" array whose first entry holds an integer "ret", where 1
 * means success, and a "desc" message. Pressing Back leads to LoginActivity.
 */
package com.weldarix.jalbetix.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.weldarix.android.common.util.SharedPreferencesUtils;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.commons.NetWorkUtil;
import com.weldarix.jalbetix.commons.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入用户信息的界面
 *
 */
public class RegisteUserInfoAcitvity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener
{
    private EditText userNameText;
    private EditText passText;
    private EditText edVerifyNo;
    private EditText passConfirmText;
    private ProgressDialog progressDialog;
    private String phone;
    /**
     * Code sent with the phone number by VertifyTask to ClientAPI.getVerity.
     */
    private int flag = 1;
    private String password;
    private int regType = 1;
    
    /**
     * Handles a server reply carried in msg.obj on the main thread. A message with no obj only
     * closes the progress dialog. Otherwise the first "protocol" entry decides: ret 1 logs in with
     * the current username and password text and shows a success toast, and any other ret shows
     * the server's desc. The dialog is closed after either outcome, and also when obj is not a
     * JSONObject or its array is missing or empty.
     */
    private Handler handler = new Handler() {
        
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.obj == null)
            {
                progressDialog.dismiss();
            }
            else
            {

                if (msg.obj instanceof JSONObject)
                {
                    JSONArray jsonArray = ((JSONObject) msg.obj).optJSONArray("protocol");
                    if (jsonArray != null)
                    {
                        int length = jsonArray.length();
                        if (length > 0)
                        {
                            JSONObject object;
                            try
                            {
                                object = jsonArray.getJSONObject(0);
                                // getInt throws JSONException when "ret" is missing, which skips
                                // both toasts; optString returns an empty desc instead of
                                // throwing.
                                int ret = object.getInt("ret");
                                String desc = object.optString("desc");
                                if (ret == 1)
                                {
                                    String username = userNameText.getText().toString();
                                    String password = passText.getText().toString();
                                    login(username,password);

                                    Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_LONG).show();
                                }
                                else
                                {
                                    Toast.makeText(getApplicationContext(), desc, Toast.LENGTH_LONG).show();
                                }
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }

                        }
                    }
                }

                progressDialog.dismiss();
            }
        }
    };

    /**
     * Runs the login request on the thread-pool executor rather than the serial default, so it
     * does not wait behind other tasks. With fewer than two strings no request is sent and the
     * result is null. That null, like any exception swallowed in doInBackground, ends in the
     * network-error toast.
     */
    private void login(String username,String password){
        AsyncTask<String, Integer, JSONObject> task = new AsyncTask<String, Integer, JSONObject>() {
            @Override
            protected JSONObject doInBackground(String... strings) {
                JSONObject jsonObject = null;

                try{

                    if(strings.length >= 2){
                        jsonObject = ClientAPI.login(strings[0], strings[1]);
                        // Stores the username under the "su" key only after the request returns
                        // without throwing, whatever the server answered.
                        SharedPreferencesUtils.setString(RegisteUserInfoAcitvity.this,"su",strings[0]);
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }

                return jsonObject;
            }

            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                if(jsonObject != null){
                    // onPostExecute runs on the main thread, so loginLater may show toasts and
                    // start the next activity.
                    loginLater(jsonObject);
                }else{
                    Toast.makeText(RegisteUserInfoAcitvity.this,"网络错误",Toast.LENGTH_LONG).show();
                }
            }
        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{username, password});
    }


    /**
     * Acts only when ret is 1 and the user id is nonzero; a zero id does nothing and shows no
     * toast. A missing "user_id" or "token" throws JSONException, which is only printed.
     */
    private void loginLater(JSONObject jsonObject){
        if(jsonObject != null){

            try {
                JSONObject protocol = jsonObject.getJSONArray("protocol").getJSONObject(0);
                int ret = protocol.getInt("ret");
                //返回的登录结果，1：登录成功
                if(ret == 1){
                    long userId = protocol.getLong("user_id");
                    String token = protocol.getString("token");
                    if(userId != 0){

                        MyApplication myApplication = (MyApplication) getApplication();

                        User user = new User();
                        user.setId(userId);
                        user.setToken(token);

                        myApplication.setUser(user);

                        // The id and token are kept in memory on the application object and also
                        // written to the "loginInfo" preferences. apply writes to disk
                        // asynchronously, so the activity switch below does not wait for it.
                        SharedPreferences shared = getSharedPreferences("loginInfo",MODE_PRIVATE);
                        SharedPreferences.Editor editor = shared.edit();
                        editor.putLong("userId",userId);
                        editor.putString("token",token);
                        editor.apply();

                        Intent intent = new Intent(this,BindingEquipmentActivity.class);
                        startActivity(intent);
                        // finish removes this screen, so Back from BindingEquipmentActivity does
                        // not return to registration.
                        finish();
                    }
                }else{
                    Toast.makeText(this, "登陆失败", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity; LoginActivity is then started so going back
        // lands on the login screen.
        super.onBackPressed();
        Intent intent=new Intent(this,LoginActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_userinfo);
        regType = 1;
        // initViews must run after setContentView, since it looks the views up in that layout.
        initViews();
        
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                RegisteUserInfoAcitvity.this.finish();
            }
        });
    }
    
    /**
     * Creates the progress dialog and wires the register button and the username focus listener to
     * this activity.
     */
    private void initViews()
    {
        Button  regiteButton = (Button) findViewById(R.id.regiteButton);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("正在提交");

        userNameText = (EditText) findViewById(R.id.userNameText);
        passText = (EditText) findViewById(R.id.passText);
        passConfirmText = (EditText) findViewById(R.id.passConfirmText);
        
        userNameText.setOnFocusChangeListener(this);

        regiteButton.setOnClickListener(this);
    }
    
    /**
     * Checks in order and stops at the first failure with a toast. First, no field may be blank
     * after trimming. Next, the password must be 6 to 16 characters and the confirmation must
     * match it. Last, the username must be an email or phone per StringUtils, and the password
     * must pass StringUtils.isPassword. Example: password "  abc12 " trims to 5 characters and is
     * rejected before the match check.
     */
    private boolean isInfoAvaliable()
    {
       
        String passConfirm = passConfirmText.getText().toString();
        String pass = passText.getText().toString();
        String userName = userNameText.getText().toString();

        if (passConfirm == null || userName == null||pass==null
                || passConfirm.trim().length() == 0 || userName.trim().length() == 0||pass.trim().length()==0)
        {
            Toast.makeText(getApplicationContext(), "信息填写不完整", Toast.LENGTH_LONG).show();
            return false;
        }

        // The later checks use the trimmed values, so surrounding spaces never count toward the
        // length or the match.
        passConfirm = passConfirm.trim();
        pass = pass.trim();
        userName = userName.trim();

        if (pass != null && pass.length() != 0)
        {
            if (pass.length() < 6 || pass.length() > 16)
            {
                Toast.makeText(getApplicationContext(), "请输入6-16位密码", Toast.LENGTH_LONG).show();
                return false;
            }
        }

        if (!passConfirm.equals(pass))
        {

            Toast.makeText(getApplicationContext(), "密码不匹配", Toast.LENGTH_LONG).show();
            return false;
        }



        if ((StringUtils.isEmail(userName) || StringUtils.isPhone(userName)) && StringUtils.isPassword(pass))
        {
            return true;
        }

        Toast.makeText(getApplicationContext(), "用户格式不正确", Toast.LENGTH_LONG).show();
        return false;
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.regiteButton:

                if (isInfoAvaliable())
                {
                    // The username is sent as "phone" even when it passed as an email. The values
                    // are read and trimmed again here because isInfoAvaliable keeps its trimmed
                    // copies local.
                    phone = userNameText.getText().toString().trim();
                    password = passText.getText().toString().trim();
                    if(phone.length()>0 ){
                        NetWorkUtil net = new NetWorkUtil();
                        // Nothing is sent to the server from here; the network check only gates
                        // the move to the verification screen, which reads both extras in
                        // onCreate.
                        boolean b = net.isNetworkAvailable(this);
                        if(b){
                            Intent intent = new Intent(this,RegisterNextVerifyActivity.class);
                            intent.putExtra("phone",phone);
                            intent.putExtra("password",password);
                            startActivity(intent);
                        }else{
                            Toast.makeText(this,"网络连接错误，请检查网络设置",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(this,"请输入手机号",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            
            default:
                break;
        }
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        
        // Only empty EditTexts are touched, and their text is reset to an empty string on both
        // focus gain and focus loss.
        if (v instanceof EditText)
        {
            EditText view = (EditText) v;
            String content = view.getText().toString();
            if (content.length() <= 0)
            {
                view.setText("");
            }
        }
    }

    /**
     * Requests a code for params[0] with flag and walks every entry of the "protocol" array, not
     * only the first. ret 2 shows the server's desc, ret 1 opens the verification screen with the
     * phone and password fields, and other values do nothing. getString throws when "desc" is
     * absent, which ends the loop.
     */
    class VertifyTask extends AsyncTask<String,Void,JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            String phone = params[0];
            JSONObject object = ClientAPI.getVerity(phone, flag);
            if(object ==null){
                object = null;
            }
            return object;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            System.out.println("我是验证码注册过去的哦"+result);
            if(result!=null){
                try {
                    JSONArray array = result.getJSONArray("protocol");
                    for (int i=0;i<array.length();i++){
                        JSONObject jsonObject = array.getJSONObject(i);
                        int ret = jsonObject.getInt("ret");
                        String desc = jsonObject.getString("desc");
                        if(ret == 2){
                            Toast.makeText(RegisteUserInfoAcitvity.this, desc, Toast.LENGTH_SHORT).show();
                        }else if(ret == 1){
                            Intent intent = new Intent(RegisteUserInfoAcitvity.this,RegisterNextVerifyActivity.class);
                            intent.putExtra("phone",phone);
                            intent.putExtra("password",password);
                            startActivity(intent);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    class VerifyCodeTask extends AsyncTask<String, Integer, JSONObject>{

        @Override
        protected JSONObject doInBackground(String... strings) {
            JSONObject jsonObject = null;
            if(strings!= null && strings.length > 0){
                String phone = strings[0];
            }

            return jsonObject;
        }

        /**
         * Shows a sending toast when the first entry's ret is 1 and the server's desc otherwise. A
         * null reply, or a missing or empty array, shows nothing.
         */
        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            if(jsonObject!= null){
                JSONArray jsonArray = jsonObject.optJSONArray("protocol");
                if(jsonArray!= null){
                    int len = jsonArray.length();
                    if(len>0){
                        JSONObject temp = null;
                        try {
                            temp = jsonArray.getJSONObject(0);
                            int ret = temp.getInt("ret");
                            String desc = temp.optString("desc");
                            if(ret == 1){
                                Toast.makeText(getApplicationContext(),"验证码发送中",Toast.LENGTH_LONG).show();
                            }else{
                                Toast.makeText(getApplicationContext(),desc,Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

}
