/*
 * Shows a bottom-sheet picker with three pet size labels and only a confirm button.
 * setPickerListener works only once onCreate has created the picker view.
 */
package com.jalbetix.tracker.component;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.jalbetix.tracker.R;
import com.jalbetix.tracker.view.SinglePickerView;

public class PetTypePickerDialog extends BottomDialog {
    private static final String[] labels = {
        "小型", "中型", "大型"
    };

    private SinglePickerView view;

    public PetTypePickerDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = new SinglePickerView(getContext());
        // Three labels give a height of three times the dialog_item_text dimension in pixels.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            getContext().getResources().getDimensionPixelSize(R.dimen.dialog_item_text) * labels.length));
        view.setLabels(labels, 3);
        setContentView(view);
        setTitle("宠物类型");
        setPositiveButton("确定");
        // Hides the negative button, leaving confirm as the only action.
        getNagetiveButton().setVisibility(View.GONE);
    }

    public void setPickerListener(SinglePickerView.PickerListener listener){
        view.setPickerListener(listener);
    }

}
