/*
 * A single-column scroll picker that shows a string array in one slot and reports the tapped
 * label. setLabels adds the slot through the ScrollPickerView base and registers this view as its
 * own listener. On a tap, the slot's current index is looked up in the stored array and the label
 * is handed to the PickerListener.
 */
package com.jalbetix.tracker.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.jalbetix.tracker.R;
import com.quatetor.view.AbstractSlotView;
import com.quatetor.view.ScrollPickerView;
import com.quatetor.view.ScrollPickerViewListener;

public class SinglePickerView extends ScrollPickerView implements ScrollPickerViewListener {

    private PickerListener pttChangedListener;

    public SinglePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SinglePickerView(Context context) {
        super(context);
    }

    public void setPickerListener(PickerListener pttChangedListener) {
        this.pttChangedListener = pttChangedListener;
    }

    /**
     * Kept so the tap handler can turn the slot index back into a label; it must be set before any
     * tap arrives.
     */
    private String[] labels;

    public void setLabels(String[] labels) {
        this.labels = labels;

        final AbstractSlotView slotView =
                addSlot(labels, 1.0f, ScrollType.Ranged, Color.BLACK);

        // This overload uses a fixed 2 where the two-argument overload takes num.
        slotView.setDisplayType(DisplayType.Top, 2);
        slotView.setTextSize(getResources().getDimensionPixelSize(R.dimen.my_settings_normal_text_size));

        setScrollPickerViewListener(this);

    }

    public void setLabels(String[] labels, int num) {
        this.labels = labels;

        final AbstractSlotView slotView =
                addSlot(labels, 1.0f, ScrollType.Ranged, Color.BLACK);

        slotView.setDisplayType(DisplayType.Top, num);
        slotView.setTextSize(getResources().getDimensionPixelSize(R.dimen.my_settings_normal_text_size));
        setScrollPickerViewListener(this);
    }


    @Override
    public void onSingleTapUp(int slotId) {
        if (pttChangedListener != null) {
            // slotId is ignored; the index is always read from slot 0.
            pttChangedListener.onPick(labels[getSlotIndex(0)]);
        }
    }

    /**
     * Receives the label string at the slot's current position.
     */
    public interface PickerListener {
        void onPick(String item);
    }
}
