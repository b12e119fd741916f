/*
 * Checks a remote service for a newer app version, shows an update dialog and drives an APK
 * download whose progress arrives by broadcast. checkUpdate runs AppUpdateTask in the background,
 * which stores the download URL and reports through HasNewVersionListener; showUpdateDialog must
 * come after that, since it refuses to open without a URL. Pressing confirm swaps the dialog body
 * for a progress view and starts AppDownloadManager, while MyBorderReceiver fills that view from
 * intent extras and fires DownloadOverListener at 100 percent. The isDownloading flag is shared by
 * the receiver and the dialog, so a dialog reopened mid-download jumps straight to the progress
 * view.
 */
package com.weldarix.jalbetix.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbetix.tracker.R;

/**
 * Most instance methods expect context and activity to have been set by checkUpdate first.
 */
public class Update {
	// 上下文
	private Context context;
	// 获取下载地址
	private String m_strAPKURL;
	// 是否下载中标识
	private boolean isDownloading = false;
	// 第一个广播接收者
	private MyBorderReceiver receiver;
	/**
	 * Shared between showUpdateDialog and MyBorderReceiver, which dismisses it on a download error
	 * or on completion.
	 */
	private AlertDialog dialog;
	private ProgressDialog mProgressDialog;
	// 下载管理类
	private AppDownloadManager mAppDownloadManager;
	private Button btnBackgroundUpdate, btnCancel;
	private Activity activity;
	/**
	 * These stay null until the confirm button builds the progress view; the receiver skips all
	 * view updates while loaded_percent is null.
	 */
	private TextView loaded_percent, loaded_size, total_size;;
	private ProgressBar progressHorizontalDownload;
	private HasNewVersionListener hasNewVersionListener;
	private DownloadOverListener downloadOverListener;
	private DownloadingReceiverListener downloadingReceiverListener;
	private CancelDownloadListener cancelDownloadListener;
	private String mLocalVersion;
	/**
	 * Set only by isNeedShowDialog and only ever to true here, so once a major upgrade is seen the
	 * cancel button stays hidden for this object's life.
	 */
	private boolean mbigVersion = false;

	public void checkUpdate(Activity activity) {
		this.context = activity;
		this.activity = activity;
		// 开启异步任务，检查是否有新版本
		AppUpdateTask task = new AppUpdateTask(activity);
		// AsyncTask runs the query off the main thread and delivers the result to onPostExecute on
		// the UI thread.
		task.execute();
		// Cleared here and set true again only by a progress broadcast with an empty error string.
		isDownloading = false;
		// 注册下载广播接收者
		registerReceiver();
	}

