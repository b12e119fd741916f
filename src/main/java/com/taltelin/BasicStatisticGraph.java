/*
 * A bare View subclass whose only constructor passes its arguments to View unchanged.
 */
package com.taltelin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BasicStatisticGraph extends View{
	public BasicStatisticGraph(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
