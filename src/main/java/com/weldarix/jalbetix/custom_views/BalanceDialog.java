/*
 * Shows a dialog with one text line and one button, and forwards the button click to a listener
 * given by the owner. Text can be set before or after the view exists: SetText stores it in a
 * field, and onCreate applies the stored value once the layout is inflated.
 */
package com.weldarix.jalbetix.custom_views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.activities.CallBackBalanceListener;

public class BalanceDialog extends Dialog implements View.OnClickListener {
	String text =null;
    private Context context;
    Button btn;
    TextView balance_money;
    private CallBackBalanceListener listener;
    /**
     * Read by the owner's click handler to decide whether the button may dismiss the dialog; this
     * class never reads it.
     */
    public boolean isExit=true;
    public BalanceDialog(Context context) {
        super(context);
        this.context = context;
    }

    public BalanceDialog(Context context, int theme,CallBackBalanceListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balance_device);
        btn = (Button) findViewById(R.id.balance_btn);
        btn.setOnClickListener(this);

        balance_money = (TextView) findViewById(R.id.balance_money);
        if(text!=null){
        	balance_money.setText(text);
        }
    }
    
    public void SetText(String atext) {
    	text=atext;
    	if(balance_money!=null){
    		balance_money.setText(text);
    	}
    	 
    }
    
    /**
     * btn is only assigned in onCreate, so this must not be called before the dialog has been
     * created.
     */
    public void  setButtonVisibility(int visible ){
    	btn.setVisibility(visible);
    }

    @Override
    public void onClick(View v) {
        listener.onclick(v);
    }
}
