/*
 * Android service that keeps a TCP long connection through TCPClient, logs in to the message
 * server and forwards received pushes to MessageController. Clients bind through MeesageBinder and
 * call startWork or loginMesssageServer. When no session is connected, login waits in
 * STATE_PREPARE_LOGIN until onTCPConnectServer. doLogin then resends the login request on a Timer
 * until loginSccuess or until the send count runs out. After a server disconnect it reconnects
 * while both the network flag and Config's login state hold; state fields are shared between
 * callers, the Timer thread and TCPClient callbacks.
 */
package com.weldarix.jalbetix.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.weldarix.jalbetix.Config;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.message.MessageController;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 消息服务
 * 主要是用来处理关于socket长连接的模块以及消息的发送与消息的接收(派发通知上层)
 */
public class MessageService extends Service implements TCPClient.TcpClientListener {
    private static final String TAG = "MessageService";

    public static final String ACTION_RECEIVE_MESSAGE = "com.weldarix.jalbetix.MESSAGE";
    public static final String INTENT_KEY_MESSAEGE = "message";

    /**
     * Used as the timer period: with loginCounter at 5, the request goes out at 0, 15, 30, 45 and
     * 60 seconds, then the timer cancels itself.
     */
    private static final long LOGIN_TIME_DELAY = 15 * 1000L;//定时登录的时间间隔


    /**
     * Transitions: LOGOUT goes to PREPARE_LOGIN when login starts without a session; doLogin sets
     * LOGINING; loginSccuess sets HAS_LOGIN; a server disconnect from HAS_LOGIN returns to
     * PREPARE_LOGIN; logout sets LOGOUT.
     */
    private static final int STATE_LOGOUT = 1; //登出状态
    private static final int STATE_LOGINING = 2;//登录中状态
    private static final int STATE_HAS_LOGIN = 3;//已经登录状态
    private static final int STATE_PREPARE_LOGIN = 4; //准备登录状态


    private MeesageBinder messageBinder;
    /**
     * A single client is created with the service and reused for every connect and disconnect.
     */
    private TCPClient tcpClient;
    private int currentLoginState = STATE_LOGOUT; // 当前登录的状态，默认是登出状态
    /**
     * Built by loginMesssageServer and resent unchanged by every timer run, including logins after
     * a reconnect.
     */
    private String loginData; // 登录信息的内容
    /**
     * Read by onTCPDisconnectServer to decide whether to reconnect.
     */
    private boolean networkConnected; // 网络状态
    /**
     * Remaining timer sends; reaching 0 stops the timer.
     */
    private int loginCounter; // 登录次数
    private Timer loginTimer; //定时器
    private TimerTask loginTask; // 任务

