package com.weldarix.jalbetix.activities;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;

import com.weldarix.jalbetix.commons.MyApplication;

/**
 * Base of the app's screens: a support FragmentActivity with one shared progress dialog.
 */
public class BaseActivity extends FragmentActivity {
	private ProgressDialog progressDialog;

	/**
	 * Shows the wait dialog, or updates the text of the one already showing. title may be null.
	 */
	protected void showProgressDialog(String title, String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
		}
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	protected void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 字体大小: the screens opened from here on take MyApplication.fontSizeType (0 大, 1 中, 2 小) at
	 * the scale SelectFont gives its own texts, through the app's configuration, which carries the
	 * locale that MyApplication.updateLanguage sets to every screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Resources res = getApplication().getResources();
		res.getConfiguration().fontScale = new float[] { 1.25f, 1f, 0.75f }[MyApplication.fontSizeType];
		res.updateConfiguration(res.getConfiguration(), res.getDisplayMetrics());
	}

	@Override
	protected void onDestroy() {
		// A dialog left showing would leak this window.
		hideProgressDialog();
		super.onDestroy();
	}
}
