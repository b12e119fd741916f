/*
 * Joins screenshots top to bottom into one bitmap and writes a bitmap to disk as PNG. Both join
 * methods share stack, which takes any number of parts.
 */
package com.weldarix.jalbetix.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截图拼接与保存
 */
public class ScreenShotTools {

    /** 上下拼接两张图 */
    public static Bitmap add2Bitmap(Bitmap top, Bitmap bottom) {
        return stack(top, bottom);
    }

    /** 上下拼接三张图 */
    public static Bitmap add3Bitmap(Bitmap first, Bitmap second, Bitmap third) {
        return stack(first, second, third);
    }

    /**
     * The result is as wide as the widest part and as tall as all parts together, on white;
     * narrower parts are centred, so a 720 px part under a 1080 px one starts at x=180. Every part
     * must be non-null.
     */
    private static Bitmap stack(Bitmap... parts) {
        int width = 0, height = 0;
        for (Bitmap part : parts) {
            width = Math.max(width, part.getWidth());
            height += part.getHeight();
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        int top = 0;
        for (Bitmap part : parts) {
            canvas.drawBitmap(part, (width - part.getWidth()) / 2, top, null);
            top += part.getHeight();
        }
        return result;
    }

    /**
     * 保存为PNG; "sdcard/..."指外部存储
     */
    public static boolean savePic(Bitmap bitmap, String path) {
        // "sdcard/a.png" becomes a.png under external storage, and other paths are used as given;
        // the parent directory must exist, or the open fails and false is returned.
        File file = path.startsWith("sdcard/")
                ? new File(Environment.getExternalStorageDirectory(), path.substring(7)) : new File(path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
