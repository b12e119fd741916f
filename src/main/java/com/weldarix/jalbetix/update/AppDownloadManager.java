package com.weldarix.jalbetix.update;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;

import com.jalbetix.tracker.download.Downloader;
import com.jalbetix.tracker.enviroment.JalbetixEnviroment;

import java.io.File;

/**
 * Downloads the new APK on a thread of its own and reports the progress in broadcasts whose action
 * is the package name (extras error, "" while all goes well, curPercent, curSize, totalSize and
 * delay), the ones Update listens to. In the background the progress also shows as a
 * notification. The finished file is handed to the package installer.
 */
public class AppDownloadManager implements Downloader.DownloadListener {
	private static final int NOTIFICATION_ID = 1001;
	private static AppDownloadManager instance;
	private final Context context;
	private Notification.Builder notification;
	private int lastPercent;
	private volatile boolean stopped;
	private volatile Object current;

	private AppDownloadManager(Context context) {
		this.context = context;
	}

	public static synchronized AppDownloadManager getInstance(Activity activity) {
		if (instance == null) {
			instance = new AppDownloadManager(activity.getApplicationContext());
		}
		return instance;
	}

	public void startDownload(final String url, String apkName) {
		stopped = false;
		lastPercent = 0;
		final File file = JalbetixEnviroment.getJalbetixFile(apkName);
		final Object token = new Object();
		current = token;
		new Thread() {
			@Override
			public void run() {
				new Downloader(new Downloader.DownloadListener() {
					@Override
					public void onProgress(String u, long progress, int max) {
						// A later download has taken over; end this one's read loop.
						if (current != token) {
							throw new IllegalStateException("stopped");
						}
						AppDownloadManager.this.onProgress(u, progress, max);
					}

					@Override
					public void onSuccess(String u, File f) {
						if (current == token) {
							AppDownloadManager.this.onSuccess(u, f);
						}
					}

					@Override
					public void onError(String u, Throwable t) {
						if (current == token) {
							AppDownloadManager.this.onError(u, t);
						}
					}
				}).download(url, file);
			}
		}.start();
	}

	public void stopDownload() {
		stopped = true;
		clearNotification();
	}

	/**
	 * Nothing is bound: the download runs on its own thread, and one under way goes on.
	 */
	public void unboundService() {
	}

	public void showNotification() {
		notification = new Notification.Builder(context).setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle("正在下载新版本").setOngoing(true);
		notifyProgress();
	}

	public void clearNotification() {
		notification = null;
		manager().cancel(NOTIFICATION_ID);
	}

	private NotificationManager manager() {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private void notifyProgress() {
		Notification.Builder builder = notification;
		if (builder != null) {
			manager().notify(NOTIFICATION_ID, builder.setProgress(100, lastPercent, false)
					.setContentText(lastPercent + "%").build());
		}
	}

	@Override
	public void onProgress(String url, long progress, int max) {
		// Downloader cannot be stopped; this exception ends its read loop, and it reports it to onError.
		if (stopped) {
			throw new IllegalStateException("stopped");
		}
		int percent = max > 0 ? (int) (progress * 100 / max) : 0;
		// 100 is sent by onSuccess, once the file is complete.
		if (percent != lastPercent && percent < 100) {
			send("", percent, progress, max, false);
		}
	}

	@Override
	public void onSuccess(String url, File file) {
		send("", 100, file.length(), file.length(), true);
		clearNotification();
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(install);
	}

	@Override
	public void onError(String url, Throwable t) {
		clearNotification();
		if (!stopped) {
			send("下载失败", lastPercent, 0, 0, false);
		}
	}

	private void send(String error, int percent, long size, long total, boolean delay) {
		lastPercent = percent;
		Intent intent = new Intent(context.getPackageName());
		intent.putExtra("error", error);
		intent.putExtra("curPercent", percent);
		intent.putExtra("curSize", Formatter.formatFileSize(context, size));
		intent.putExtra("totalSize", Formatter.formatFileSize(context, total));
		intent.putExtra("delay", delay);
		context.sendBroadcast(intent);
		notifyProgress();
	}
}
