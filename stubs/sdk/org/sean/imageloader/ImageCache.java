// Replacement for org.sean.imageloader's ImageCache: where ImageLoader keeps decoded images by URL.
package org.sean.imageloader;

import android.graphics.Bitmap;

public interface ImageCache {
	Bitmap getBitmap(String url);

	void putBitmap(String url, Bitmap bitmap);

	void removeBitmap(String url);
}
