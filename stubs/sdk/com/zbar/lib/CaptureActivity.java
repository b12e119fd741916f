// Stand-in for the zbar QR-code scanner Activity: there is no camera here, so it says so and finishes.
package com.zbar.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toast.makeText(this, "此处没有相机，无法扫描", Toast.LENGTH_SHORT).show();
		finish();
	}
}
