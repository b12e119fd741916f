/*
 * Shows a dialog with two text buttons, a confirm and a cancel, and sends clicks on either to one
 * listener, which tells them apart by view id. The listener comes from the three-argument
 * constructor, and onCreate inflates the layout and wires both buttons.
 */
package com.weldarix.jalbetix.custom_views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.activities.CallBackBalanceListener;

public class BindPhoneDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private CallBackBalanceListener listener;

	public BindPhoneDialog(Context context) {
		super(context);
		this.context = context;
	}

	public BindPhoneDialog(Context context, int theme,
			CallBackBalanceListener listener) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_phone_dialog);
		TextView btn = (TextView) findViewById(R.id.immediately_bingding);
		btn.setOnClickListener(this);
		TextView cancel = (TextView) findViewById(R.id.immediately_cancel);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons route here, so the listener receives the clicked view and must switch on
		// its id.
		listener.onclick(v);
	}
}
