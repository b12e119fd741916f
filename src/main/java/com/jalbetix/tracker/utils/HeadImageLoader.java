package com.jalbetix.tracker.utils;

import android.content.Context;

import org.sean.imageloader.ImageCache;
import org.sean.imageloader.ImageLoader;

/**
 * The loader for head (avatar) images, kept apart from the general one with its own cache.
 */
public class HeadImageLoader extends ImageLoader {

	public HeadImageLoader(Context context, ImageCache cache) {
		super(context, cache);
	}
}
