/*
 * Second registration step. It takes the phone and password passed from RegisteUserInfoAcitvity
 * and shows an image code fetched for that phone. The user must type that code before
 * VerifyCodeTask asks the server to send an SMS code. A successful send starts a 60-second
 * countdown, driven by delayed handler messages, that keeps the resend button disabled. Submitting
 * runs RegistTask with the SMS code; on ret 1 the handler logs in, and gainSetuser turns the login
 * reply into the stored user before MainActivity opens with flag 1.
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
import com.weldarix.jalbetix.Config;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.service.MessageService;
import com.squareup.picasso.Picasso;

import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册验证
 */
public class RegisterNextVerifyActivity extends BaseActivity implements View.OnClickListener {
    private Button register_next_submit;
    private Button edVerifyNo_again;
    private EditText edVerifyNo;
    private String phone;
    private String password;
    private ImageView register_next_goback;
    private ImageView img_code;
    private EditText edit_code;
    /**
     * Registration type sent to ClientAPI.register.
     */
    private int regType = 1;
    private Timer time;
    /**
     * Image code typed by the user, stored here on click so VerifyCodeTask can read it from its
     * background thread.
     */
    private String imageCode;
    /**
     * Countdown counter; it starts above 60 until a successful send resets it to 60, and the
     * handler lowers it before each display.
     */
    private int progress = 60 + 1;
    private String progressTitle = "重新获取验证码";

    /**
     * Message what code that marks countdown ticks, telling them apart from server replies, which
     * carry a JSONObject in obj.
     */
    private int SENDMESSAGEPROGRESS = 8;

