/*
 * Downloads a URL to a file on the calling thread, blocking until the transfer ends. Bytes go to a
 * ".temp" sibling first, and that file is renamed to the target only after the stream is closed.
 * The listener hears about progress, success or failure on that same thread. getProgress and
 * getMax expose the latest byte count and content length.
 */
package com.jalbetix.tracker.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {
    public interface DownloadListener {
        void onSuccess(String url, File file);

        void onProgress(String url, long progress, int max);

        void onError(String url, Throwable t);
    }

    private DownloadListener downloadListener;
    /**
     * Bytes written so far in the current download.
     */
    private long progress;
    /**
     * Content length reported by the server, -1 when it sends none.
     */
    private int max;

    public Downloader(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public long getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }

    public void download(String url, File file) {
        File tempFile = new File(file.getAbsolutePath() + ".temp");

        // An existing target is removed before the download starts.
        if (file.exists()) {
            delete(file);
        }

        InputStream in = null;
        FileOutputStream output = null;

        try {
            URL downloadUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) downloadUrl.openConnection();
            // Any status other than 200, including redirects or 206, is reported as an error and
            // nothing is written.
            if (conn.getResponseCode() != 200) {
                onError(url, new Exception("Connect failure responseCode=" + conn.getResponseCode()));
                return;
            }

            output = new FileOutputStream(tempFile);
            in = conn.getInputStream();
            max = conn.getContentLength();
            long progress = 0;
            byte[] buffer = new byte[1024];
            int len = 0;
            // Each chunk reports a running total; for a 2048-byte body read in 1024-byte chunks
            // the listener gets 1024, then 2048, each with max 2048.
            while ((len = in.read(buffer)) > 0) {
                output.write(buffer, 0, len);
                progress += len;
                this.progress = progress;
                onProgress(url, progress, conn.getContentLength());
            }

            try {
                // Closing before the rename makes sure all bytes are written out before the file
                // moves to its final name.
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            tempFile.renameTo(file);
            onSuccess(url, file);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the temp file stays on disk; a later download overwrites it because
            // FileOutputStream truncates.
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ignored) {
                }
            }
            onError(url, e);
        } finally {
            // The input stream is closed whether the transfer succeeded or failed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void onProgress(final String url, final long progress, final int max) {
        if (null != downloadListener) {
            downloadListener.onProgress(url, progress, max);
        }
    }

    private void onSuccess(final String url, final File downloadFile) {
        if (downloadListener != null) {
            downloadListener.onSuccess(url, downloadFile);
        }
    }

    private void onError(final String url, final Exception e) {
        if (null != downloadListener) {
            downloadListener.onError(url, e);
        }
    }


    private void delete(File file) {
        // The file is renamed to its own path plus the current time in milliseconds, and then that
        // renamed path is deleted.
        File deleteFile = new File(file.getAbsolutePath() + System.currentTimeMillis());
        file.renameTo(deleteFile);
        deleteFile.delete();
    }
}
