/*
 * On creation, opens WifiLocationSettingActivity and closes itself at once, showing no screen of
 * its own.
 */
package com.jalbetix.tracker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalbetix.tracker.wifilocation.WifiLocationSettingActivity;

public class SplashActivity_bak extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launch(WifiLocationSettingActivity.class);
        // Finishing here keeps this activity off the back stack once the next screen is up.
        finish();
    }

    private void launch(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

}
