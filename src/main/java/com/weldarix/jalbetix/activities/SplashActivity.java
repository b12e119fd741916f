package com.weldarix.jalbetix.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.Config;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.fragments.GuideFragment;

/**
 * 启动页: shows the logo, then the guide on the first run, home with a stored login, else login.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().updateLanguage(Config.getLanguage());
        setContentView(R.layout.activity_logo);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    next();
                }
            }
        }, 1500);
    }

    private void next() {
        SharedPreferences sp = getSharedPreferences("app", MODE_PRIVATE);
        if (!sp.getBoolean("guideShown", false)) {
            // 第一次运行: the guide's buttons open register or login and finish this screen
            sp.edit().putBoolean("guideShown", true).commit();
            getSupportFragmentManager().beginTransaction().add(R.id.splash_guide, new GuideFragment()).commit();
            return;
        }
        boolean login = Config.getLoginState() && MyApplication.getInstance().getUser_2().getId() > 0;
        startActivity(new Intent(this, login ? MainActivity.class : LoginActivity.class));
        finish();
    }
}
