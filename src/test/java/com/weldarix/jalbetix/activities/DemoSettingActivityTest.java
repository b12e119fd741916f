/*
 * Checks the demo settings screen with only its own activity. The test fills all four server
 * fields, leaving the socket port empty, and presses save. It then reads back the "app"
 * preferences and the static addresses in ClientAPI. An HTTP pair with both parts filled is stored
 * and rebuilt into the API point, while the socket pair with a blank half is not written at all.
 */
package com.weldarix.jalbetix.activities;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.clients.ClientAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DemoSettingActivityTest {

    @Test
    public void savingPointsTheAppAtTheServerAndKeepsAPairWithAnEmptyField() {
        DemoSettingActivity activity = Robolectric.setupActivity(DemoSettingActivity.class);
        ((EditText) activity.findViewById(R.id.demo_setting_http_ip)).setText("http://127.0.0.1");
        ((EditText) activity.findViewById(R.id.demo_setting_http_port)).setText("8123");
        ((EditText) activity.findViewById(R.id.demo_setting_socket_ip)).setText("127.0.0.1");
        ((EditText) activity.findViewById(R.id.demo_setting_socket_port)).setText("");
        activity.findViewById(R.id.demo_setting_save).performClick();

        SharedPreferences sp = activity.getSharedPreferences("app", Context.MODE_PRIVATE);
        assertEquals("http://127.0.0.1", sp.getString("http.server.ip", null));
        assertEquals(8123, sp.getInt("http.server.port", 0));
        assertEquals("http://127.0.0.1:8123/api/tracker.do", ClientAPI.API_POINT);
        // Neither half of the incomplete pair is written, not even the ip that was filled in.
        assertEquals(false, sp.contains("socket.server.ip"));
        // The socket address in ClientAPI keeps the value it had before the save.
        assertEquals("socket.server.example", ClientAPI.SOCKET_SERVER_IP);
    }
}
