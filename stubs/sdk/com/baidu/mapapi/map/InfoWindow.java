// Stand-in for the Baidu map SDK's info window: an image shown above a point, yOffset pixels up or
// down, that may answer a tap.
package com.baidu.mapapi.map;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    final BitmapDescriptor image;
    final OnInfoWindowClickListener listener;
    private final LatLng position;
    private final int yOffset;

    public InfoWindow(View view, LatLng position, int yOffset) {
        this(BitmapDescriptorFactory.fromView(view), position, yOffset, null);
    }

    public InfoWindow(BitmapDescriptor image, LatLng position, int yOffset,
            OnInfoWindowClickListener listener) {
        this.image = image;
        this.position = position;
        this.yOffset = yOffset;
        this.listener = listener;
    }

    PointF anchor(Projection p) {
        PointF s = p.toScreen(position);
        s.offset(0, yOffset);
        return s;
    }

    RectF bounds(Projection p) {
        return image.place(anchor(p), 0.5f, 1f);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }
}
