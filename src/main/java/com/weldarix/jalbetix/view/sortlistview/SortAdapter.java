/*
 * Binds CreateClusterUser rows whose list is expected sorted by index letter, since headers and
 * getPositionForSection depend on neighbouring letters. Selection lives in two places that the
 * code keeps in step: each user's checked flag, which drives the CheckBox, and the select map of
 * id to avatar. Binding adds pre-checked users to the map, and tapping toggles both.
 * updateListView swaps the list without touching select, so selections outlive filtering.
 */
package com.weldarix.jalbetix.view.sortlistview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbetix.tracker.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldarix.jalbetix.beans.CreateClusterUser;
import com.weldarix.jalbetix.clients.ClientAPI;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Friends sorted by index letter, with a letter header above the first of each letter. Tapping a
 * row checks or unchecks it; the checked users and their avatars are kept across filtering.
 */
public class SortAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CreateClusterUser> list;
	private SelectChangedLister lister;
	/**
	 * Insertion-ordered, so iteration follows the order users were checked or first shown checked.
	 */
	private LinkedHashMap<Long, Bitmap> select = new LinkedHashMap<Long, Bitmap>();
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public SortAdapter(Context context, List<CreateClusterUser> list, SelectChangedLister lister) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.lister = lister;
	}

	public void updateListView(List<CreateClusterUser> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Checked user id to avatar (null while the avatar has not loaded), including checked users
	 * hidden by a filter and pre-checked users once shown.
	 */
	public LinkedHashMap<Long, Bitmap> getSelect() {
		return select;
	}

	/**
	 * The first row with this index letter, or -1.
	 */
	public int getPositionForSection(char section) {
		for (int i = 0; i < list.size(); i++) {
			// Compares only the first char, so every sort letter must be non-empty.
			if (list.get(i).getSortLetter().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions and change when the list is filtered; user ids live in select.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_sort_list_view_item, parent, false);
		}
		final CreateClusterUser user = list.get(position);
		TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
		final ImageView photo = (ImageView) convertView.findViewById(R.id.iv_userPhoto);
		TextView name = (TextView) convertView.findViewById(R.id.tv_userName);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_select);
		String letter = user.getSortLetter();
		// A header is shown when the letter differs from the previous row's, e.g. rows "A","A","B"
		// show headers on rows 0 and 2.
		boolean first = position == 0 || !letter.equals(list.get(position - 1).getSortLetter());
		catalog.setVisibility(first ? View.VISIBLE : View.GONE);
		catalog.setText(letter);
		name.setText(user.getName());
		// The default is set first because a recycled row may still show the previous user's
		// avatar until the loader replaces it.
		photo.setImageResource(R.drawable.ic_default_people);
		imageLoader.displayImage(ClientAPI.API_IMAGE_URL + user.getTouXiang(), photo);
		check.setChecked(user.isChecked());
		// Added with a null avatar; an existing entry keeps the bitmap it already has.
		if (user.isChecked() && !select.containsKey(user.getId())) {
			select.put(user.getId(), null);
		}
		// A new listener per bind, capturing this row's user and ImageView, replaces the one from
		// the row's last use.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				user.setChecked(!user.isChecked());
				if (user.isChecked()) {
					Drawable drawable = photo.getDrawable();
					// Stores whatever the ImageView shows at that moment if it is a
					// BitmapDrawable, otherwise null.
					select.put(user.getId(), drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null);
				} else {
					select.remove(user.getId());
				}
				// Rebinds all rows so the CheckBox reflects the flipped flag before the listener
				// is told.
				notifyDataSetChanged();
				lister.onSelectChanged();
			}
		});
		return convertView;
	}

	public interface SelectChangedLister {
		void onSelectChanged();
	}
}
