/*
 * Shows the entries of the mine tab and opens a screen for whichever one is clicked, logging out
 * first for the exit entry. ENTRIES and SCREENS are parallel arrays: the view ID at index i opens
 * the activity class at the same index.
 */
package com.weldarix.jalbetix.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalbetix.tracker.R;
import com.jalbetix.tracker.offmaps.OffLineAcxtivity;
import com.weldarix.jalbetix.Config;
import com.weldarix.jalbetix.activities.AboutKaibuActivity;
import com.weldarix.jalbetix.activities.AccountManageActivity;
import com.weldarix.jalbetix.activities.GoodFriendListActivity;
import com.weldarix.jalbetix.activities.LoginActivity;
import com.weldarix.jalbetix.activities.MessageAlertActivity;
import com.weldarix.jalbetix.activities.MessageCenterActivity;
import com.weldarix.jalbetix.activities.MessageListActivity;
import com.weldarix.jalbetix.activities.SelectFont;
import com.weldarix.jalbetix.activities.SelectLanguage;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.service.MessageService;
import com.weldarix.jalbetix.utils.BadgeUtil;

/**
 * 我的: the entries of the mine tab; each opens its screen, exit logs out.
 */
public class MySettingsFragment extends Fragment implements View.OnClickListener {
    /**
     * Every ID here must exist in activity_my_settings, or onCreateView fails on a null view;
     * adding an entry also means adding its screen to SCREENS at the same index.
     */
    private static final int[] ENTRIES = { R.id.my_settings_message_center, R.id.my_settings_general_setting,
            R.id.my_settings_map_download,
            R.id.my_settings_about_jalbetix, R.id.my_settings_account, R.id.my_settings_friends,
            R.id.my_settings_messages, R.id.my_settings_font, R.id.my_settings_language, R.id.my_settings_exit };
    /**
     * Ten classes, one for each ENTRIES item and in the same order; LoginActivity pairs with the
     * exit entry.
     */
    private static final Class[] SCREENS = { MessageCenterActivity.class, MessageAlertActivity.class,
            OffLineAcxtivity.class,
            AboutKaibuActivity.class, AccountManageActivity.class, GoodFriendListActivity.class,
            MessageListActivity.class, SelectFont.class, SelectLanguage.class, LoginActivity.class };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_my_settings, container, false);
        for (int id : ENTRIES) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Linear search over the entries; a click from a view whose ID is not in ENTRIES does
        // nothing.
        for (int i = 0; i < ENTRIES.length; i++) {
            if (ENTRIES[i] == v.getId()) {
                // Exit logs out first and then reaches the same startActivity call, which opens
                // LoginActivity.
                if (v.getId() == R.id.my_settings_exit) {
                    logout();
                }
                startActivity(new Intent(getActivity(), SCREENS[i]));
            }
        }
    }

    /**
     * 退出登录: as MessageAlertActivity does it; LoginActivity opens next.
     */
    private void logout() {
        // Clears the saved login state and both the stored and the in-memory user, logs out the
        // message service if one exists, removes the app badge, and finishes the host activity.
        Config.setLoginState(false);
        User.clearUser();
        MyApplication.getInstance().setUser(null);
        MessageService service = MyApplication.getInstance().getMessageService();
        if (service != null) {
            service.logout();
        }
        BadgeUtil.removeBadgeCount(getActivity());
        getActivity().finish();
    }
}