	/**
	 * The dialog is reused while it exists; stopProgress nulls it, so the next call builds a fresh
	 * one.
	 */
	protected void startProgress() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(activity);
			mProgressDialog.setMessage("正在检测版本号，请稍等...");
		}
		mProgressDialog.show();
	}

	protected void stopProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * 判断是否需要显示版本升级提醒,强制升级，任意版本有新的第一个版本号，取消按键不可见
	 * @param remoteVersion
	 * @return
	 */
	public boolean isNeedShowDialog(String remoteVersion) {
		boolean flag = false;
		// 获取本地版本号与最新版本号
		mLocalVersion = getVersionName(context);
		// Both version strings need at least two dot-separated integer parts, or parsing throws.
		// Example: local 1.2.3 against remote 2.0.0 gives true and sets mbigVersion; against 1.3.0
		// gives true without forcing; against 1.2.4 falls to the third part and gives true;
		// against 1.1.9 gives false.
		String[] Local = mLocalVersion.split("\\.");
		int majorLocal = Integer.parseInt(Local[0]);
		int minorLocal = Integer.parseInt(Local[1]);

		String[] remote = remoteVersion.split("\\.");
		int majorRemote = Integer.parseInt(remote[0]);
		int minorRemote = Integer.parseInt(remote[1]);

		if (majorLocal < majorRemote
				|| (majorLocal == majorRemote && minorLocal < minorRemote)) {
			flag = true;
			if (majorLocal < majorRemote) {
				// 强制更新，版本提示中用到，任意版本有大版本更新，则强制升级，取消按键不可见
				mbigVersion = true;
			}
		} else if (majorLocal == majorRemote && minorLocal == minorRemote) {
			// The third part is read only when major and minor are equal, so only then must both
			// strings have it.
			if (Integer.parseInt(remote[2]) > Integer.parseInt(Local[2])) {
				flag = true;
			} else {
				flag = false;
			}
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * 获取本地APK版本号
	 * @param context
	 * @param defaultVersion
	 * @return
	 */
	public static String getVersion(Context context, int defaultVersion) {
		String version = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			// The version code is returned as a string; on lookup failure the fallback is read
			// from the string resource whose id is defaultVersion.
			version = packInfo.versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			version = context.getString(defaultVersion);
		}
		return version;
	}

	/**
	 * 获取本地APK版本号名称
	 * @param c
	 * @return
	 */
	public String getVersionName(Context c) {
		PackageInfo pkg = null;
		try {
			pkg = c.getPackageManager().getPackageInfo(c.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (pkg == null) {
			// The fallback keeps the three-part format so isNeedShowDialog can still parse it.
			return "1.0.0";
		} else {
			return pkg.versionName;
		}
	}

	/**
	 * 弹出版本更新提示对话框
	 */
	public void showUpdateDialog() {
		// m_strAPKURL is set only by AppUpdateTask after a reply that does not start with "false".
		if (m_strAPKURL == null) {
			Toast.makeText(activity, "你还没检查更新呢", Toast.LENGTH_SHORT).show();
			return;
		}

		mAppDownloadManager = AppDownloadManager.getInstance(activity);
		dialog = new AlertDialog.Builder(activity).create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		// 可通过layoutInflater获取布局
		final View view = activity.getLayoutInflater().inflate(
				R.layout.dialog_check_version, null);
		dialog.setView(view);
		// The window content is replaced after show and its width set to 86 percent of the screen,
		// e.g. 1080 px wide gives (int) 928.8 = 928.
		dialog.show();

		// 关键在下面的两行,使用window.setContentView,替换整个对话框窗口的布局
		DisplayMetrics dm = new DisplayMetrics();
		// 取得窗口属性
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = (int) (dm.widthPixels * 0.86); // 设置dialog宽度为屏幕的百分比
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_check_version);
		window.setAttributes(lp);

		final LinearLayout llControlContent = (LinearLayout) window
				.findViewById(R.id.ll_control_content);
		Button cancelButton = (Button) window.findViewById(R.id.btn_cancel);
		//图片，取消确定按钮中间的线
		final ImageView lineImageView=(ImageView) window.findViewById(R.id.img_line);
		// A forced upgrade removes the cancel button and its divider, leaving confirm as the only
		// way out.
		if(mbigVersion){
			cancelButton.setVisibility(View.GONE);
			lineImageView.setVisibility(View.GONE);
		}
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button sureButton = (Button) window.findViewById(R.id.btn_sure);
		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 重新注册下载广播接收者
				registerReceiver();

				// 替换布局
				View showView = activity.getLayoutInflater().inflate(
						R.layout.setting_download_view, null);
				// Stored in fields so MyBorderReceiver can write progress into them.
				loaded_percent = (TextView) showView
						.findViewById(R.id.loaded_percent);
				loaded_size = (TextView) showView
						.findViewById(R.id.loaded_size);
				total_size = (TextView) showView.findViewById(R.id.total_size);
				btnBackgroundUpdate = (Button) showView
						.findViewById(R.id.btn_background_update);
				btnCancel = (Button) showView.findViewById(R.id.btn_cancel);
				progressHorizontalDownload = (ProgressBar) showView
						.findViewById(R.id.progress_horizontal_download);
				// Replaces the confirm/cancel row with the progress view inside the same dialog.
				llControlContent.removeAllViews();

				llControlContent.addView(showView);

				// When reopened during a running download, only the view is rebuilt and no second
				// download starts.
				if (!isDownloading) {
					String apkName = "jalbetix_new.apk";
					mAppDownloadManager.startDownload(m_strAPKURL, apkName);
				}
				System.out.println("url-->" + m_strAPKURL);
				// 后台更新点击事件
				btnBackgroundUpdate.setOnClickListener(new View.OnClickListener() {
					// 启用后台更新更新
					@Override
					public void onClick(View view) {
						// Closes the dialog but leaves the download running, switching feedback to
						// a notification.
						dialog.dismiss();
						// 显示通知
						mAppDownloadManager.showNotification();
					}
				});
				// 取消更新点击事件
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// 停止下载
						mAppDownloadManager.stopDownload();
						// 保证下载标识也为false
						isDownloading = false;
						System.out.println("------------1------------");
						// Wrapped because the receiver may already be unregistered; the failure
						// message is shown as a toast instead of crashing.
						try {
							// 解除广播接收者的注册
							activity.unregisterReceiver(receiver);
						} catch (Exception e) {
							Toast.makeText(activity, e.getMessage(),
									Toast.LENGTH_SHORT).show();

						}
						dialog.dismiss();
						if (cancelDownloadListener != null) {
							cancelDownloadListener.cancelDownload();
						}
					}
				});
			}
		});

		System.out.println("--判断更新状态-isDownloading-------" + isDownloading);
		// Clicking confirm in code skips the prompt and shows the progress view for a download
		// already under way.
		if (isDownloading) {
			sureButton.performClick();
		}
	}

	/**
	 * 注册下载广播接收者
	 */
	private void registerReceiver() {
		// Drops the previous receiver first, so checkUpdate and the confirm button together leave
		// one receiver of this object registered; IllegalArgumentException from an unregistered
		// receiver is ignored.
		if (receiver != null) {
			try {
				context.unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
			}
		}
		receiver = new MyBorderReceiver();
		IntentFilter filter = new IntentFilter();
		// Matches only broadcasts whose action equals the app's package name.
		filter.addAction(activity.getPackageName());
		context.registerReceiver(receiver, filter);
	}

	/**
	 * 广播接收者，显示下载滚动条
	 */
	public class MyBorderReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 服务更新的广播，更新appbar
			if (downloadingReceiverListener != null) {
				downloadingReceiverListener.downloadingReceiver(intent);
			}

			// 错误信息
			String error = intent.getStringExtra("error");
			// An empty error means progress and marks the download as running; any other text is a
			// failure that closes the dialog and shows the text.
			if (error.equals("")) {
				isDownloading = true;
			} else {
				// 下载失败，提示错误信息
				isDownloading = false;
				dialog.dismiss();
				Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
			}

			// 百分比
			int curPercent = intent.getIntExtra("curPercent", 0);
			String curSize = intent.getStringExtra("curSize");
			String totalSize = intent.getStringExtra("totalSize");
			// 是否延迟更新
			boolean isDelay = intent.getBooleanExtra("delay", false);

			// 显示下载动态信息
			if (loaded_percent != null) {
				loaded_percent.setText(curPercent + "%");
				loaded_size.setText(curSize);
				total_size.setText(totalSize);
				progressHorizontalDownload.setProgress(curPercent);

				// Completion is handled only once the progress view exists, since this check sits
				// inside the loaded_percent guard.
				if (curPercent == 100) {
					if (isDelay) {
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// The dialog may have been closed during the delay, so it is
								// dismissed only if still showing.
								if (activity != null && dialog != null
										&& dialog.isShowing()) {
									dialog.dismiss();
								}
								if (downloadOverListener != null) {
									downloadOverListener.downloadOver();
								}

								System.out.println("---更新完成-------");
								isDownloading = false;
							}
						}, 500);
					} else {
						if (activity != null && dialog != null
								&& dialog.isShowing()) {
							dialog.dismiss();
						}
						if (downloadOverListener != null) {
							downloadOverListener.downloadOver();
						}

						System.out.println("---更新完成-------");
						isDownloading = false;
					}
				}
			}
		}
	}

	// 检查版本更新异步任务
	public class AppUpdateTask extends AsyncTask<Void, WebServiceError, String> {
		private Activity mActivity;

		public AppUpdateTask(Activity activity) {
			mActivity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// A WebServiceError is passed to publishProgress so its message is shown on the UI
			// thread in onProgressUpdate, and the result stays null.
			TourHttpApi service = new TourHttpApi();
			String result = null;
			try {
				result = service.queryAppUpdate(TourHttpApi.getVersion(
						context, 0));
			} catch (WebServiceError e1) {
				e1.printStackTrace();
				publishProgress(e1);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			stopProgress();

			// A null result and an empty or "null" reply both end in the same network-error toast.
			if (result == null) {
				Toast.makeText(mActivity, "网络错误，请稍后再试！", Toast.LENGTH_SHORT)
						.show();
			} else {
				if (isEmpty(result)) {
					Toast.makeText(mActivity, "网络错误，请稍后再试！",
							Toast.LENGTH_SHORT).show();
				} else {
					// 回调
					if (hasNewVersionListener != null) {
						//更新检查结果为false
						if (result.startsWith("false")) {
							hasNewVersionListener.hasNewVersion(false);

							String strname = mActivity.getLocalClassName()
									.toString();
							Log.i("cococo", mActivity.getLocalClassName()
									.toString());
							// The up-to-date toast appears only when the calling activity's local
							// class name matches this exact string.
							if (strname.equals("com.weldarix.jalbetix.activities.AboutKaibuActivity")) {
								Toast.makeText(mActivity, "已是最新版本！",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							// 赋值下载地址,返回最新apk下载Url
							m_strAPKURL = result;
							hasNewVersionListener.hasNewVersion(true);
						}
					}
				}
			}
		}

		@Override
		protected void onProgressUpdate(WebServiceError... values) {
			// values[0] is the single error published by doInBackground.
			Toast.makeText(mActivity, values[0].getMessage(),
					Toast.LENGTH_SHORT).show();
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	public interface HasNewVersionListener {
		void hasNewVersion(boolean hasNewVersion);
	}

	public void setHasNewVersionListener(
			HasNewVersionListener hasNewVersionListener) {
		this.hasNewVersionListener = hasNewVersionListener;
	}

	public interface DownloadOverListener {
		void downloadOver();
	}

	public void setDownloadOverListener(
			DownloadOverListener downloadOverListener) {
		this.downloadOverListener = downloadOverListener;
	}

	public interface DownloadingReceiverListener {
		void downloadingReceiver(Intent intent);
	}

	public void setDownloadingReceiverListener(
			DownloadingReceiverListener downloadingReceiverListener) {
		this.downloadingReceiverListener = downloadingReceiverListener;
	}

	public interface CancelDownloadListener {
		void cancelDownload();
	}

	public void setCancelDownloadListener(
			CancelDownloadListener cancelDownloadListener) {
		this.cancelDownloadListener = cancelDownloadListener;
	}

	// 清理、回收资源
	public void destroy() {
		// Both calls share one try, so if unregistering throws, unboundService is skipped; a null
		// mAppDownloadManager, when the dialog never opened, is likewise swallowed.
		try {
			context.unregisterReceiver(receiver);
			mAppDownloadManager.unboundService();
		} catch (Exception e) {
		}
	}

	public void clearNotification() {
		if (mAppDownloadManager != null) {
			mAppDownloadManager.clearNotification();
		}
	}
	
	public boolean isEmpty(CharSequence str) {
		// Treats null, "" and "null" in any letter case as empty, e.g. "NULL" gives true.
		return TextUtils.isEmpty(str) || TextUtils.equals(str.toString().toLowerCase(), "null");
	}
}
