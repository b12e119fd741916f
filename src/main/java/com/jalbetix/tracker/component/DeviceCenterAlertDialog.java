/*
 * Shows the same centered confirmation dialog as CenterAlertDialog, but inflates
 * dialog_center_device. In that layout the negative click is taken by the LinearLayout wrapping
 * button1, not by button1 itself. The views exist only after onCreate, so the text setters and
 * button getters need the dialog already created, for example after show(). Each click dismisses
 * first and then reports BUTTON_NEGATIVE or BUTTON_POSITIVE to the stored listener, if there is
 * one.
 */
package com.jalbetix.tracker.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbetix.tracker.R;

public class DeviceCenterAlertDialog extends Dialog implements android.view.View.OnClickListener {

    private OnClickListener positiveListener;
    private OnClickListener negativeListener;
    private TextView positiveButton;
    private TextView nagetiveButton;
    private TextView contentText;
    private TextView title;
    private LinearLayout ll_nagetivebutton;//取消按钮父布局

    public DeviceCenterAlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public DeviceCenterAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public DeviceCenterAlertDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // draw background
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#22000000")));
        setContentView(R.layout.dialog_center_device);
        // The click for the negative action is registered on this wrapping layout, and onClick
        // matches its id rather than button1.
        ll_nagetivebutton = (LinearLayout) findViewById(R.id.ll_nagetivebutton);
        nagetiveButton = (TextView) findViewById(R.id.button1);
        positiveButton = (TextView) findViewById(R.id.button2);
        contentText = (TextView) findViewById(R.id.contenttext);
        title = (TextView) findViewById(R.id.title);
        ll_nagetivebutton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
    }

    public void setMessage(CharSequence text){
        contentText.setText(text);
    }

    public void setPositiveButtonListener(OnClickListener listener) {
        positiveListener = listener;
    }

    public void setNagetiveButtonListener(OnClickListener listener){
        negativeListener = listener;
    }

    public TextView getPositiveButton(){
        return positiveButton;
    }

    /**
     * Returns the inner TextView, not the layout that receives the negative click.
     */
    public TextView getNagetiveButton(){
        return nagetiveButton;
    }

    public void setPositiveButton(String text){
        if (TextUtils.isEmpty(text)){
            positiveButton.setVisibility(View.GONE);
        }else{
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(text);
        }
    }

    /**
     * Only the inner TextView's visibility and text change here; the wrapping layout that handles
     * the click keeps its state.
     */
    public void setNagetiveButton(String text){
        if (TextUtils.isEmpty(text)){
            nagetiveButton.setVisibility(View.GONE);
        }else{
            nagetiveButton.setVisibility(View.VISIBLE);
            nagetiveButton.setText(text);
        }
    }

    public void setTitle(String text){
        title.setText(text);
    }

    public void onClick(View v) {
        // The dialog closes whatever was clicked, before any listener runs.
        dismiss();
        switch (v.getId()){
            // A negative click arrives with the wrapping layout's id, because the click listener
            // is registered on that layout.
            case R.id.ll_nagetivebutton:
                if (negativeListener != null){
                    negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                }
                break;
            case R.id.button2:
                if (positiveListener != null){
                    positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                }
                break;
        }
    }
}
