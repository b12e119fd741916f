/*
 * Shows a dialog with a title, one editable field, and save and cancel buttons, and reports each
 * click together with the field's current text to a listener. setMsg must be called before the
 * dialog is first shown, because onCreate copies title and msg into the views only once, when the
 * layout is inflated.
 */
package com.weldarix.jalbetix.custom_views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.activities.CallBackDeviceSettingListener;

public class DeviceSettingDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private CallBackDeviceSettingListener listener;
    private EditText et;
    private String title;
    private String msg;
    public DeviceSettingDialog(Context context) {
        super(context);
        this.context = context;
    }

    public DeviceSettingDialog(Context context, int theme,CallBackDeviceSettingListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
    }
    /**
     * Only stores the values; calling this after onCreate has run does not change the views
     * already shown.
     */
    public void setMsg(String title,String msg){
    	this.title=title;
    	this.msg=msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_device_setting);
        Button btn = (Button) findViewById(R.id.btn_save);
        Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
        et = (EditText) findViewById(R.id.et_groupName);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);
        et.setText(msg);
        btn.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cancel also sends the edited text, so the listener decides by view id whether to use it.
        listener.onclick(v,et.getText().toString());
    }
}
