/*
 * Fills a GridView with one cell per name: the name text plus an icon loaded from the URL at the
 * same position. Cells are recycled, so each ImageView is cleared and tagged with its current URL
 * before the load starts. The load callback finds its view in the grid by that URL, so a bitmap
 * that arrives after the cell was reused only lands on a cell still tagged with that URL.
 */
package com.weldarix.jalbetix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbetix.tracker.ImageLoaderHelper;
import com.jalbetix.tracker.R;

import org.sean.imageloader.ImageLoader;

/**
 * The discovery grid: an icon loaded from its URL and a name per cell. A loaded icon goes to the
 * cell of the grid still tagged with its URL.
 */
public class GridViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Must be at least as long as names, because getCount counts names but getView indexes both
	 * arrays with the same position.
	 */
	private String[] iconUrls;
	private String[] names;
	private GridView gridView;

	/**
	 * type is not read: every cell looks the same.
	 */
	public GridViewAdapter(Context context, int type, String[] iconUrls, String[] names, GridView gridView) {
		this.mInflater = LayoutInflater.from(context);
		this.iconUrls = iconUrls;
		this.names = names;
		this.gridView = gridView;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.discovery_item, viewGroup, false);
		}
		((TextView) convertView.findViewById(R.id.tv_discovery)).setText(names[position]);
		ImageView icon = (ImageView) convertView.findViewById(R.id.iv_discovery);
		// A recycled cell would otherwise keep showing the previous position's icon while the new
		// one loads.
		icon.setImageBitmap(null);
		icon.setTag(iconUrls[position]);
		ImageLoaderHelper.getImageLoader().get(iconUrls[position], new ImageLoader.ImageLoaderListener() {
			@Override
			public void onSuccess(ImageLoader.ImageContainer container) {
				// Looked up by URL instead of using icon directly, because by now icon may belong
				// to another position.
				ImageView view = (ImageView) gridView.findViewWithTag(container.getUrl());
				if (view != null) {
					view.setImageBitmap(container.getBitmap());
				}
			}

			// A failed load leaves the cell blank, since its bitmap was cleared before loading.
			@Override
			public void onError(ImageLoader.ImageContainer container) {
			}
		});
		return convertView;
	}
}
