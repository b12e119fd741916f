/*
 * Shows the common-questions page by loading a fixed URL into a WebView with JavaScript enabled,
 * under the title 常见问题.
 */
package com.weldarix.jalbetix.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalbetix.tracker.R;

/**
 *常见问题
 *
 *
 *
 */
public class AboutQuestion extends Activity{
    private WebView web;
 
    private String QuesURL = "http://lbs.vendor.example/mobile/M2616_BD/commonProblem.html";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_jalbetix_content);
        init();

    }

    private void init() {
		TextView about_function_title=(TextView) findViewById(R.id.about_function_title);
		about_function_title.setText("常见问题");
        web = (WebView)findViewById(R.id.about_function_jalbetix);
        WebSettings setting = web.getSettings();
        // JavaScript is turned on before the page loads, so the page's own scripts run.
        setting.setJavaScriptEnabled(true);
        
        
        web.loadUrl(QuesURL);
        // The override defers to WebViewClient's default, which returns false, so tapped links
        // load inside this WebView instead of in another app.
        web.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * Closes the screen and returns to the previous one.
     */
    public void btnAboutBackOnClick(View view) {
		finish();
	}
}
