/*
 * Saves and loads image bytes as files in an "images" folder under the app's cache directory.
 * getImageStoreFolder finds that folder through getCacheStoreFolder and creates it when it is
 * missing. putImage and getImage both resolve their files through it, so they use the same place
 * as long as the external storage state stays the same between the two calls. I/O errors are
 * printed and swallowed: putImage gives no sign of failure, and getImage returns null.
 */
package com.weldarix.android.common.cache;

import android.content.Context;
import android.os.Environment;

import com.weldarix.android.common.util.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CacheStore {

    /**
     * When external storage is mounted, the external cache dir is returned only if it exists and
     * is writable; otherwise the result is null and there is no fallback to internal storage. The
     * internal cache dir is used only when external storage is not mounted.
     */
    public static File getCacheStoreFolder(Context context) {
        File ret = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (context != null) {
                File cacheDir = context.getExternalCacheDir();
                if (cacheDir != null) {
                    if (cacheDir.exists() && cacheDir.canWrite()) {
                        ret = cacheDir;
                    }
                }
            }
        } else {
            ret = context.getCacheDir();
        }
        return ret;
    }

    public static File getImageStoreFolder(Context context) {
        File ret = null;
        if (context != null) {
            File cacheDir = CacheStore.getCacheStoreFolder(context);
            if (cacheDir != null) {
                boolean bok = true;
                // If mkdirs returns false, the result is null, and putImage and getImage then do
                // nothing.
                File imagesFolder = new File(cacheDir, "images");
                if (!imagesFolder.exists()) {
                    bok = imagesFolder.mkdirs();
                }
                if (bok) {
                    ret = imagesFolder;
                }
            }
        }
        return ret;
    }

    public static void putImage(Context context, String fileName, byte[] imageData) {
        if ((context != null) && (fileName != null) && (imageData != null)) {
            File cacheDir = CacheStore.getImageStoreFolder(context);
            if ((cacheDir != null) && cacheDir.exists()) {
                File imgFile = new File(cacheDir, fileName);
                boolean bok = true;
                // bok stays true when createNewFile throws, so the write is still tried; a false
                // return skips the write.
                if (!imgFile.exists()) {
                    try {
                        bok = imgFile.createNewFile();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                if (bok) {
                    FileOutputStream fileOut = null;
                    try {
                        // FileOutputStream truncates, so an existing file with this name is
                        // replaced, not appended to.
                        fileOut = new FileOutputStream(imgFile);
                        fileOut.write(imageData);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    } finally {
                        StreamUtil.close(fileOut);
                    }
                }
            }
        }
    }

    /**
     * Returns null if an argument is null, the folder is unavailable, the file is missing or
     * unreadable, or reading fails.
     */
    public static byte[] getImage(Context context, String fileName) {
        byte[] ret = null;
        if ((context != null) && (fileName != null)) {
            File cacheDir = CacheStore.getImageStoreFolder(context);
            if ((cacheDir != null) && cacheDir.exists()) {
                File imgFile = new File(cacheDir, fileName);
                if (imgFile.exists() && imgFile.canRead()) {
                    FileInputStream fileIn = null;
                    try {
                        fileIn = new FileInputStream(imgFile);
                        ret = StreamUtil.read(fileIn);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    } finally {
                        StreamUtil.close(fileIn);
                    }
                }
            }
        }
        return ret;
    }
}
