// Stand-in for the Baidu map SDK's marker image factory. A view is measured, laid out and drawn into
// a bitmap; resources and assets are decoded when the map first draws them.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromAsset(String name) {
        return new BitmapDescriptor(null, 0, name);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap, 0, null);
    }

    public static BitmapDescriptor fromResource(int id) {
        return new BitmapDescriptor(null, id, null);
    }

    public static BitmapDescriptor fromView(View view) {
        int any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(any, any);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap b = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()),
                Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return fromBitmap(b);
    }
}
