/*
 * Lets the user view and change the HTTP and socket server addresses. onCreate fills the four
 * fields from the "app" preferences, falling back to ClientAPI's current static values.
 * btnSettingOnClick saves each host and port pair on its own, writing it both to the preferences
 * and to ClientAPI's static fields. Only the HTTP pair also calls ClientAPI.reloadConfig.
 */
package com.weldarix.jalbetix.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.clients.ClientAPI;

public class DemoSettingActivity extends Activity {
    private EditText txtHttpIp = null;
    private EditText txtHttpPort = null;
    private EditText txtSocketIp = null;
    private EditText txtSocketPort = null;
    private SharedPreferences sp = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_settings);

        txtHttpIp = (EditText) findViewById(R.id.demo_setting_http_ip);
        txtHttpPort = (EditText) findViewById(R.id.demo_setting_http_port);
        txtSocketIp = (EditText) findViewById(R.id.demo_setting_socket_ip);
        txtSocketPort = (EditText) findViewById(R.id.demo_setting_socket_port);

        // The keys read here are the same ones btnSettingOnClick writes, with ports stored as
        // ints.
        sp = getSharedPreferences("app", Context.MODE_APPEND);
        String ip = sp.getString("http.server.ip", ClientAPI.WEB_SERVER_IP);
        int port = sp.getInt("http.server.port", ClientAPI.WEB_SERVER_PORT);
        txtHttpIp.setText(ip);
        txtHttpPort.setText(Integer.toString(port));

        ip = sp.getString("socket.server.ip", ClientAPI.SOCKET_SERVER_IP);
        port = sp.getInt("socket.server.port", ClientAPI.SOCKET_SERVER_PORT);
        txtSocketIp.setText(ip);
        txtSocketPort.setText(Integer.toString(port));

    }

    /**
     * Each pair is saved only when both its trimmed host and port are non-empty; a blank field
     * leaves that pair unchanged.
     */
    public void btnSettingOnClick(View view) {
        String httpIp = txtHttpIp.getText().toString();
        String httpPort = txtHttpPort.getText().toString();
        httpIp = httpIp.trim();
        httpPort = httpPort.trim();
        boolean failed = false;

        if (httpIp.length() > 0 && httpPort.length() > 0) {
            SharedPreferences.Editor edit = sp.edit();
            try {
                // parseInt runs before apply, so a non-numeric or out-of-range port throws before
                // anything in this pair is stored, and its message is shown on the port field. For
                // example, port "80a" leaves both the preferences and ClientAPI untouched.
                edit.putInt("http.server.port", Integer.parseInt(httpPort));
                edit.putString("http.server.ip", httpIp);
                edit.apply();
                // The static fields are updated only after the preferences have been applied.
                ClientAPI.WEB_SERVER_IP = httpIp;
                ClientAPI.WEB_SERVER_PORT = Integer.parseInt(httpPort);
                ClientAPI.reloadConfig();
            } catch (Exception ex) {
                ex.printStackTrace();
                failed = true;
                txtHttpPort.setError(ex.getMessage());
            }
        }

        String socketIp = txtSocketIp.getText().toString();
        String socketPort = txtSocketPort.getText().toString();
        socketIp = socketIp.trim();
        socketPort = socketPort.trim();

        if (socketIp.length() > 0 && socketPort.length() > 0) {
            SharedPreferences.Editor edit = sp.edit();
            try {
                // The same order holds here: a bad socket port fails before the socket pair is
                // stored, without undoing an HTTP pair already saved.
                edit.putInt("socket.server.port", Integer.parseInt(socketPort));
                edit.putString("socket.server.ip", socketIp);
                edit.apply();
                ClientAPI.SOCKET_SERVER_IP = socketIp;
                ClientAPI.SOCKET_SERVER_PORT = Integer.parseInt(socketPort);
            } catch (Exception ex) {
                ex.printStackTrace();
                failed = true;
                txtSocketPort.setError(ex.getMessage());
            }
        }

        // The toast appears unless a save failed, even when empty fields left nothing to save.
        if (!failed) {
            Toast.makeText(this, "设置更新！", Toast.LENGTH_LONG).show();
        }
    }
}
