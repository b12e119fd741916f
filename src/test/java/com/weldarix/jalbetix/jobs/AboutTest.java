/*
 * Drives the About screen through the Phone harness against its fake server. The screen first
 * shows the installed version and reports it is current. The test then publishes a newer build and
 * asks for the update. It checks that the downloaded file matches the published bytes exactly.
 */
package com.weldarix.jalbetix.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.jalbetix.phone.Phone;
import com.jalbetix.tracker.enviroment.JalbetixEnviroment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class AboutTest extends Phone {

    @Test
    public void theVersionIsShownAndTheUpdateCheckSaysUpToDateOrDownloadsTheNewerApk() throws Exception {
        logIn("13800000081", "secret1");
        run("tap 我的", "tap 关于");
        assertEquals("V 158", ((TextView) view("tv_banben")).getText().toString());
        assertEquals("已是最新版本！", ShadowToast.getTextOfLatestToast());

        byte[] apk = new byte[3000];
        // A fixed seed makes the 3000 bytes the same on every run.
        new java.util.Random(1).nextBytes(apk);
        server.updates.publish(159, apk);
        File file = JalbetixEnviroment.getJalbetixFile("jalbetix_new.apk");
        run("back", "tap 关于", "tap 立即更新");
        // The download finishes in the background, so the test polls by rendering the screen up to
        // 20 times until the file appears.
        for (int i = 0; i < 20 && !file.exists(); i++) run("screen");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }
}
