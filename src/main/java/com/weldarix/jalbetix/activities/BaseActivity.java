package com.weldarix.jalbetix.activities;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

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

	@Override
	protected void onDestroy() {
		// A dialog left showing would leak this window.
		hideProgressDialog();
		super.onDestroy();
	}
}
