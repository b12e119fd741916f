/*
 * Checks what reaches the app over its push connection after a tracker posts a report over HTTP to
 * the local server: a report goes to MessageController's track listener, and an over-speed report
 * is stored as an AlarmMessage with a notification that opens DeviceAlarmBasicInfoActivity.
 * ownerLoggedIn must run first, so the account owns the tracker and is online before any report is
 * sent. await polls up to 50 "screen" steps and then asserts.
 */
package com.weldarix.jalbetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.activeandroid.query.Select;
import com.google.gson.JsonObject;
import com.jalbetix.phone.Phone;
import com.weldarix.jalbetix.activities.DeviceAlarmBasicInfoActivity;
import com.weldarix.jalbetix.message.AlarmMessage;
import com.weldarix.jalbetix.message.MessageController;
import com.weldarix.jalbetix.message.PositionMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

public class PushTest extends Phone {

    /** Logs in as a new account owning tracker sn, and waits until the app's push connection is up. */
    private void ownerLoggedIn(String phone, String sn) throws Exception {
        // logIn returns the server's account object; its user_id is used for the binding and the
        // online check.
        String uid = logIn(phone, "secret").get("user_id").getAsString();
        server.trackers.bind(sn, 1, uid, "小车");
        // Reports go out only after the server sees uid online, so the tests do not race the app's
        // connection.
        await(() -> server.push.online(uid));
    }

    /** The tracker posts a report to the server, as trackers do. */
    static void report(String sn, double speed) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.httpPort + "/api/device.report.do").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"sn\":\"" + sn + "\",\"lat\":22.5,\"lng\":113.9,\"speed\":" + speed + "}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    /**
     * Runs "screen" steps until done holds or 50 have passed, then asserts done, so a timeout
     * fails rather than passing silently.
     */
    private void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) run("screen");
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aTrackerReportReachesTheTrackListener() throws Exception {
        ownerLoggedIn("13800000061", "100000000061");
        List<PositionMessage> got = new CopyOnWriteArrayList<>();
        // Each callback's list of PositionMessage is appended to got.
        MessageController.getInstance().setDeviceTrackChangedListener(got::addAll);
        report("100000000061", 30);
        await(() -> !got.isEmpty());
        assertEquals("100000000061", got.get(0).sn);
        assertEquals(22.5, got.get(0).lat, 1e-9);
    }

    @Test
    public void anOverSpeedReportBecomesAStoredAlarmWithANotification() throws Exception {
        ownerLoggedIn("13800000062", "100000000062");
        // Two reports, 100 then 135, yet exactly one stored alarm is expected, carrying speed 135.
        report("100000000062", 100);
        report("100000000062", 135);
        // Waits for the first stored row, then reads every row for sn to check there is only one.
        await(() -> new Select().from(AlarmMessage.class).where("sn = ?", "100000000062").executeSingle() != null);
        List<AlarmMessage> stored = new Select().from(AlarmMessage.class).where("sn = ?", "100000000062").execute();
        assertEquals(1, stored.size());
        assertEquals(4, stored.get(0).alramType);
        assertEquals(135, Double.parseDouble(stored.get(0).speed), 1e-9);
        // The server also records exactly one alarm.
        assertEquals(1, server.alarms.alarms.size());
        // The notification with id 1 must exist and its content intent must target
        // DeviceAlarmBasicInfoActivity.
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(1));
        assertEquals(DeviceAlarmBasicInfoActivity.class.getName(),
                shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
