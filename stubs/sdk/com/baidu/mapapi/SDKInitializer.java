// Stand-in for the Baidu map SDK's initializer: it only keeps the context it is given.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context c) {
        context = c;
    }
}
