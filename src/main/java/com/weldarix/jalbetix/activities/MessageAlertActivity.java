/*
 * Settings screen for message alerts, the show-device-name option, map selection and logout. The
 * three alert switches are edited in the messageAlert object read from Config and written back
 * only in onStop, from the checkbox states, after which MessageController reloads its alert
 * settings. The device-name option is saved as soon as it changes. Logout clears login state, the
 * user, the app badge, the message service session and the "ppp" preferences, then opens the login
 * screen.
 */
package com.weldarix.jalbetix.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.Config;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.message.MessageController;
import com.weldarix.jalbetix.service.MessageService;
import com.weldarix.jalbetix.utils.BadgeUtil;

public class MessageAlertActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	
	private View ib_goback;
	private CheckBox cb_NotifyAlert_Click,cb_SoundAlert_Click,cb_ShakeAlert_Click;
	
	private Config.MessageAlert messageAlert;
	private CheckBox cb_showDeviceName;
    /**
     * Static reference to the most recently created screen, set even before super.onCreate runs.
     */
    public static MessageAlertActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_remind);
        cb_NotifyAlert_Click=(CheckBox) findViewById(R.id.cb_NotifyAlert_Click);
        cb_SoundAlert_Click=(CheckBox) findViewById(R.id.cb_SoundAlert_Click);
        cb_ShakeAlert_Click=(CheckBox) findViewById(R.id.cb_ShakeAlert_Click);

        messageAlert=Config.getMessageAlert();
        cb_NotifyAlert_Click.setChecked(messageAlert.alarmAlert);
        cb_SoundAlert_Click.setChecked(messageAlert.soundAlert);
        cb_ShakeAlert_Click.setChecked(messageAlert.shakeAlert);
        
        ib_goback=findViewById(R.id.message_alert_goback);
        ib_goback.setOnClickListener(this);

        Button exitLoginButton = (Button) findViewById(R.id.my_settings_exit);
        exitLoginButton.setOnClickListener(this);

        cb_showDeviceName=(CheckBox) findViewById(R.id.cb_showDeviceName);
        // The listener is attached before the stored value is restored, so setChecked may call
        // onCheckedChanged, which only writes the same value back.
        cb_showDeviceName.setOnCheckedChangeListener(this);
        cb_showDeviceName.setChecked(Config.getShowDeviceName());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.message_alert_goback:
                finish();
                break;
            case R.id.my_settings_exit:
                Config.setLoginState(false);
                User.clearUser();
                ((MyApplication)getApplication()).setUser(null);
                // Closes the main screen through its static instance before this screen finishes
                // and the login screen starts.
                MainActivity.instance.finish();
                BadgeUtil.removeBadgeCount(this);
                finish();
                MessageService service = MyApplication.getInstance().getMessageService();
                if (service!=null){
                    service.logout();
                }

                // Removes every entry in the "ppp" preferences file; commit writes synchronously,
                // before the login screen is started.
                SharedPreferences p = getSharedPreferences("ppp",MODE_PRIVATE);
                SharedPreferences.Editor editor = p.edit();
                editor.clear();
                editor.commit();
                startActivity(new Intent(this,LoginActivity.class));
                break;
        }
    }

    /**
     * 地图切换
     */
    public void itemSelectMap_Click(View v) {
        startActivity(new Intent(this, SelectMap.class));
    }

    /**
     * Flips the notification flag and syncs its checkbox; the sound and shake methods below follow
     * the same pattern. Because onStop saves the checkbox states, a tap directly on a box is kept
     * as well.
     */
    public void itemNotifyAlert_Click(View v) {
        if (messageAlert.alarmAlert) {
            messageAlert.alarmAlert = false;
        } else {
            messageAlert.alarmAlert = true;
        }
        cb_NotifyAlert_Click.setChecked(messageAlert.alarmAlert);
    }
    public void itemSoundAlert_Click(View v) {
        if (messageAlert.soundAlert) {
            messageAlert.soundAlert = false;
        } else {
            messageAlert.soundAlert = true;
        }
        cb_SoundAlert_Click.setChecked(messageAlert.soundAlert);
    }
    public void itemShakeAlert_Click(View v) {
        if (messageAlert.shakeAlert) {
            messageAlert.shakeAlert = false;
        } else {
            messageAlert.shakeAlert = true;
        }
        cb_ShakeAlert_Click.setChecked(messageAlert.shakeAlert);
    }
    
    @Override
	protected void onStop() {
		super.onStop();
        // config is the same object as messageAlert, not a copy, so the write-back updates both
        // before it is stored.
        Config.MessageAlert config = messageAlert;
        config.alarmAlert = cb_NotifyAlert_Click.isChecked();
        config.soundAlert = cb_SoundAlert_Click.isChecked();
        config.shakeAlert = cb_ShakeAlert_Click.isChecked();
		Config.setMessageAlert(config);
		MessageController.getInstance().updateAlertConfig();
	}

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.cb_showDeviceName){
            Config.setShowDeviceName(isChecked);
        }
    }
}
