/*
 * A ListView subclass whose three constructors only forward to ListView, so layouts can declare
 * this type and get plain list behaviour.
 */
package com.jalbetix.tracker.offmaps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DownloadCitys extends ListView{
    public DownloadCitys(Context context) {
        super(context);
    }
    
    public DownloadCitys(Context context, AttributeSet attrs) {
        super(context, attrs);   
    }
    
    public DownloadCitys(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);    
    }
    
    public void pause() {
        
    }

}
