/*
 * Shows the usage-guide screen by hosting a GuideFragmentAbout in the about_guide_fagment
 * container and passing the static splash value to it as its "splash" argument.
 */
package com.weldarix.jalbetix.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.fragments.GuideFragmentAbout;

/**
 * 关于-使用引导 界面
 *
 * */
public class AboutGuideActivity extends FragmentActivity{
    /**
     * Read on every onCreate, so changing this static field before launch changes the argument the
     * next guide fragment receives.
     */
    public static String splash = "888";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_guide);

        FragmentManager fm = getSupportFragmentManager();
        GuideFragmentAbout guideFragmentAbout=new GuideFragmentAbout();
        FragmentTransaction trans= fm.beginTransaction();
        Bundle bundle =new Bundle();
        bundle.putString("splash", splash);
        guideFragmentAbout.setArguments(bundle);
        // Adds the fragment only on a fresh start; after recreation the FragmentManager restores
        // the earlier one, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            trans.add(R.id.about_guide_fagment, guideFragmentAbout);
            trans.commit();
        }


    }

    public void btnAboutBackOnClick(View view) {
        finish();
    }
}
