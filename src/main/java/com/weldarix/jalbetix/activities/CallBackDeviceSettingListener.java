/*
 * Declares a click callback that receives the View and a path string.
 */
package com.weldarix.jalbetix.activities;

import android.view.View;

public interface CallBackDeviceSettingListener {
	 public void onclick(View view, String path);
}
