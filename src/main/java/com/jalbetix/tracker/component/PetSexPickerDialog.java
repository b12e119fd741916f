/*
 * Shows a bottom-sheet picker with two pet sex labels and both confirm and cancel buttons. The
 * picker view is created in onCreate, so setPickerListener must be called after the dialog has
 * been created.
 */
package com.jalbetix.tracker.component;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.jalbetix.tracker.R;
import com.jalbetix.tracker.view.SinglePickerView;

public class PetSexPickerDialog extends BottomDialog {
    private static final String[] labels = {
        "男孩", "女孩"
    };

    private SinglePickerView view;

    public PetSexPickerDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = new SinglePickerView(getContext());
        // The height is one dialog_item_text dimension per label, so two labels give twice that
        // dimension in pixels.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            getContext().getResources().getDimensionPixelSize(R.dimen.dialog_item_text) * labels.length));
        view.setLabels(labels);
        setContentView(view);
        setTitle("宠物性别");
        setPositiveButton("确定");
        setNagetiveButton("取消");
    }

    public void setPickerListener(SinglePickerView.PickerListener listener){
        view.setPickerListener(listener);
    }

}
