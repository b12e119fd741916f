/*
 * A RelativeLayout that lets one touch listener see every touch event passing through it without
 * consuming the event. setOnTouchListener only stores the listener. dispatchTouchEvent calls the
 * stored listener first, ignores what it returns, and then dispatches to the children as usual.
 */
package com.jalbetix.tracker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class MapViewContainer extends RelativeLayout {

    private View.OnTouchListener onTouchListener;

    public MapViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MapViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapViewContainer(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (onTouchListener != null) {
            onTouchListener.onTouch(this, event);
        }

        // Normal dispatch always follows, whatever the listener returned.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // super is not called, so View's own listener mechanism never holds this listener.
        this.onTouchListener = l;
    }
}
