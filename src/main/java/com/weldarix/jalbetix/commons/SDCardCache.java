/*
 * Writes and reads image bytes as files in a directory relative to the external storage root, and
 * only while storage is mounted. writeImageByPath never overwrites a file, returning the absolute
 * path only when it writes a new one and null otherwise. readImageByPath loads a whole existing
 * file into memory, and readBitmapByPath decodes those bytes. The argument order differs: the
 * write method takes path then fileName, while the read and exist methods take fileName then path.
 */
package com.weldarix.jalbetix.commons;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 
 * @Description to sotre the Bitmap to sdcard
 * 
 */
public class SDCardCache {
	private static final String TAG = "SDCardCache";

	private boolean isSDCardAvailiable() {
		// Only MEDIA_MOUNTED counts, so read-only mounted storage reports false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Returns false when storage is unmounted, the name is null, the directory is missing, or the
	 * target is a directory rather than a file.
	 */
	public boolean isFileExist(String fileName, String path) {
		boolean isFileExist = false;

		if (isSDCardAvailiable() && fileName != null) {

			File tagetDir = new File(Environment.getExternalStorageDirectory(), path);
			if (!tagetDir.exists()) {
				return false;
			}

			File tagetFile = new File(tagetDir, fileName);

			if (tagetFile.exists() && tagetFile.isFile()) {
				isFileExist = true;
			}
		}
		return isFileExist;
	}

	public String writeImageByPath(String path, String fileName, byte[] data) {

		// An existing file makes this return null, so a null result means either a failure or a
		// file already present.
		if (isSDCardAvailiable() && !isFileExist(fileName, path)) {
			File targetDir = new File(Environment.getExternalStorageDirectory(), path);
			if (!targetDir.exists()) {
				// If mkdirs fails, opening the stream below throws FileNotFoundException, which is
				// caught, and the method returns null.
				targetDir.mkdirs();
			}

			File targetFile = new File(targetDir, fileName);
			//write to the file
			if (!isFileExist(fileName, path)) {
				FileOutputStream fileOutputStream = null;
				try {
					fileOutputStream = new FileOutputStream(targetFile);
					fileOutputStream.write(data);
					// The finally block still closes the stream before the path reaches the
					// caller.
					return targetFile.getAbsolutePath();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (fileOutputStream != null) {
						try {
							fileOutputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return null;
	}

	public byte[] readImageByPath(String fileName, String path) {

		if (isFileExist(fileName, path)) {
			byte[] data = null;
			File targetDir = new File(Environment.getExternalStorageDirectory(), path);
			File targetFile = new File(targetDir, fileName);
			FileInputStream fileInputStream = null;
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			try {
				fileInputStream = new FileInputStream(targetFile);
				int len;
				// Copies in 2048-byte chunks. For example, a 5000-byte file is read as 2048, 2048
				// and 904 bytes.
				byte[] buffer = new byte[2048];
				while ((len = fileInputStream.read(buffer)) != -1) {
					byteArrayOutputStream.write(buffer, 0, len);
				}
				data = byteArrayOutputStream.toByteArray();
				return data;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {

				if (fileInputStream != null) {
					try {
						fileInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (byteArrayOutputStream != null) {
					try {
						byteArrayOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns null when the file is absent or unreadable, or when the bytes do not decode to a
	 * bitmap.
	 */
	public Bitmap readBitmapByPath(String fileName, String path) {
		byte[] data = readImageByPath(fileName,path);
		if (data != null) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			return bitmap;
		}
		return null;
	}
}
