/*
 * Shows each Bitmap of a caller-owned list as one cell. bindData only keeps the reference, so the
 * caller adds bitmaps to that list and triggers the redraw itself; before any bindData the adapter
 * reports no cells.
 */
package com.weldarix.jalbetix.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalbetix.tracker.R;

import java.util.List;

/**
 * The pictures taken or picked so far, one cell each; the caller adds to the bound list.
 */
public class SetPictureAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Bitmap> data;

	public SetPictureAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
	}

	public void bindData(List<Bitmap> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// data is null until bindData, so the count falls back to 0 instead of failing.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_set_picture, viewGroup, false);
		}
		((ImageView) convertView).setImageBitmap(data.get(position));
		return convertView;
	}
}
