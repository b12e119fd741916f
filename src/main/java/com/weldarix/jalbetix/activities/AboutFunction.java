/*
 * Feature-introduction page. It keeps all of AboutQuestion's setup, then replaces the title text
 * and points the page's WebView at the fixed introduction address held in FunctionURL.
 */
package com.weldarix.jalbetix.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalbetix.tracker.R;

/**
 * 功能介绍: AboutQuestion's page with the feature introduction.
 */
public class AboutFunction extends AboutQuestion {
	private String FunctionURL = "http://lbs.vendor.example/mobile/M2616_BD/function.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.about_function_title)).setText("功能介绍");
		((WebView) findViewById(R.id.about_function_jalbetix)).loadUrl(FunctionURL);
	}
}
