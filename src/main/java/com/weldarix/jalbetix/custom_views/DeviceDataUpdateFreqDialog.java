/*
 * Callers convert values themselves: getProgress() is the raw 0..290, so seconds equal
 * getProgress() + 10, and setProgress takes seconds minus 10.
 */
package com.weldarix.jalbetix.custom_views;

import android.content.Context;

/**
 * 上传频率：进度 0..290 对应 10..300 秒
 */
public class DeviceDataUpdateFreqDialog extends SeekBarSettingDialog {
    public DeviceDataUpdateFreqDialog(Context context) {
        super(context, "上传频率", 290, 10, "s");
    }
}
