// Stand-in for the Baidu map SDK's polyline description: points, width in pixels and colour.
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {
    private List<LatLng> points = new ArrayList<>();
    private int color = 0xff000000, width = 5;

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        return this;
    }

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    /**
     * Ignored in this stub, unlike the SDK, where it sets the line's drawing order.
     */
    public PolylineOptions zIndex(int zIndex) {
        return this;
    }

    @Override
    void draw(Canvas canvas, Resources res, Projection p, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setColor(color);
        PointF last = null;
        for (LatLng point : points) {
            PointF s = p.toScreen(point);
            if (last != null) canvas.drawLine(last.x, last.y, s.x, s.y, paint);
            last = s;
        }
    }
}
