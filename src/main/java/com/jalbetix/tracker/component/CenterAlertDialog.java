/*
 * Shows a centered confirmation dialog with a title, a message and up to two buttons, and uses the
 * MyDialog style when built from a Context alone. The views are looked up in onCreate, so the
 * setters that touch views (message, title, button texts) and the button getters only work once
 * the dialog has been created, for example after show(). The listener setters only store
 * references and can be called at any time. A click on either button closes the dialog first, then
 * passes BUTTON_NEGATIVE or BUTTON_POSITIVE to the matching listener if one was set.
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
import android.widget.TextView;

import com.jalbetix.tracker.R;

public class CenterAlertDialog extends Dialog implements android.view.View.OnClickListener {

    private OnClickListener positiveListener;
    private OnClickListener negativeListener;
    private TextView positiveButton;
    private TextView nagetiveButton;
    private TextView contentText;
    private TextView title;

    public CenterAlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public CenterAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public CenterAlertDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // draw background
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#22000000")));
        setContentView(R.layout.dialog_center);
        // button1 is the negative button and button2 the positive one, and onClick picks the
        // listener by these two ids.
        nagetiveButton = (TextView) findViewById(R.id.button1);
        positiveButton = (TextView) findViewById(R.id.button2);
        contentText = (TextView) findViewById(R.id.contenttext);
        title = (TextView) findViewById(R.id.title);
        // The dialog handles both clicks itself through onClick.
        nagetiveButton.setOnClickListener(this);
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

    public TextView getNagetiveButton(){
        return nagetiveButton;
    }

    public void setPositiveButton(String text){
        // A null or empty text hides the button as GONE, so it takes no space, and any other text
        // shows it again; one instance can switch between a one-button and a two-button layout.
        if (TextUtils.isEmpty(text)){
            positiveButton.setVisibility(View.GONE);
        }else{
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(text);
        }
    }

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
        // Dismissing before the switch closes the dialog even when no listener is set, and the
        // listener still receives this dialog as its DialogInterface.
        dismiss();
        switch (v.getId()){
            case R.id.button1:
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
