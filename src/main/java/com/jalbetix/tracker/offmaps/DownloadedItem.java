/*
 * A list row for one offline-map download, built from an MKOLUpdateElement. setData stores the
 * record and writes the name with a progress or status suffix, the downloaded size and the
 * download icon state. The download and delete icons then send message id 61, 62 or 63, with the
 * city id and name, to the static MsgManager handler.
 */
package com.jalbetix.tracker.offmaps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.jalbetix.tracker.R;

public class DownloadedItem extends LinearLayout{
    TextView mName;
    TextView mSize;
   
    ImageView mDownload;
    ImageView mDelete;
    int mCid;
    int mRatio;
    int mStatus;
    MKOLUpdateElement record;
    
    
    public DownloadedItem(Context context) {
        super(context);
    }
    
    public DownloadedItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
                
        mName = (TextView)findViewById(R.id.city_name);
        mSize = (TextView)findViewById(R.id.size);
        
        mDownload = (ImageView)findViewById(R.id.download);
        mDownload.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
               // While the status is 1, the icon switches to the start image and message 63 is
               // sent; any other status sends 62. Clicks read record, so setData must have run
               // first.
               if (mStatus == 1) {
                   mDownload.setImageResource(R.drawable.dt_replay_start);
                   MsgManager.mHandler.handleMessage(63, mCid, record.cityName);
               } else {
                   MsgManager.mHandler.handleMessage(62, mCid, record.cityName);
               }
               
            }
        });
        
        mDelete = (ImageView)findViewById(R.id.delete);
        mDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MsgManager.mHandler.handleMessage(61, mCid, record.cityName);
            }
        });
    }
    
    public void setData(MKOLUpdateElement data) {
        record = data;
        String addAf = "";
        // At 100 percent the suffix is the downloaded text alone. Otherwise it is the percentage
        // in parentheses followed by the text for status 1 to 8; any other status code adds
        // nothing after the percentage.
        if (100 == record.ratio) {
            addAf += getContext().getString(R.string.downloaded_str);
        } else {
            addAf += "(" + record.ratio + "%)";
            if (record.status == 1) {
                addAf += getContext().getString(R.string.downloading_str);
            } else if (record.status == 2) {
                addAf += getContext().getString(R.string.waiting_str);
            } else if (record.status == 3) {
                addAf += getContext().getString(R.string.paused_str);
            } else if (record.status == 4) {
                addAf += getContext().getString(R.string.done_str);
            } else if (record.status == 7 ||
                    record.status == 5 ||
                    record.status == 6 ||
                    record.status == 8) {
                addAf += getContext().getString(R.string.download_error_str);
            }
        }
        setCid(record.cityID);
        setName(record.cityName + addAf);
        // serversize is divided by 1024 to give kilobytes and then scaled by the ratio; for
        // example, 10485760 bytes at 50 percent gives 5120, which is shown as "5.0M".
        setSize((long) (record.serversize / 1024) * record.ratio / 100L);
        setRatio(record.ratio, record.status);
    }

    public void setName(String name) {
        mName.setText(name);
    }
    
    /**
     * Takes kilobytes: below 1024 it prints whole K, otherwise megabytes to one decimal, so 1536
     * gives "1.5M".
     */
    public String formatDataSize(long size){
        String ret = "";
        if (size < (1024)) {
            ret = String.format("%dK", size);
        }else {
            ret = String.format("%.1fM", (double)(size/1024.0));  
        }
        return ret;
    }
    
        
    public void setSize(long size) {
        String tmp = formatDataSize(size);
        mSize.setText(tmp);
    }
    
    public void setCid(int cid) {
        mCid  = cid;
    }
    
    public void changeState() {
        
    }
    
    public void setRatio(int ratio, int status) {
        mRatio = ratio;
        mStatus = status;

        // A ratio of 100 or status 4 hides the download icon. Statuses 1 and 2 show the pause
        // image and status 3 shows the start image; any other status leaves the icon as it was.
        if (ratio == 100) {
            mDownload.setVisibility(View.INVISIBLE);
        } else if (status == 1){
            mDownload.setVisibility(View.VISIBLE);
            mDownload.setImageResource(R.drawable.pause);
        } else if (status == 2) {
            mDownload.setVisibility(View.VISIBLE);
            mDownload.setImageResource(R.drawable.pause);
        } else if (status == 3) {
            mDownload.setVisibility(View.VISIBLE);
            mDownload.setImageResource(R.drawable.dt_replay_start);
        } else if (status == 4) {
            mDownload.setVisibility(View.INVISIBLE);
        }
    }
}
