/*
 * Feeds a ListView from the offline-map engine's update records. The record list is fetched once
 * at construction and again only in updateDatas, so the rows change only after a caller invokes
 * updateDatas.
 */
package com.jalbetix.tracker.offmaps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.jalbetix.tracker.R;

import java.util.ArrayList;

/**
 * List of the offline-map cities that have a download record, one DownloadedItem row each.
 */
public class DownloadCitysAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    ArrayList<MKOLUpdateElement> mRecords;
    MKOfflineMap mOffline;

    public DownloadCitysAdapter(MKOfflineMap offline, Context context) {
        mOffline = offline;
        mInflater = LayoutInflater.from(context);
        // This may be null, and getCount then reports zero rows.
        mRecords = mOffline.getAllUpdateInfo();
    }

    public void updateDatas() {
        mRecords = mOffline.getAllUpdateInfo();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mRecords == null ? 0 : mRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return mRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow a city when the reloaded records
        // come back in another order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout root must be a DownloadedItem, because it is cast below.
            convertView = mInflater.inflate(R.layout.downloaditem, parent, false);
        }
        ((DownloadedItem) convertView).setData(mRecords.get(position));
        return convertView;
    }
}