    public MessageService() {
        messageBinder = new MeesageBinder();
        tcpClient = new TCPClient();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messageBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    /**
     * 启动服务的时候做的操作
     */
    public void startWork(){
        // Nothing connects unless Config reports a logged-in user. connectServer starts
        // TCPClient.run, which makes the attempts and sends the heartbeat.
        if(isUserLogin()){
            networkConnected = MyApplication.getInstance().isNetworkConnected();
            tcpClient.setTcpClientListener(this);
            MessageController.getInstance(); // 在主线程创建，推送到来之前它的Handler已就绪
            User user = MyApplication.getInstance().getUser_2(); // 用保存的登录信息登录消息服务器
            loginMesssageServer(String.valueOf(user.getId()), user.getToken());
            // If loginMesssageServer already started a connect, TCPClient's running flag makes
            // this call return at once.
            tcpClient.connectServer(ClientAPI.SOCKET_SERVER_IP, ClientAPI.SOCKET_SERVER_PORT);
        }
    }

    /**
     * 用户是否在登录
     */
    private boolean isUserLogin(){
        // This flag gates both startWork and reconnects after a server disconnect.
        return Config.getLoginState();
    }

    /**
     * 停止服务的时候执行的操作
     */
    public void stopWork(){
        // Only the connection is closed; the login timer and currentLoginState are left as they
        // are.
        tcpClient.disconnectServer();
    }


    /**
     * 网络连接上的回调方法
     */
    public void networkConnect() {

        Log.i(TAG, "网络链接了--->");

        // serverConnected is set only by the TCP callbacks, so a reported network change does
        // nothing while a session is up.
        if(!serverConnected){
            networkConnected = true;
            startWork();

            // A login already completed or in progress is restarted on the new connection; a login
            // still in PREPARE_LOGIN waits for onTCPConnectServer instead.
            if((isUserLogin() && this.currentLoginState == STATE_HAS_LOGIN) || this.currentLoginState == STATE_LOGINING){
                Log.i("MessageService","networkConnect");
                doLogin();
            }
        }

    }

    /**
     * 网络断开的时候的回调方法
     */
    public void networkDisconnect() {
        Log.i(TAG, "MessageSevice断开了链接--->");
        // The connection is not closed here; the flag only stops onTCPDisconnectServer from
        // reconnecting.
        this.networkConnected = false;
    }


    /**
     * 发送消息到服务器
     * @param msg 消息内容
     */
    public void sendMessage(String msg){
        if(msg == null){
            throw new NullPointerException("消息的内容不能为空!");
        }
        // When no session is connected, TCPClient logs and drops the message; nothing is queued.
        this.tcpClient.sendData(msg);
    }


    /**
     * 登录消息服务器
     * @param user_id 用户的id
     * @param token 用户的token
     */
    public void loginMesssageServer(String user_id, String token){
        Log.d(TAG, "loginMesssageServer- user_id:" + user_id);
        // Once logged in, repeated calls do nothing and loginData is not rebuilt.
        if (this.currentLoginState != STATE_HAS_LOGIN) {
            String duid = MyApplication.getInstance().getDeviceId_2();

            //拼接登陆数据
            this.loginData = "<request>{\"user_id\":\"" + user_id + "\", \"token\":\"" + token
                    + "\",\"ios_token\":\"\" ,\"cmd\":1,\"duid\":\"" + duid
                    + "\",\"app_name\":\"M2616_BD\",\"pversion\":\"" + Build.VERSION.RELEASE
                    + "\",\"ptype\":\"" + Build.MODEL + "\",\"app_version\":\"2.0.0\", \"platform\":\"android\"}</request>";

            this.loginCounter = 5;
            Log.i(TAG, "开始登录消息服务器---->");
            // Without a session, login is deferred: PREPARE_LOGIN makes onTCPConnectServer call
            // doLogin.
            if (!tcpClient.getConnectServer()) {
                this.currentLoginState = STATE_PREPARE_LOGIN; // 准备登录
                tcpClient.setTcpClientListener(this);
                tcpClient.connectServer(ClientAPI.SOCKET_SERVER_IP, ClientAPI.SOCKET_SERVER_PORT);
            } else {
                Log.i("MessageService","loginMesssageServer");
                doLogin();
            }
        }
    }


    /**
     * 登出
     */
    public void logout() {
        // The state is set before disconnecting, so the resulting onTCPDisconnectServer does not
        // switch it back to PREPARE_LOGIN.
        this.currentLoginState = STATE_LOGOUT;
        tcpClient.disconnectServer();
        // The timer is cancelled only while sends remain; loginSccuess leaves the count at 0.
        if(this.loginCounter > 0){
            cancelLogin();
        }
    }


    /**
     * 取消登录
     */
    private void cancelLogin() {
        // Each cancel is guarded for null, and exceptions are only printed.
        try {
            if (this.loginTask != null) {
                loginTask.cancel();
            }

            if(this.loginTimer != null){
                loginTimer.cancel();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  执行登录
     */
    private void doLogin(){
        // Any timer from an earlier call is cancelled first, so one login timer runs at a time.
        cancelLogin();
        this.currentLoginState = STATE_LOGINING;
        loginTimer = new Timer();
        loginTask = new TimerTask() {
            @Override
            public void run() {

                if(loginData != null && !TextUtils.isEmpty(loginData)){
                    Log.i(TAG, "MessageSevice执行登陆消息服务器---->");

                    // The counter drops even when the send is skipped for lack of a session, so
                    // offline runs use up attempts.
                    if (tcpClient.getConnectServer()) {
                        Log.i(TAG, "执行登录消息服务器----->");
                        tcpClient.sendData(loginData);
                    }else{
                        Log.i(TAG, "执行登陆的时候服务器还没连上---->");
                    }

                    loginCounter--;
                    if(loginCounter == 0){
                        cancelLogin();
                    }
                }
            }
        }
        ;
        // A delay of 0 sends the first request immediately on the Timer thread.
        loginTimer.schedule(loginTask, 0, LOGIN_TIME_DELAY);
        Log.i("MessageService","loginTimer.schedule");
    }

    //登录消息服务器成功回调
    public void loginSccuess(){
        Log.i(TAG, "登录消息服务器成功！");
        // Enables TCPClient's heartbeat writes on the live session.
        tcpClient.setSendHeart(true);
        this.currentLoginState = STATE_HAS_LOGIN;
        Log.i(TAG, "登陆成功啦" + this.currentLoginState);
        // The count is zeroed so that logout skips the cancel.
        this.loginCounter = 0;
        cancelLogin();
    }


    /******************************************
     * 消息服务的回调
     ********************************************/
    @Override
    public void onTCPConnectServerFail() {
        this.serverConnected = false;
        Log.i(TAG, "服务器链接失败了------>");
    }

    private boolean serverConnected;
    @Override
    public void onTCPConnectServer() {
        this.serverConnected = true;
        Log.i("MessageService","onTCPConnectServer");
        // Only a deferred login is started here; other states ignore the connect.
        if(this.currentLoginState == STATE_PREPARE_LOGIN){
            doLogin();
        }
    }

    @Override
    public void onTCPDisconnectServer() {
        this.serverConnected = false;
        Log.i("MessageService","onTCPDisconnectServer");
        Log.i(TAG, "服务器断开了与客户端的链接---->");
        if(this.networkConnected==true && this.isUserLogin()){
            if(this.currentLoginState == STATE_HAS_LOGIN){
                // Re-arms five login sends, which start from onTCPConnectServer because the state
                // is now PREPARE_LOGIN.
                this.loginCounter = 5;
                this.currentLoginState = STATE_PREPARE_LOGIN;
            }
            // This works because sessionClosed, or the failed heartbeat write, cleared TCPClient's
            // running flag before calling back.
            tcpClient.connectServer(ClientAPI.SOCKET_SERVER_IP, ClientAPI.SOCKET_SERVER_PORT);
            Log.i(TAG, "MessageSevice服务器的连接断开后重新登陆了---->");
        }

    }

    @Override
    public void onTCPReceivedData(String msg) {
        // Every decoded push string goes to MessageController on the calling TCP thread.
        MessageController.getInstance().receivedMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "服务死了------------------->");
        if(this.tcpClient != null){
            tcpClient.disconnectServer();
        }
    }


    /**
     * Gives bound clients a direct reference to this service, so they can call its methods.
     */
    public class MeesageBinder extends Binder {
        public MessageService getService(){
            return MessageService.this;
        }
    }
}
