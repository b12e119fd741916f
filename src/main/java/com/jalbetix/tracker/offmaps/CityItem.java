/*
 * A list row showing an offline-map city's name and size, with arrow and download icons. Its child
 * views are bound in onFinishInflate, so the setters work only after inflation. Tapping the
 * download icon hides it and sends message 62 with the stored city id and name to the MsgManager
 * handler.
 */
package com.jalbetix.tracker.offmaps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbetix.tracker.R;

public class CityItem extends LinearLayout{
    TextView mName;
    TextView mSize;
    ImageView mArrow;
    ImageView mDownload;
    String msName;
    private int mCid;
    boolean isChild = false;
    
    public CityItem(Context context) {
        super(context);
    }
    
    public CityItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
                
        mName = (TextView)findViewById(R.id.city_name);
        if (isChild) {
            mName.setLeft(50);
        }
        mSize = (TextView)findViewById(R.id.size);
        mArrow = (ImageView)findViewById(R.id.arrow);
        mDownload = (ImageView)findViewById(R.id.download);
        mDownload.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                v.setVisibility(View.INVISIBLE);
                // The handler is the static field set by the MsgManager constructor, so one must
                // have been built first.
                MsgManager.mHandler.handleMessage(62, mCid, msName);
            }
        });
    }
    
    public void setName(String name) {
        msName = name;
        mName.setText(name);
    }
    
    public void setChildPosition() {
        // Indents the name by 50 pixels and keeps the other padding, marking the row as a child.
        mName.setPadding(50, mName.getPaddingTop(), mName.getPaddingRight(), mName.getPaddingBottom());
        isChild = true;
    }
    
    /**
     * Converts a byte count to text: below 1 MiB it gives whole kilobytes, so 512000 gives "500K";
     * otherwise it gives megabytes to one decimal, so 3145728 gives "3.0M".
     */
    public String formatDataSize(int size){
        String ret = "";
        if (size < (1024*1024)) {
            ret = String.format("%dK", size/1024);
        }else {
            ret = String.format("%.1fM", (double)size/(1024*1024));  
        }
        return ret;
    }
    
        
    public void setSize(int size) {
        String tmp = formatDataSize(size);
        mSize.setText(tmp);
    }
    
    public void setCid(int cid) {
        mCid  = cid;
    }
    
    public void changeState() {
        
    }
    
    public void setDwonloadtoDown() {
        mDownload.setImageResource(R.drawable.download_sel);
    }
}
