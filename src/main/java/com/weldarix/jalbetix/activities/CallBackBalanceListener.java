/*
 * Declares a click callback that receives the clicked View through onclick.
 */
package com.weldarix.jalbetix.activities;

import android.view.View;

public interface CallBackBalanceListener {
	public void onclick(View view);
}
