// Stand-in for the Baidu map SDK's circle description: centre, radius in metres, fill and outline.
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

public class CircleOptions extends OverlayOptions {
    private LatLng center;
    private int fillColor = 0xff000000, radius;
    private Stroke stroke = new Stroke(5, 0xff000000);

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public CircleOptions radius(int metres) {
        radius = metres;
        return this;
    }

    public CircleOptions stroke(Stroke stroke) {
        this.stroke = stroke;
        return this;
    }

    @Override
    void draw(Canvas canvas, Resources res, Projection p, Paint paint) {
        PointF c = p.toScreen(center);
        // On the placeholder map the radius grows by 1/cos(latitude), Mercator's stretch: 1000 m
        // at latitude 60 draws twice its equator pixels.
        float r = p.metersToEquatorPixels(radius) / (float) Math.cos(Math.toRadians(center.latitude));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawCircle(c.x, c.y, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke.width);
        paint.setColor(stroke.color);
        canvas.drawCircle(c.x, c.y, r, paint);
    }
}
