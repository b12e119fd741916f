/*
 * Keeps bitmaps in an in-memory LRU cache keyed by string and sized in bytes to one eighth of the
 * app's memory class. Each key is stored only once, and lookups with a null key return null.
 */
package com.weldarix.jalbetix.commons;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class MemoryCache {
	private static final String TAG = "MemoryCache";
	private LruCache<String, Bitmap> lruCache;

	public MemoryCache(Context context) {
		int maxMemory = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.getMemoryClass();

		// the cache =1/8 of  memory size
		int cacheSize = (maxMemory * 1024 * 1024) / 8;

		lruCache = new LruCache<String, Bitmap>(cacheSize) {
			@SuppressLint("NewApi")
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Entries are weighed by their byte count, so the cache size above is a byte
				// budget rather than an entry count.
				return bitmap.getByteCount();
			}
		};
	}

	public boolean isBitmapExist(String key) {
		return getBitmapByKey(key) != null;
	}

	public Bitmap getBitmapByKey(String key) {
		if (key != null) {
			return lruCache.get(key);
		} else {
			return null;
		}

	}

	public void addBitmap(String key, Bitmap bitmap) {
		// An existing entry is never replaced, so a second bitmap for the same key is dropped.
		if (key != null && bitmap != null && getBitmapByKey(key) == null) {
			lruCache.put(key, bitmap);
		}
	}

}
