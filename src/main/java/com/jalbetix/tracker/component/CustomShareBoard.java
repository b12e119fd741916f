/*
 * Shows a full-width popup of share buttons. A tap closes the popup; a platform button then looks
 * up that ShareSDK platform by name, registers this board as its listener and calls
 * showUser(null). Of the listener callbacks, only a failure reaches the user, as a toast, while
 * completion and cancel do nothing.
 */
package com.jalbetix.tracker.component;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.jalbetix.tracker.R;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

/**
 * 分享面板: 把保存好的截图(sdcard/xx.png)分享到第三方平台，分享前先经平台授权
 */
public class CustomShareBoard extends PopupWindow implements View.OnClickListener, PlatformActionListener {

    private Activity mActivity;

    public CustomShareBoard(Activity activity) {
        super(activity);
        mActivity = activity;
        // The SDK is initialised here, before any platform lookup in onClick.
        ShareSDK.initSDK(activity);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.custom_board, null);
        contentView.findViewById(R.id.btn_wechat).setOnClickListener(this);
        contentView.findViewById(R.id.btn_pyq).setOnClickListener(this);
        contentView.findViewById(R.id.btn_sina).setOnClickListener(this);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A background drawable is what lets a focusable PopupWindow close on an outside touch or
        // the back key; colour 0 keeps it transparent.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void onClick(View v) {
        // Stays null for the cancel button, so the popup closes without any platform call.
        String name = null;
        switch (v.getId()) {
            case R.id.btn_wechat:
                name = "Wechat";
                break;
            case R.id.btn_pyq:
                name = "WechatMoments";
                break;
            case R.id.btn_sina:
                name = SinaWeibo.NAME;
                break;
        }
        dismiss();
        if (name != null) {
            Platform platform = ShareSDK.getPlatform(mActivity, name);
            platform.setPlatformActionListener(this);
            platform.showUser(null);
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
    }

    @Override
    public void onError(Platform platform, int action, Throwable error) {
        Toast.makeText(mActivity, "分享失败: " + platform.getName() + "不可用", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(Platform platform, int action) {
    }
}
