/*
 * Shows a titled SeekBar with OK and Cancel; progress is the one value shared by
 * setProgress/getProgress, the bar and the label. The views exist only after onCreate, so a
 * setProgress before show only stores the clamped value, which onCreate then puts on the bar.
 * Either button dismisses the dialog, and only OK then calls the positive listener.
 */
package com.weldarix.jalbetix.custom_views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalbetix.tracker.R;

/**
 * One-SeekBar setting dialog. The label shows progress + offset followed by the unit; the
 * positive listener runs when the user confirms, and getProgress then gives the chosen value.
 */
public class SeekBarSettingDialog extends Dialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private final String title;
    private final int max;
    /**
     * Added only to the label; getProgress never includes it.
     */
    private final int offset;
    private final String unit;
    private int progress;
    private SeekBar seekBar;
    private TextView tv_value;
    private DialogInterface.OnClickListener positiveListener;

    public SeekBarSettingDialog(Context context, String title, int max, int offset, String unit) {
        super(context, R.style.MyDialog);
        this.title = title;
        this.max = max;
        this.offset = offset;
        this.unit = unit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_seekbar);
        ((TextView) findViewById(R.id.tv_seekbar_title)).setText(title);
        tv_value = (TextView) findViewById(R.id.tv_seekbar_value);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBar.setMax(max);
        seekBar.setOnSeekBarChangeListener(this);
        // The listener is set before this call because the call can fire onProgressChanged, which
        // writes to tv_value. The label is still set on the next line, since an unchanged value
        // such as 0 fires no callback.
        seekBar.setProgress(progress);
        tv_value.setText(progress + offset + unit);
        findViewById(R.id.btn_seekbar_ok).setOnClickListener(this);
        findViewById(R.id.btn_seekbar_cancel).setOnClickListener(this);
    }

    public void setProgress(int progress) {
        // Clamped to 0..max. For example, with max 200, a value of 250 gives 200 and -5 gives 0.
        this.progress = Math.max(0, Math.min(max, progress));
        if (seekBar != null) {
            seekBar.setProgress(this.progress);
        }
    }

    public int getProgress() {
        return progress;
    }

    public void setPositiveListener(DialogInterface.OnClickListener listener) {
        positiveListener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // The dialog is dismissed first; the listener can still read getProgress, which keeps the
        // last value.
        if (v.getId() == R.id.btn_seekbar_ok && positiveListener != null) {
            positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
        // Updated for changes not made by the user too, so progress always matches the bar.
        progress = value;
        // value + offset are added as ints before the unit is joined, so 20 + 10 + "s" gives
        // "30s".
        tv_value.setText(value + offset + unit);
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }
}
