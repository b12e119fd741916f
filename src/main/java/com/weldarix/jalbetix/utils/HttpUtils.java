package com.weldarix.jalbetix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.weldarix.android.common.http.HttpNetClient;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * GET downloads on HttpNetClient. Each returns null when the request fails. Call off the main
 * thread.
 */
public class HttpUtils {

	/**
	 * The whole body, read into memory. charset is the body's encoding, left to the reader.
	 */
	public static InputStream downloadStream(String url, String charset) {
		byte[] data = HttpNetClient.doGet(url);
		return data == null ? null : new ByteArrayInputStream(data);
	}

	public static String downloadString(String url, String charset) {
		byte[] data = HttpNetClient.doGet(url);
		try {
			return data == null ? null : new String(data, charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Also null when the body is not an image.
	 */
	public static Bitmap downloadBitmap(String url) {
		byte[] data = HttpNetClient.doGet(url);
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
