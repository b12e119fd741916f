/*
 * An ExpandableListView subclass that adds no behaviour, so layouts can name this type; each
 * constructor passes straight to the superclass.
 */
package com.jalbetix.tracker.offmaps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class AllCityList extends ExpandableListView {
    public AllCityList(Context context) {
        super(context);
    }
    
    public AllCityList(Context context, AttributeSet attrs) {
        super(context, attrs);    
    }
    
    public AllCityList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
