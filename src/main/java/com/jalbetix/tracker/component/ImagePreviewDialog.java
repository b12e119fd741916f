/*
 * Shows an image from a URL in a dialog. showImage starts an asynchronous load into the ImageView,
 * and a click on the rl_outside view closes the dialog. The picture view is only found in
 * onCreate, so showImage works only after the dialog has been created, for example after show().
 */
package com.jalbetix.tracker.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.jalbetix.tracker.ImageLoaderHelper;
import com.jalbetix.tracker.R;

import org.sean.imageloader.ImageLoader;

public class ImagePreviewDialog extends Dialog implements android.view.View.OnClickListener {
    private ImageView picture ;

    public ImagePreviewDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ImagePreviewDialog(Context context, int theme) {
        super(context, theme);
    }

    public ImagePreviewDialog(Context context) {
        super(context, R.style.ImagePreviewDialog);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        Log.i("dialog","dismiss");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // draw background
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#22000000")));
        setContentView(R.layout.dialog_image_preview);
        picture = (ImageView) findViewById(R.id.iv_icon);
        findViewById(R.id.rl_outside).setOnClickListener(this);
    }

    public void showImage(final String strURL){
        // Tagging the view with the requested URL means a load that finishes after a later
        // showImage call is ignored. A failed load leaves the current image in place.
        picture.setTag(strURL);
        ImageLoaderHelper.getImageLoader().get(strURL,new ImageLoader.ImageLoaderListener() {
            @Override
            public void onSuccess(ImageLoader.ImageContainer container) {
                if(TextUtils.equals(strURL,(CharSequence) picture.getTag())){
                    picture.setImageBitmap(container.getBitmap());
                }
            }

            @Override
            public void onError(ImageLoader.ImageContainer container) {

            }
        });
    }

    public void onClick(View v) {
        Log.i("dialog","onClick");
        // Any click routed here dismisses the dialog; rl_outside is the only view registered for
        // clicks.
        dismiss();
        switch (v.getId()){

        }
    }
}
