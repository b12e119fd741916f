/*
 * Feeds an expandable list of offline-map city records taken from an MKOfflineMap. Each record is
 * a group, and its childCities are the group's children. The record list can be replaced in three
 * ways: updateDatas reloads it from the offline map, viewCid narrows it to one city plus its
 * children, and setSearchResult swaps in search results. Each of these calls notifyDataSetChanged
 * so the list redraws. Rows are CityItem views, and a city's download icon depends on whether the
 * offline map already has update info for it.
 */
package com.jalbetix.tracker.offmaps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.jalbetix.tracker.R;

import java.util.ArrayList;

public class AllCityAdapter extends BaseExpandableListAdapter{
    private LayoutInflater mInflater;
    ArrayList<MKOLSearchRecord> mRecords;
    MKOfflineMap mOffline;
    Context mContext;
    /**
     * City id of the record currently drilled into by viewCid; 0 means the full list is shown.
     */
    int mCurCid;
    
    public AllCityAdapter(MKOfflineMap offline, Context context) {        
        mOffline = offline;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mRecords = mOffline.getOfflineCityList();
    }
    
    public void updateDatas() {
        mRecords = mOffline.getOfflineCityList();
        notifyDataSetChanged();
    }
    
    /**
     * Toggles a drill-down. Tapping the record whose id equals mCurCid restores the full list.
     * Tapping a record that has children and a cityType other than 2 replaces the list with that
     * record followed by its children, so a record with three children yields four entries. Any
     * other record leaves the list unchanged.
     */
    public void viewCid(int pos) {
        MKOLSearchRecord item = mRecords.get(pos);
        if (item.cityID == mCurCid) {
            mCurCid = 0;
            mRecords = mOffline.getOfflineCityList();
            notifyDataSetChanged();
            return;
        }
        if (item.cityType != 2 && item.childCities != null) {
            mRecords.clear();
            mRecords.add(item);
            mCurCid = item.cityID;
            mRecords.addAll(item.childCities);
            notifyDataSetChanged();       
        }
    }
    
    public void setSearchResult(ArrayList<MKOLSearchRecord> records) {
        // The given list is used as it is, and the null checks in the getters cover a null list.
        mRecords = records;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mRecords == null ? 0 : mRecords.size();
    }
    
    @Override
    public Object getGroup(int groupPosition) {
        // Positions past the end return null rather than throwing.
        return mRecords == null || groupPosition >= mRecords.size() ? null : 
            mRecords.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (mRecords == null || groupPosition >= mRecords.size()) {
            return 0;
        }
        
        MKOLSearchRecord item = mRecords.get(groupPosition);
        return item.childCities == null ? 0 : item.childCities.size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (mRecords == null || groupPosition >= mRecords.size()) {
            return null;
        }
        
        MKOLSearchRecord item = mRecords.get(groupPosition);
        if (item.childCities != null && item.childCities.size() > childPosition) {
            return item.childCities.get(childPosition);
        }
        
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        // The view is inflated without a parent, and the cast below requires the cityitem layout's
        // root to be a CityItem.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.cityitem, null);
        }
        
        if (mRecords == null) return convertView;
        CityItem city = (CityItem)convertView;
        
        MKOLSearchRecord item = mRecords.get(groupPosition);
        if (item != null) {
            city.setName(item.cityName);
            city.setSize(item.size);
            city.setCid(item.cityID);

            
            // A record with no children is downloaded on its own, so its arrow is hidden. Its
            // download icon is invisible when getUpdateInfo already has an entry for the city, and
            // visible otherwise.
            if (item.childCities == null || item.childCities.size() == 0) {
                city.mArrow.setVisibility(View.GONE);
                if (mOffline.getUpdateInfo(item.cityID) != null) {
                    city.mDownload.setVisibility(View.INVISIBLE);
                } else {
                    city.mDownload.setVisibility(View.VISIBLE);
                }
            } else {
                // A record with children shows an arrow that reflects the expansion state instead
                // of a download icon.
                if (item.childCities != null && item.childCities.size() > 0) {
                    city.mArrow.setVisibility(View.VISIBLE);
                    if (isExpanded) {
                        city.mArrow.setImageResource(R.drawable.device_left_arrow);
                    } else {
                        city.mArrow.setImageResource(R.drawable.device_right_arrow);
                        
                    }
                    city.mDownload.setVisibility(View.GONE);
                    
                } else {
                    city.mArrow.setVisibility(View.GONE);
                    city.mDownload.setVisibility(View.VISIBLE);
                    
                }
            }
        }
        
       
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.childcityitem, null);
        }
        
        if (mRecords == null) return convertView;
        CityItem city = (CityItem)convertView;
        // Child rows never show an arrow, since children are not expanded any further.
        city.mArrow.setVisibility(View.GONE);
        
        MKOLSearchRecord group = mRecords.get(groupPosition);
        // If the child position is past the group's children, the view is returned without
        // binding.
        if (group == null || group.childCities.size() <= childPosition) {
            return convertView;
        }
        
        MKOLSearchRecord item = group.childCities.get(childPosition);
        city.setName(item.cityName);
        city.setSize(item.size);
        city.setCid(item.cityID);
        if (mOffline.getUpdateInfo(item.cityID) != null) {
            city.mDownload.setVisibility(View.INVISIBLE);
         } else {
             city.mDownload.setVisibility(View.VISIBLE);
         }
                
       
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
