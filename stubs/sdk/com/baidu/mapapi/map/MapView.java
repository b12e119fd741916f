// Stand-in for the Baidu map SDK's map view: a plain View that draws its BaiduMap's placeholder and
// passes touches to it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onDestroy() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void showZoomControls(boolean show) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        map.laidOut();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        map.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        map.touch(event);
        return true;
    }
}
