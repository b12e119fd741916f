// Replacement for org.sean.imageloader's ImageLoader: fetches an image URL (http(s), or a content or file URI)
// off the main thread, decodes it, keeps it in the cache and hands it to the listener on the main thread.
package org.sean.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	public interface ImageLoaderListener {
		void onSuccess(ImageContainer container);

		void onError(ImageContainer container);
	}

	public static class ImageContainer {
		private final Bitmap bitmap;
		private final String url;

		ImageContainer(Bitmap bitmap, String url) {
			this.bitmap = bitmap;
			this.url = url;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public String getUrl() {
			return url;
		}
	}

	private static final ExecutorService WORKERS = Executors.newFixedThreadPool(3);
	private final Handler main = new Handler(Looper.getMainLooper());
	protected final Context context;
	private final ImageCache cache;

	public ImageLoader(Context context, ImageCache cache) {
		this.context = context;
		this.cache = cache;
	}

	/** A cached image is handed over at once; otherwise it is loaded and handed over later. */
	public void get(final String url, final ImageLoaderListener listener) {
		Bitmap cached = url == null ? null : cache.getBitmap(url);
		if (cached != null) {
			listener.onSuccess(new ImageContainer(cached, url));
			return;
		}
		WORKERS.execute(() -> {
			Bitmap bitmap = null;
			try {
				bitmap = load(url);
			} catch (Exception e) {
				// reported below as an error
			}
			final ImageContainer container = new ImageContainer(bitmap, url);
			if (bitmap != null) {
				cache.putBitmap(url, bitmap);
			}
			main.post(() -> {
				if (container.bitmap != null) {
					listener.onSuccess(container);
				} else {
					listener.onError(container);
				}
			});
		});
	}

	public void deleteCache(String url) {
		cache.removeBitmap(url);
	}

	/** Reads and decodes the image; null when it cannot be decoded. */
	protected Bitmap load(String url) throws IOException {
		InputStream in = url.startsWith("http") ? new URL(url).openStream()
				: context.getContentResolver().openInputStream(Uri.parse(url));
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}
}
