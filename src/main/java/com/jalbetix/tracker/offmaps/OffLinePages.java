/*
 * Plain ViewPager subclass with both standard constructors, so it can be built in code or inflated
 * from layout XML.
 */
package com.jalbetix.tracker.offmaps;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class OffLinePages extends ViewPager {

	public OffLinePages(Context context) {
		super(context);
	}

	public OffLinePages(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
