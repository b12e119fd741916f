/*
 * A minimal in-app browser: onCreate fills the title bar from the title extra, loads the url extra
 * into the WebView and lets the back button close the screen.
 */
package com.jalbetix.tracker.component;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalbetix.tracker.R;

/**
 * Shows the page of the "url" extra under the "title" extra.
 */
public class WebViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        ((WebView) findViewById(R.id.webView)).loadUrl(getIntent().getStringExtra("url"));
        // Closes the whole screen rather than stepping back through the WebView's page history.
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