    /**
     * Handles two kinds of message. For a registration reply, ret 1 in the first "protocol" entry
     * starts login with the phone and password from the intent, and any other ret shows desc. The
     * other kind is a countdown tick. Replies are tested first, so a tick must carry no JSONObject
     * in obj.
     */
    private Handler hanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof JSONObject) {
                JSONArray jsonArray = ((JSONObject) msg.obj).optJSONArray("protocol");
                if (jsonArray != null) {
                    int length = jsonArray.length();
                    if (length > 0) {
                        JSONObject object;
                        try {
                            object = jsonArray.getJSONObject(0);
                            int ret = object.getInt("ret");
                            String desc = object.optString("desc");
                            if (ret == 1) {
                                login(phone, password);
                                Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getApplicationContext(), desc, Toast.LENGTH_LONG).show();
                                System.out.println("我是登陆结果失败的" + desc);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (msg.what == SENDMESSAGEPROGRESS) {

                // Worked example: a send sets progress to 60, and the first tick makes it 59 and
                // shows 59 seconds. Each later tick, one second apart, lowers it by one. The tick
                // that brings it to 0 re-enables the button and restores its label, so 59 labels
                // show over about a minute.
                progress--;
                if (progress > 0 && progress < 61) {
                    edVerifyNo_again.setText(progress + "秒后重新发送");
                    edVerifyNo_again.setClickable(false);
                    // The assignment expression evaluates to SENDMESSAGEPROGRESS, so this posts an
                    // empty message with that what one second later, which drives the next tick.
                    hanlder.sendEmptyMessageDelayed(new Message().what = SENDMESSAGEPROGRESS, 1000);
                } else {
                    edVerifyNo_again.setText("重新获取验证码");
                    edVerifyNo_again.setClickable(true);
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_next_verify);
        // initView must run before setListener so the fields are set. phone must be read before
        // loadImg, since the image URL carries it.
        initView();
        setListener();
        phone = getIntent().getStringExtra("phone");
        password = getIntent().getStringExtra("password");

        loadImg();

        img_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the image fetches a new one for the same phone.
                loadImg();
            }
        });

    }

    /**
     * Builds the image URL from the server address, port and phone. skipMemoryCache makes Picasso
     * bypass its memory cache, so a reload is not served from the cached bitmap.
     */
    private void loadImg(){
        String url = ClientAPI.WEB_SERVER_IP + ":" + ClientAPI.WEB_SERVER_PORT + "/api/ImageCodeMakerServlet?num="+phone;
        Picasso.with(this).load(url).skipMemoryCache().into(img_code);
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
        img_code = (ImageView) findViewById(R.id.img_code);
        edit_code = (EditText)findViewById(R.id.edit_code);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //发送验证码
            case R.id.edVerifyNo_again:
                // Asks for the SMS code only when an image code has been typed; an empty phone
                // does nothing.
                if (phone.length()>0) {
                    imageCode = edit_code.getText().toString();
                    if(imageCode.length()>0){
                        VerifyCodeTask task = new VerifyCodeTask();
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, phone);
                    }else{
                        Toast.makeText(this,"请先输入图片验证码！",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.register_next_submit:
                String ver = edVerifyNo.getText().toString().trim();

                // Only checks that the SMS code is nonempty; RegistTask reads and trims it again
                // on its own.
                if(ver.length()>0){
                    RegistTask task = new RegistTask();
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }else{
                    Toast.makeText(this,"请先输入手机验证码！",Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.register_next_goback:
                finish();
                break;
        }

    }


    /**
     * Logs in on the thread-pool executor and stores the username under "su" once the request
     * returns without throwing. Back on the main thread, a null reply shows the network error. A
     * non-null result from gainSetuser is shown as a toast and the screen stays. A null result
     * opens MainActivity with flag 1 and finishes this one.
     */
    private void login(String username, String password) {
        AsyncTask<String, Integer, JSONObject> task = new AsyncTask<String, Integer, JSONObject>() {
            @Override
            protected JSONObject doInBackground(String... strings) {
                JSONObject jsonObject = null;

                try {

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
                    String desc = gainSetuser(jsonObject);
                    if (desc != null) { Toast.makeText(getBaseContext(), desc, Toast.LENGTH_LONG).show(); return; }

                    Intent intent = new Intent(getBaseContext(),MainActivity.class);
                    intent.putExtra("flag",1);
                    startActivity(intent);
                    RegisterNextVerifyActivity.this.finish();
                } else {
                    Toast.makeText(getBaseContext(), "网络错误", Toast.LENGTH_LONG).show();
                }
            }
        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{username, password});
    }

    /**
     * Stores the user id and token in MyApplication and the "loginInfo" preferences when ret is 1
     * and the id is nonzero, without opening any screen. A zero id does nothing, and any other ret
     * shows a failure toast.
     */
    private void loginLater(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                JSONObject protocol = jsonObject.getJSONArray("protocol").getJSONObject(0);
                int ret = protocol.getInt("ret");
                //返回的登录结果，1：登录成功
                if (ret == 1) {
                    long userId = protocol.getLong("user_id");
                    String token = protocol.getString("token");
                    if (userId != 0) {

                        MyApplication myApplication = (MyApplication) getApplication();

                        User user = new User();
                        user.setId(userId);
                        user.setToken(token);

                        myApplication.setUser(user);

                        SharedPreferences shared = getSharedPreferences("loginInfo", MODE_PRIVATE);
                        SharedPreferences.Editor editor = shared.edit();
                        editor.putLong("userId", userId);
                        editor.putString("token", token);
                        editor.apply();
                    }
                } else {
                    Toast.makeText(this, "登陆失败", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Registers with the intent's phone and password, regType and the trimmed SMS code. A non-null
     * reply goes to the handler as msg.obj; a null reply posts no message and gives no feedback.
     */
    class RegistTask extends AsyncTask<String, Integer, JSONObject> {


        @Override
        protected JSONObject doInBackground(String... strings) {
            String verifyCode = edVerifyNo.getText().toString().trim();
            JSONObject jsonObject = ClientAPI.register(phone, password, regType, verifyCode);
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.obj = jsonObject;
                hanlder.sendMessage(message);
            }
        }

    }

    /**
     * Requests an SMS code for the phone, with type "1" and the imageCode field. When the first
     * entry's ret is 1, it sets progress to 60 and sends the first countdown tick at once.
     * Otherwise the server's desc is shown; a null reply, or a missing or empty array, shows
     * nothing.
     */
    class VerifyCodeTask extends AsyncTask<String, Integer, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... strings) {
            JSONObject jsonObject = null;
            if (strings != null && strings.length > 0) {
                String phone = strings[0];
                jsonObject = ClientAPI.getVerifyCode(phone, "1",imageCode);
            }

            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            if (jsonObject != null) {
                JSONArray jsonArray = jsonObject.optJSONArray("protocol");
                if (jsonArray != null) {
                    int len = jsonArray.length();
                    if (len > 0) {
                        JSONObject temp = null;
                        try {
                            temp = jsonArray.getJSONObject(0);
                            int ret = temp.getInt("ret");
                            String desc = temp.optString("desc");
                            if (ret == 1) {
                                Toast.makeText(getApplicationContext(), "验证码发送中", Toast.LENGTH_LONG).show();
                                progress = 60;
                                Message message = Message.obtain();
                                message.what = SENDMESSAGEPROGRESS;
                                message.arg2 = progress;
                                hanlder.sendMessage(message);
                            } else {

                                Toast.makeText(getApplicationContext(), desc, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据登录返回的数据设置并保存用户信息
     * Returns null once logged in, else the text to show. LoginActivity logs in through it too.
     */
    static String gainSetuser(JSONObject object) {
        // Success needs ret 1 and a nonzero user_id. Then it builds the User, puts it on the
        // application, saves it with User.saveUser and sets the login state. It also logs into the
        // MessageService with the id and token when one exists, then returns null. A ret other
        // than 1, or a zero id, returns the server's desc. getString throws for a missing token,
        // qq, sina or email, which returns the fixed failure text. phone and binding use optString
        // and default to empty strings.
        JSONObject jsonObject;
        try {
            jsonObject = object.getJSONArray("protocol").getJSONObject(0);
            int ret = jsonObject.getInt("ret");
            String desc = jsonObject.optString("desc");
            if (ret == 1) {
                long userId = jsonObject.getLong("user_id");
                String token = jsonObject.getString("token");
                String qqid = jsonObject.getString("qq");
                String sinaid = jsonObject.getString("sina");
                String phoneid = jsonObject.optString("phone");
                String email = jsonObject.getString("email");
                String binding = jsonObject.optString("binding");
                if (userId != 0) {
                    User user = new User();
                    user.setId(userId);
                    user.setToken(token);
                    user.setQqId(qqid);
                    user.setPhone(phoneid);
                    user.setSinaId(sinaid);
                    user.setEmail(email);
                    user.setBinding(binding);

                    MyApplication.getInstance().setUser(user);
                    User.saveUser(user);
                    Config.setLoginState(true);
                    MessageService messageService = MyApplication.getInstance().getMessageService();
                    if (messageService != null) {
                        messageService.loginMesssageServer(String.valueOf(userId), token);
                    } else {
                        System.out.println("没有获取导消息服务－－》");
                    }
                    return null;
                }
            }
            return desc;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "登陆失败";
    }
}
