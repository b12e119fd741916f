// Replacement for org.sean.imageloader's MemoryImageCache: an LruCache using an eighth of the heap.
package org.sean.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

public class MemoryImageCache implements ImageCache {
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String url, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	public MemoryImageCache(Context context) {
	}

	@Override
	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}

	@Override
	public void removeBitmap(String url) {
		cache.remove(url);
	}
}
