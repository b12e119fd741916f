/*
 * Bottom-anchored dialog with a title, a replaceable content area and two buttons. onCreate sets
 * up the window, inflates a layout holding a content frame, and wires both buttons to onClick.
 * onClick dismisses the dialog and then calls the matching listener. Every view is looked up in
 * onCreate, so the setters work only after the dialog has been created.
 */
package com.jalbetix.tracker.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalbetix.tracker.R;

public class BottomDialog extends Dialog implements View.OnClickListener {

	private FrameLayout contentView;
	private DialogInterface.OnClickListener negativeListener;
	private DialogInterface.OnClickListener positiveListener;

	private TextView nagetiveButton;
	private TextView positiveButton;
	private TextView title;

	public BottomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public BottomDialog(Context context, int theme) {
		super(context, theme);
	}

	public BottomDialog(Context context) {
		super(context, R.style.MyDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window fills the screen and is anchored to the bottom edge, with a translucent
		// background and a window animation style.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#22000000")));
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		setCanceledOnTouchOutside(true);

		// This is the int overload, so it inflates the whole dialog layout. The View overload
		// below is redefined to fill only the content frame.
		setContentView(R.layout.dialog_bottom);

		contentView = (FrameLayout) findViewById(R.id.content);

		nagetiveButton = (TextView) findViewById(R.id.button1);
		positiveButton = (TextView) findViewById(R.id.button2);
		title = (TextView) findViewById(R.id.title);

		nagetiveButton.setOnClickListener(this);
		positiveButton.setOnClickListener(this);
	}

	@Override
	public void setContentView(View view) {
		// Replaces rather than adds: any earlier content is removed first. contentView is null
		// until onCreate has run.
		contentView.removeAllViews();
		contentView.addView(view);
	}

	public void setPositiveButtonListener(DialogInterface.OnClickListener listener) {
		positiveListener = listener;
	}

	public void setNagetiveButtonListener(DialogInterface.OnClickListener listener) {
		negativeListener = listener;
	}

	public TextView getPositiveButton() {
		return positiveButton;
	}

	public TextView getNagetiveButton() {
		return nagetiveButton;
	}

	public void setPositiveButton(String text) {
		if (TextUtils.isEmpty(text)) {
			positiveButton.setVisibility(View.GONE);
		} else {
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton.setText(text);
		}
	}

	public void setNagetiveButton(String text) {
		if (TextUtils.isEmpty(text)) {
			nagetiveButton.setVisibility(View.GONE);
		} else {
			nagetiveButton.setVisibility(View.VISIBLE);
			nagetiveButton.setText(text);
		}
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	@Override
	public void onClick(View v) {

		dismiss();

		switch (v.getId()) {
		// Here button1 is the negative button and button2 the positive one, while in the picker
		// dialogs button1 confirms.
		case R.id.button1:
			if (negativeListener != null) {
				negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
			}
			break;
		case R.id.button2:
			if (positiveListener != null) {
				positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
			}
			break;
		}

	}
}
