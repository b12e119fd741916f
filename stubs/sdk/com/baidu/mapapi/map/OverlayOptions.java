// Stand-in for the Baidu map SDK's overlay description; each kind draws itself on the placeholder map.
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class OverlayOptions {
    abstract void draw(Canvas canvas, Resources res, Projection projection, Paint paint);
}
