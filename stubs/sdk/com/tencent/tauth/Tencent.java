// Stand-in for the Tencent QQ open SDK: QQ is not available here, so there are no results to handle.
package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;

public class Tencent {
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
