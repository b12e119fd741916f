/*
 * This is the second step of binding a phone: the user types the verification code sent to the
 * "phone" extra, and a plain thread submits it to ClientAPI.bindPhone. The handler field carries
 * both the submit result and a one-second countdown on the resend button. Messages whose obj is a
 * JSONObject are treated as bind results, and messages whose what equals SENDMESSAGEPROGRESS tick
 * the countdown. onCreate starts the countdown after one second, and onDestroy cancels the timer
 * and pending ticks. The resend button fires VerifyCodeTask only once the countdown has reached
 * zero.
 */
package com.weldarix.jalbetix.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.weldarix.android.common.util.SharedPreferencesUtils;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneSubmitActivity extends BaseActivity implements View.OnClickListener {
    
    
    private EditText edVerifyNo;
    private Button register_next_submit;
    private Button edVerifyNo_again;
    private int regType = 1;
    private String password;
    private String phone;
    private String skipflag;
    private ImageView register_next_goback;
    /**
     * Starts above 60 so the resend button is ignored until the timer task begins the countdown;
     * the handler shows seconds only while the value is between 1 and 60.
     */
    private int progress = 60+1;
    private String progressTitle ="重新获取验证码";
    /**
     * Message code for a countdown tick; it has to differ from the default what of 0 that the
     * submit thread's messages carry.
     */
    private int SENDMESSAGEPROGRESS=8;
    private Timer time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_verify);
        initView();
        setListener();
        time = new Timer();
        TimerTask timerTask = new TimerTask() {
            
            @Override
            public void run() {
                // Resets to 60 from the timer thread; the first tick in the handler decrements it
                // to 59 before showing it.
                progress = 60;
                Message msg = Message.obtain();
                msg.arg2 = progress;
                msg.what = SENDMESSAGEPROGRESS;
                hanlder.sendMessage(msg);
            }
        };
        // One-shot schedule: the task runs once after one second and the handler keeps the
        // countdown going on its own.
        time.schedule(timerTask, 1 * 1000);
        phone = getIntent().getStringExtra("phone");
        skipflag = getIntent().getStringExtra("skipflag");
    }
    
    @Override
    protected void onDestroy() {
        // Cancelling both the timer and queued ticks stops the handler from updating the button
        // after the activity is destroyed.
        time.cancel();
        hanlder.removeMessages(SENDMESSAGEPROGRESS);
        super.onDestroy();
    }
    
    private void setListener() {
        register_next_submit.setOnClickListener(this);
        edVerifyNo_again.setOnClickListener(this);
        register_next_goback.setOnClickListener(this);
    }
    
    private void initView() {
        register_next_submit = (Button) findViewById(R.id.register_next_submit);
        edVerifyNo_again = (Button) findViewById(R.id.edVerifyNo_again);
        edVerifyNo = (EditText) findViewById(R.id.edVerifyNo);
        register_next_goback = (ImageView) findViewById(R.id.register_next_goback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.register_next_goback:
            finish();
            break;
        case R.id.edVerifyNo_again:
            // Resend is allowed only after the countdown has run out.
            if (progress <= 0) {
                new VerifyCodeTask().execute(phone);
                // Set to 61 rather than 60 because the handler decrements before displaying, so
                // the first value shown is 60.
                progress = 61;
                hanlder.sendEmptyMessage(SENDMESSAGEPROGRESS);
            }
            break;
        case R.id.register_next_submit:
            // bind phone task
            final String verifyNo = edVerifyNo.getText().toString().trim();
            new Thread(new Runnable() {
                
                @Override
                public void run() {
                    JSONObject jsonObject = null;
                    MyApplication application = (MyApplication) getApplication();
                    User user = application.getUser_2();
                    jsonObject = ClientAPI.bindPhone(String.valueOf(user.getId()), user.getToken(), phone,
                            verifyNo);
                    System.out.println("我是绑定手机"+jsonObject);
                    Message msg  = Message.obtain();
                    // A null response leaves obj null and what 0, so the handler takes neither
                    // branch and no message is shown.
                    msg.obj = jsonObject;
                    hanlder.sendMessage(msg);
                }
            }).start();
            break;
        default:
            break;
        }
    }
    
    
    /**
     * Logs in on the thread pool with username and password and stores the username under "su" in
     * shared preferences. Any non-null response opens MainActivity with flag 1, and a null one
     * shows a network-error toast.
     */
    private void login(String username, String password) {
        AsyncTask<String, Integer, JSONObject> loginTask = new AsyncTask<String, Integer, JSONObject>() {

            @Override
            protected JSONObject doInBackground(String... strings) {
                JSONObject jsonObject = null;
                try {
                    // Fewer than two strings skip the call and lead to the network-error toast.
                    if (strings.length >= 2) {
                        jsonObject = ClientAPI.login(strings[0], strings[1]);
                        SharedPreferencesUtils.setString(getBaseContext(), "su", strings[0]);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return jsonObject;
            }

            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                if (jsonObject != null) {
                    Intent intent = new Intent(getBaseContext(), MainActivity.class);
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                } else {
                    Toast.makeText(getBaseContext(), "网络错误", Toast.LENGTH_LONG).show();
                }
            }
        };

        loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, username, password);
    }

    /**
     * Reads the first protocol entry. On ret 1 with a non-zero user_id, it puts a new User with
     * that id and token on the application and writes both to the "loginInfo" preferences; any
     * other ret shows a login-failed toast.
     */
    private void loginLater(JSONObject jsonObject) {
        if (jsonObject != null) {
            System.out.println("jsonObject = " + jsonObject);
            try {
                JSONObject protocol = jsonObject.getJSONArray("protocol").getJSONObject(0);
                int ret = protocol.getInt("ret");
                if (ret == 1) {
                    long userId = protocol.getLong("user_id");
                    String token = protocol.getString("token");
                    // A user_id of 0 is skipped, so nothing is stored even though ret was 1.
                    if (userId != 0) {
                        MyApplication application = (MyApplication) getApplication();
                        User user = new User();
                        user.setId(userId);
                        user.setToken(token);
                        application.setUser(user);
                        SharedPreferences settings = getSharedPreferences("loginInfo", 0);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putLong("userId", userId);
                        editor.putString("token", token);
                        editor.apply();
                    }
                } else {
                    Toast.makeText(BindPhoneSubmitActivity.this, "登陆失败", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Created during activity construction on the main thread, so handleMessage runs there and may
     * update views for both the bind result and the countdown.
     */
    private Handler hanlder=new Handler(){
        public void handleMessage(android.os.Message msg) {
            if(msg.obj instanceof JSONObject){
                JSONObject jsonObject =(JSONObject) msg.obj;
                if(jsonObject!=null)
                {
                    JSONArray protocolArray = jsonObject.optJSONArray("protocol");
                    if(protocolArray!=null)
                    {
                        int length = protocolArray.length();
                        // Only the first protocol entry is read; an empty array shows nothing.
                        if(length>0)
                        {
                            JSONObject protocolJSONObject;
                            try {
                                protocolJSONObject = protocolArray.getJSONObject(0);
                                int ret = protocolJSONObject.getInt("ret");
                                String desc = protocolJSONObject.optString("desc");
                                // On ret 1, the phone is saved on the application's user,
                                // MainActivity opens with flag 1 and nimei 2, the server's desc is
                                // shown, and this activity closes.
                                if(ret == 1){
                                    User user = MyApplication.getInstance().getUser_2();
                                    user.setPhone(phone);
                                    User.saveUser(user);
                                    System.out.println("我是绑定手机提交的结果-->"+protocolJSONObject);
                                    Intent intent = new Intent(BindPhoneSubmitActivity.this, MainActivity.class);
                                    intent.putExtra("flag", 1);
                                    intent.putExtra("nimei", 2);
                                    startActivity(intent);
                                    Toast.makeText(getApplicationContext(),desc,Toast.LENGTH_LONG).show();
                                    finish();
                                }else{
                                    Toast.makeText(getApplicationContext(),desc,Toast.LENGTH_LONG).show();
                                    System.out.println("我是登陆结果失败的"+desc);
                                    
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            
                        }
                    }
                }
            }else{
                if(msg.what==SENDMESSAGEPROGRESS){
                    progress--;
                    // Example: after a resend, progress is 61; the tick makes it 60 and shows
                    // "60". Ticks continue each second until the decrement reaches 0, which
                    // restores the resend label and ends the chain.
                    if(progress>0&&progress<61){
                        edVerifyNo_again.setText(progress+"秒后重新发送");
                        // The assignment expression evaluates to SENDMESSAGEPROGRESS, so this
                        // queues the next tick one second later.
                        hanlder.sendEmptyMessageDelayed((new Message().what=SENDMESSAGEPROGRESS), 1000);
                    }else{
                        edVerifyNo_again.setText("重新获取验证码");
                        
                    }
                }
            }
        };
    };
    
    
    /**
     * Requests a new code for the given phone number, with the two fixed arguments passed as they
     * stand. Only the first protocol entry is read: ret 1 shows a code-being-sent toast and any
     * other ret shows desc. A null response or an empty array shows nothing.
     */
    class VerifyCodeTask extends AsyncTask<String, Integer, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... strings) {
            JSONObject jsonObject = null;
            if (strings != null && strings.length > 0) {
                jsonObject = ClientAPI.getVerifyCode(strings[0], "1", "aaaa");
            }
            return jsonObject;
        }
        
        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            if(jsonObject!=null)
            {
                JSONArray protocolArray = jsonObject.optJSONArray("protocol");
                if(protocolArray!=null)
                {
                    int length = protocolArray.length();
                    if(length>0)
                    {
                        JSONObject protocolJSONObject;
                        try {
                            protocolJSONObject = protocolArray.getJSONObject(0);
                            int ret = protocolJSONObject.getInt("ret");
                            String desc = protocolJSONObject.optString("desc");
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
