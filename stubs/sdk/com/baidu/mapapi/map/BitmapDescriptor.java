// Stand-in for the Baidu map SDK's marker image: a bitmap, or a drawable resource or asset decoded
// when first drawn. The placeholder map draws a dot where there is no image.
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.io.IOException;
import java.io.InputStream;

public class BitmapDescriptor {
    private static final float DOT = 24;
    private Bitmap bitmap;
    private final int res;
    private final String asset;

    BitmapDescriptor(Bitmap bitmap, int res, String asset) {
        this.bitmap = bitmap;
        this.res = res;
        this.asset = asset;
    }

    /** Where the image goes when its anchor (fractions of its size) sits on the point. */
    RectF place(PointF p, float anchorX, float anchorY) {
        float w = bitmap == null ? DOT : bitmap.getWidth(), h = bitmap == null ? DOT : bitmap.getHeight();
        if (bitmap == null) anchorX = anchorY = 0.5f;
        float left = p.x - anchorX * w, top = p.y - anchorY * h;
        return new RectF(left, top, left + w, top + h);
    }

    void draw(Canvas canvas, Resources r, PointF p, float anchorX, float anchorY, Paint paint) {
        if (bitmap == null && res != 0) bitmap = BitmapFactory.decodeResource(r, res);
        if (bitmap == null && asset != null) {
            try (InputStream in = r.getAssets().open(asset)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                // no such asset: drawn as a dot
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffd04030);
        if (bitmap != null) canvas.drawBitmap(bitmap, null, place(p, anchorX, anchorY), paint);
        else canvas.drawOval(place(p, anchorX, anchorY), paint);
    }
}
