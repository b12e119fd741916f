/*
 * Publishes bulletins on the server, then checks the message center lists them, that one opens
 * with its text and image, and that a bulletin published after login arrives as a notification.
 * The image is a 40 by 30 blue bitmap encoded as PNG, so the width of the shown drawable tells
 * that the uploaded picture was decoded and displayed.
 */
package com.weldarix.jalbetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbetix.phone.Phone;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

public class MessageCenterTest extends Phone {

    @Test
    public void theBulletinsAreListedAndOneOpensWithItsTextAndImage() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.chat.bulletin("新功能上线", "圈子聊天可以发送位置了", null, png.toByteArray());
        // A second bulletin with no image, which must still be listed.
        server.chat.bulletin("维护通知", "今晚22点停机维护", null, null);

        logIn("13800000071", "secret1");
        run("tap 我的", "tap 消息中心", "tap 新功能上线");
        assertEquals("圈子聊天可以发送位置了", ((TextView) view("content_text")).getText().toString());
        assertEquals(40, ((BitmapDrawable) ((ImageView) view("iv_content")).getDrawable()).getBitmap().getWidth());
        run("back");
        // After going back the list still holds the other bulletin.
        view("维护通知");

        // a bulletin published now is also pushed: its notice shows as a notification
        server.chat.bulletin("今日提示", "出门记得带上定位器", null, null);
        // Polls up to 20 "screen" steps for the notification with id 10000, then checks its ticker
        // text is the new bulletin's title.
        NotificationManager nm = (NotificationManager) current().getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 20 && shadowOf(nm).getNotification(10000) == null; i++) run("screen");
        assertEquals("今日提示", shadowOf(nm).getNotification(10000).tickerText);
    }
}
