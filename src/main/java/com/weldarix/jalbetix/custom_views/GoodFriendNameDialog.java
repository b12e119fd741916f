/*
 * Shows a title-plus-text-field dialog with save and cancel actions, but first reshapes its window
 * to fill the screen, centred, with a translucent dark background and its own animations. The
 * title and initial text come from setMsg, which has to come before onCreate. Every click is
 * passed to the listener along with the field's text.
 */
package com.weldarix.jalbetix.custom_views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.activities.CallBackDeviceSettingListener;

public class GoodFriendNameDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private CallBackDeviceSettingListener listener;
    private EditText et;
    private String title;
    private String msg;
    public GoodFriendNameDialog(Context context) {
        super(context);
        this.context = context;
    }

    public GoodFriendNameDialog(Context context, int theme,CallBackDeviceSettingListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
    }
    public void setMsg(String title,String msg){
    	this.title=title;
    	this.msg=msg;
    }
    
    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FILL_PARENT is the older name for MATCH_PARENT, which is why this method suppresses
        // deprecation warnings.
        getWindow().setLayout(
                                WindowManager.LayoutParams.FILL_PARENT,
                                WindowManager.LayoutParams.FILL_PARENT);
        getWindow().setGravity(Gravity.CENTER);
      
        // A mostly transparent black fill dims whatever lies behind the full-screen window.
        getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.parseColor("#22000000")));
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);  
         
        setContentView(R.layout.dialog_edit_group_name);
        // The save and cancel views are used only for their click handlers, so they are typed as
        // plain View.
        View btn = (View) findViewById(R.id.btn_save);
        View btn_cancel = (View) findViewById(R.id.btn_cancel);
        et = (EditText) findViewById(R.id.et_groupName);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);
        et.setText(msg);
        btn.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        listener.onclick(v,et.getText().toString());
    }
}
