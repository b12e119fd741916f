package com.weldarix.jalbetix.service;

import android.util.Log;

import java.net.InetSocketAddress;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.IoFutureListener;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * TCP 长连接 模块
 */
public class TCPClient extends IoHandlerAdapter implements Runnable {

    private final static String TAG = "TCPClient";
    private TcpClientListener clientListener;
    /**
     * Heartbeat payload, sent through the codec every 5 seconds while sendHeart is set.
     */
    private final static String HEART_VALUE = " ";//心跳发送的数据
    private ConnectFuture future; //异步回调类
    private IoSession session;
    private IoConnector connector;
    private String serverAddr; // 服务器地址
    private int serverPort;    // 服务器端口

    /**
     * running keeps connectServer from starting twice and keeps the heartbeat loop in run going.
     * It is cleared by disconnectServer, sessionClosed, a failed heartbeat write or when all
     * connect attempts fail.
     */
    private boolean running; // 是否在连接
    private boolean sendHeart; // 是否发送心跳
    private int connectCounter; // 连接的次数
    private volatile Thread worker; // the run thread started by the latest connectServer



    public static final int CONNECT_TIMES = 5; // 连接服务器的次数

    public TCPClient() {

        this.running = false;
        this.sendHeart = false;
        this.connectCounter = 0;

        this.connector = new NioSocketConnector();
        // 3000000 ms is 3000 seconds, i.e. 50 minutes per connect attempt.
        this.connector.setConnectTimeoutMillis(3000000L);
        // 1024 * 10 = 10240 bytes.
        this.connector.getSessionConfig().setReadBufferSize(1024 * 10);
        this.connector.setHandler(this); // 设置IoHandler， 监听消息的发送与接收用到
        // Outgoing strings and incoming bytes pass through CodecFactory, so messageReceived gets
        // data already decoded.
        this.connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new CodecFactory())); //数据编解码处理

        this.connectCounter = 1;
    }

    public void setTcpClientListener(TcpClientListener listener) {
        this.clientListener = listener;
    }

    public void connectServer(String serverAddr, int serverPort) {
        // While a previous start is still active, repeated calls do not reset the counter or the
        // target.
        if (running) {
            Log.i(TAG, "已链接，无需再连");
            return;
        }

        Log.i(TAG, "开始链接---->");

        this.serverAddr = serverAddr;
        this.serverPort = serverPort;
        Log.w(TAG, "connectServer");

        this.running = true;
        this.sendHeart = true;

        // With 5 attempts, each awaited and followed by a 5-second pause, run gives up after
        // roughly 25 seconds plus the attempt times without a session.
        this.connectCounter = CONNECT_TIMES; // 连接次数赋值！
        this.worker = new Thread(this);
        this.worker.start(); // run(): 连接、重试与心跳
    }

    /**
     * 判断是否已经连上服务器了
     *
     * @return boolean true表示链接
     */
    public boolean getConnectServer() {
        // False before the first connect completes and after disconnectServer clears the session.
        return this.session != null ? this.session.isConnected() : false;
    }

    /**
     * 断开服务器的连接
     */
    public void disconnectServer() {
        this.running = false;
        this.sendHeart = false;
        if (null != this.session) {
            // close(true) closes at once without waiting for queued writes to flush.
            this.session.close(true);
        }
        this.session = null;
        Log.i(TAG, "断开服务器连接---->");
    }

    public void setSendHeart(boolean isSending) {
        this.sendHeart = isSending;
    }

    /**
     * When not connected, data is dropped and only logged; callers get no error.
     */
    public void sendData(String data) {
        Log.i(TAG, "sendData:" + data);
        if (this.getConnectServer()) {
            this.session.write(data);
        } else {
            Log.i(TAG, "发送数据失败，还没链接服务器--->");
        }
    }

    /**
     * Requires an existing session; session is null before connecting.
     */
    public void setSessionAttribute(Object obj1, Object obj2) {
        this.session.setAttribute(obj1, obj2);
    }

    @Override
    public void run() {

        // Each attempt is awaited before the next. The listener zeroes connectCounter on a
        // successful connect, which ends this loop after at most one more pause.
        while (this.connectCounter > 0) {
            Log.i(TAG, "尝试链接服务器---->");
            this.future = this.connector.connect(new InetSocketAddress(this.serverAddr, this.serverPort));
            this.future.addListener(new IoFutureListener<ConnectFuture>() {
                @Override
                public void operationComplete(ConnectFuture future) {
                    if (!future.isConnected()) {
                        return;
                    }
                    connectCounter = 0; // 连接完成，停止重试
                    session = future.getSession();
                    Log.i(TAG, "Session---->" + session.toString());
                    if (clientListener != null) {
                        clientListener.onTCPConnectServer();
                    }
                }
            });
            this.future.awaitUninterruptibly();

            if (this.connectCounter > 0) {
                this.connectCounter--;
                try {
                    Thread.sleep(5000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // With no connected session after all attempts, the listener gets onTCPConnectServerFail
        // and no heartbeat runs.
        if (this.session == null || !this.session.isConnected()) {
            this.running = false;
            if (clientListener != null) {
                clientListener.onTCPConnectServerFail();
            }
            return;
        }

        // Heartbeat loop. It ends within one 5-second pause after running is cleared or a newer
        // run thread starts; only the latest run thread then drops the session reference.
        while (this.running && Thread.currentThread() == this.worker) {
            try {
                Thread.sleep(5000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (this.sendHeart) {
                // 发送心跳
                try {
                    this.session.write(HEART_VALUE);
                    Log.i(TAG, "发送心跳");
                } catch (Exception e) {
                    // A failed write is treated as a lost connection.
                    this.running = false;
                    this.sendHeart = false;
                    if (this.clientListener != null) {
                        this.clientListener.onTCPDisconnectServer();
                    }
                }
            }
        }

        if (Thread.currentThread() == this.worker) {
            this.session = null;
        }

        Log.i(TAG, "心跳线程结束---->");

    }

    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        // 接收在Decode与Encode中处理过的消息
        Log.i(TAG, "messageReceived:" + message);
        if (clientListener != null) {
            clientListener.onTCPReceivedData(message.toString());
        }
    }

    @Override
    public void messageSent(IoSession session, Object message) throws Exception {
        super.messageSent(session, message);

    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        Log.i(TAG, "TCPClient->sessionClosed");
        // Stops the heartbeat loop; the listener may reconnect from onTCPDisconnectServer.
        this.running = false;
        this.sendHeart = false;
        if (clientListener != null) {
            clientListener.onTCPDisconnectServer();
        }
    }

    @Override
    public void sessionCreated(IoSession session) throws Exception {
        Log.i(TAG, "sessionCreated");

    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {
        Log.i(TAG, "sessionOpened:" + session.getRemoteAddress());
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        Log.i(TAG, "TCPClient->exceptionCaught->" + cause.getMessage());

        cause.printStackTrace();
    }

    /**
     * Callbacks come from the run thread or Mina I/O threads, not the caller's thread.
     */
    public interface TcpClientListener {
        public abstract void onTCPConnectServer();

        public abstract void onTCPDisconnectServer();

        public abstract void onTCPConnectServerFail();

        public abstract void onTCPReceivedData(String s);
    }


}
