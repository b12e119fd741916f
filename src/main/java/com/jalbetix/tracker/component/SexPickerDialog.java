/*
 * Shows a bottom-sheet picker with two sex labels and both confirm and cancel buttons. The picker
 * view is built in onCreate, so setPickerListener and setSelect need the dialog already created.
 */
package com.jalbetix.tracker.component;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.jalbetix.tracker.R;
import com.jalbetix.tracker.view.SinglePickerView;

public class SexPickerDialog extends BottomDialog {
    private static final String[] labels = {
        "男", "女"
    };

    private SinglePickerView view;

    public SexPickerDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = new SinglePickerView(getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            getContext().getResources().getDimensionPixelSize(R.dimen.dialog_item_text) * labels.length));
        view.setLabels(labels);
        setContentView(view);
        setTitle("性别");
        setPositiveButton("确定");
        setNagetiveButton("取消");
    }

    public void setPickerListener(SinglePickerView.PickerListener listener){
        view.setPickerListener(listener);
    }

    public void setSelect(int index){
        // Sets the selection in the picker's slot 0. index refers to the labels array: 0 selects
        // the first label and 1 the second.
        view.setSlotIndex(0, index);
    }

}
