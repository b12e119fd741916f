/*
 * Creates two shared image loaders when the class loads, both bound to the application context.
 * One is a plain ImageLoader and the other a HeadImageLoader for header images. Callers reach
 * these static instances only through the two getters.
 */
package com.jalbetix.tracker;

import com.jalbetix.tracker.utils.HeadImageLoader;
import com.weldarix.jalbetix.commons.MyApplication;

import org.sean.imageloader.ImageCache;
import org.sean.imageloader.ImageLoader;
import org.sean.imageloader.MemoryImageCache;

public class ImageLoaderHelper {

	 static ImageLoader imageLoader;
	 static ImageCache imageCache;
	 
	 static ImageLoader headerImageLoader;
	 static ImageCache headerImageCache;
	 
	 static{
		 // Each cache is created first because its loader takes the cache in its constructor.
		 imageCache = new MemoryImageCache(MyApplication.getInstance());
		 imageLoader = new ImageLoader(MyApplication.getInstance(), imageCache);
		 
		 headerImageCache = new MemoryImageCache(MyApplication.getInstance());
		 // The header loader keeps its own memory cache.
		 headerImageLoader = new HeadImageLoader(MyApplication.getInstance(), headerImageCache);
	 }
	 
	 public static ImageLoader getImageLoader(){
		 return imageLoader;
	 }
	 
	 public static ImageLoader getHeaderImageLoader(){
		 return headerImageLoader;
	 }
}
