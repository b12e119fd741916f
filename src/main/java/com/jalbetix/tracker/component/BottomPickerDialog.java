/*
 * Bottom dialog offering up to three text choices, plus an optional confirm button and message.
 * setTextContent fills the choice rows from a list that onClick later indexes, so a tap on row
 * one, two or three passes entry 0, 1 or 2 to the ContentPickerListener. A click on any wired
 * view, including the outer area, dismisses the dialog before a listener is told. The setters rely
 * on views found in onCreate and so work only once the dialog has been created.
 */
package com.jalbetix.tracker.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.jalbetix.tracker.R;

import java.util.ArrayList;
import java.util.List;

public class BottomPickerDialog extends Dialog implements View.OnClickListener {
    private DialogInterface.OnClickListener positiveListener;

    private TextView positiveButton;
    private TextView title;
    private TextView contentText;
    private TextView txtOne;
    private TextView txtTwo;
    private TextView txtThree;
    /**
     * Starts empty and is replaced, not copied, by setTextContent, so later changes to the
     * caller's list show in what a tap reports.
     */
    private List<String> mContentText = new ArrayList<String>();
    private ContentPickerListener pttChangedListener;

    public BottomPickerDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    public BottomPickerDialog(Context context, int theme) {
        super(context, theme);
    }

    public BottomPickerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setPickerListener(ContentPickerListener pttChangedListener) {
        this.pttChangedListener = pttChangedListener;
    }

    public interface ContentPickerListener {
        void onPick(String content);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        Log.i("dialog", "dismiss");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#22000000")));
        setContentView(R.layout.dialog_bottom_selector);
        positiveButton = (TextView) findViewById(R.id.button1);
        title = (TextView) findViewById(R.id.title);
        contentText = (TextView) findViewById(R.id.contenttext);
        txtOne = (TextView) findViewById(R.id.txt_one);
        txtTwo = (TextView) findViewById(R.id.txt_two);
        txtThree = (TextView) findViewById(R.id.txt_three);
        positiveButton.setOnClickListener(this);
        txtOne.setOnClickListener(this);
        txtTwo.setOnClickListener(this);
        txtThree.setOnClickListener(this);
        // The outer area has no case in onClick, so a tap there only dismisses the dialog.
        findViewById(R.id.rl_outside).setOnClickListener(this);
    }

    /**
     * Set the message text to display.
     *
     * @param text the text to display in the message
     */
    public void setMessage(CharSequence text) {
        contentText.setVisibility(View.VISIBLE);
        contentText.setText(text);
    }


    public void setPositiveButtonListener(DialogInterface.OnClickListener listener) {
        positiveListener = listener;
    }

    /**
     * Needs at least two entries, or get(1) throws. The third row is made visible only when the
     * list has exactly three; for any other size its visibility stays as it was.
     */
    public void setTextContent(List<String> content) {
        mContentText = content;
        txtOne.setText(mContentText.get(0));
        txtTwo.setText(mContentText.get(1));
        if (mContentText.size() == 3) {
            txtThree.setVisibility(View.VISIBLE);
            txtThree.setText(mContentText.get(2));
        }
    }

    public TextView getPositiveButton() {
        return positiveButton;
    }

    public void setPositiveButton(String text) {
        if (TextUtils.isEmpty(text)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(text);
        }
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    @Override
    public void onClick(View v) {
        Log.i("dialog", "onClick");
        // Dismisses first; dismiss is overridden only to log, so the dialog closes before any
        // listener runs.
        dismiss();
        switch (v.getId()) {
            case R.id.button1:
                if (positiveListener != null) {
                    positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                }
                break;
            case R.id.txt_one:
                if (pttChangedListener != null)
                    pttChangedListener.onPick(mContentText.get(0));
                break;
            case R.id.txt_two:
                if (pttChangedListener != null)
                    pttChangedListener.onPick(mContentText.get(1));
                break;
            case R.id.txt_three:
                if (pttChangedListener != null)
                    pttChangedListener.onPick(mContentText.get(2));
                break;

        }
    }

}
