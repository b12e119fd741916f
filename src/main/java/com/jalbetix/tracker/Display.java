/*
 * Reads the default display's metrics once, in a static initializer through the application's
 * window service, and serves its pixel width and height from that single snapshot.
 */
package com.jalbetix.tracker;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.weldarix.jalbetix.commons.MyApplication;

public class Display {

    /**
     * Filled once at class load, so size changes after that, such as a rotation, are not
     * reflected.
     */
    private static final DisplayMetrics outMetrics;

    static {
        outMetrics = new DisplayMetrics();
        WindowManager pm = (WindowManager) MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        pm.getDefaultDisplay().getMetrics(outMetrics);
    }

    public static int getWidth() {
        return outMetrics.widthPixels;
    }

    public static int getHeight() {
        return outMetrics.heightPixels;
    }
}
