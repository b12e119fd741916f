package com.jalbetix.tracker.utils;

import android.graphics.BitmapFactory;

/**
 * Picks a decode sample size so that a large image is read no bigger than needed.
 */
public class ImageSizeAdapter {
	/**
	 * The largest power of two that keeps both sides of the bounds read into options at least
	 * reqWidth x reqHeight, e.g. 4000x3000 for 1080x1920 gives 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
