/*
 * With offset 0, getProgress() is the speed itself and setProgress takes Km/h directly, clamped to
 * 200.
 */
package com.weldarix.jalbetix.custom_views;

import android.content.Context;

/**
 * 超速额度：进度即 0..200 Km/h
 */
public class DeviceOverSpeedSettingDialog extends SeekBarSettingDialog {
    public DeviceOverSpeedSettingDialog(Context context) {
        super(context, "超速额度", 200, 0, "Km/h");
    }
}
