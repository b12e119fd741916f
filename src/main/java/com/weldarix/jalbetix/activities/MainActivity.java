/*
 * Home screen hosting four tabs in a FragmentTabHost. The tabs are built from three parallel
 * arrays (fragment class, icon, label) that are indexed together. On creation the activity
 * publishes itself in the static instance, finds the red dot inside the third tab's view, and
 * starts the app's message service. On each resume a MsgManager is built around it. handleMessage
 * switches to the UI thread before touching the dot.
 */
package com.weldarix.jalbetix.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbetix.tracker.R;
import com.jalbetix.tracker.offmaps.IMsgHandler;
import com.jalbetix.tracker.offmaps.MsgManager;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.fragments.MySettingsFragment;

/**
 * 主界面: the map, devices, alarms and mine tabs. Receives MsgManager messages; 71 shows (1) or
 * hides (0) the red dot on the alarm tab.
 */
public class MainActivity extends BaseActivity implements IMsgHandler {
    /**
     * Set on every create; because it is static, it keeps pointing at the most recently created
     * instance.
     */
    public static MainActivity instance;

    /**
     * The order here is the tab order and must match mImageViewArray and mTextviewArray entry for
     * entry.
     */
    private Class fragmentArray[] = { MainScreenActivity.class,
                                      DeviceListActivity.class,
                                      RecentAlarmActivity.class,
                                      MySettingsFragment.class };

    private int mImageViewArray[] = { R.drawable.main_tab_map,
                                      R.drawable.main_tab_device,
                                      R.drawable.main_tab_alarm,
                                      R.drawable.main_tab_mine };

    private int mTextviewArray[] = { R.string.map, R.string.devices, R.string.alarm, R.string.mine };

    private ImageView redPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.main);
        FragmentTabHost tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        for (int i = 0; i < fragmentArray.length; i++) {
            // Inflated without a parent; the tab host attaches it as the tab's indicator.
            View view = getLayoutInflater().inflate(R.layout.tab_item_view, null);
            ((ImageView) view.findViewById(R.id.imageview)).setImageResource(mImageViewArray[i]);
            ((TextView) view.findViewById(R.id.textview)).setText(mTextviewArray[i]);
            // The label text doubles as the tab tag, so labels must be distinct.
            tabHost.addTab(tabHost.newTabSpec(getString(mTextviewArray[i])).setIndicator(view), fragmentArray[i], null);
        }
        // Index 2 is the alarm tab (RecentAlarmActivity); reordering the tabs means changing this
        // index too.
        redPoint = (ImageView) tabHost.getTabWidget().getChildAt(2).findViewById(R.id.iv_redpoint);
        // 消息服务: connects with the stored login once bound
        MyApplication.getInstance().startMessageService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        new MsgManager(this);
    }

    @Override
    public boolean handleMessage(final int nMsgId, final int nParam, Object param) {
        // Every other message id is ignored.
        if (nMsgId == 71) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    redPoint.setVisibility(nParam == 0 ? View.GONE : View.VISIBLE);
                }
            });
        }
        // false is returned for every id, including 71.
        return false;
    }
}
