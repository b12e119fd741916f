/*
 * Group-chat screen that puts a CircleFragment in R.id.container and turns the action bar's right
 * button into a create button. Pressing it reaches onRightClicked, which opens
 * CreateClusterActivity.
 */
package com.jalbetix.tracker.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.jalbetix.tracker.R;
import com.jalbetix.tracker.component.ActionBarActivity;
import com.weldarix.jalbetix.activities.CreateClusterActivity;
import com.weldarix.jalbetix.fragments.CircleFragment;

/**
 * 群聊
 */
public class ContactsGroupActivity extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("群聊");
        getRightButton().setVisibility(View.VISIBLE);
        getRightButton().setText("创建");
        setContentView(R.layout.activity_contacts_groups);
        // replace swaps out any fragment already in the container, so running onCreate again does
        // not stack a second fragment on top.
        Fragment fragment = Fragment.instantiate(this, CircleFragment.class.getName());
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }


    @Override
    protected void onRightClicked(View v) {
        CreateClusterActivity.launch(this);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, ContactsGroupActivity.class);
        context.startActivity(intent);
    }
}
