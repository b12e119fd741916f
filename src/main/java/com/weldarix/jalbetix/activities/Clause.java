/*
 * Terms-of-service screen: on create it loads a fixed remote page into the layout's WebView, and
 * the goback control finishes the activity, returning to the screen that opened it.
 */
package com.weldarix.jalbetix.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.jalbetix.tracker.R;

/**
 * 服务条款Activity
 */

public class Clause extends BaseActivity {
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_clause);
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl("http://lbs.tracker.example/mobile/M2616_BD/clause.html/");
		findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
