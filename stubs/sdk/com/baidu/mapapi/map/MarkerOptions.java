// Stand-in for the Baidu map SDK's marker description: a point with an image, a title and flags.
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
    LatLng position;
    BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(null);
    String title;
    float anchorX = 0.5f, anchorY = 1f;
    boolean draggable, visible = true;

    public MarkerOptions anchor(float x, float y) {
        anchorX = x;
        anchorY = y;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    /**
     * The flag is ignored in this stub, unlike the SDK, which lays a flat marker along the map
     * surface.
     */
    public MarkerOptions flat(boolean flat) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    /**
     * Ignored here, unlike the SDK, which orders overlays by it.
     */
    public MarkerOptions zIndex(int zIndex) {
        return this;
    }

    RectF bounds(Projection p) {
        return icon.place(p.toScreen(position), anchorX, anchorY);
    }

    @Override
    void draw(Canvas canvas, Resources res, Projection p, Paint paint) {
        if (visible) icon.draw(canvas, res, p.toScreen(position), anchorX, anchorY, paint);
    }
}
