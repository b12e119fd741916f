package com.jalbetix.tracker.offmaps;

import com.weldarix.jalbetix.fragments.GuideFragment;

import android.view.View;

import java.util.List;

/**
 * The offline map's two pages; GuideFragment's pager adapter over ready-made views.
 */
public class OfflinePagerAdapter extends GuideFragment.GuideAdapter {
	public OfflinePagerAdapter(List<View> views) {
		super(views);
	}
}
