/*
 * Keeps references to a name label and an icon view inside an inflated layout and offers setters
 * that update them, ignoring empty or absent input. The child views are found in onFinishInflate,
 * so the setters rely on the view having been inflated from XML first.
 */
package com.weldarix.jalbetix.custom_views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbetix.tracker.R;

public class MapItemFlag extends LinearLayout {
	private TextView tv_icon_name;// 设备名
	private View image_icon_type;// 类型图标

	public MapItemFlag(Context context) {
		super(context);

	}

	public MapItemFlag(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public MapItemFlag(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		tv_icon_name = (TextView) findViewById(R.id.map_equipment_car_name);
		image_icon_type = findViewById(R.id.icon_map);
	}

	public void setName(String name) {
		// Empty or null names leave the current label unchanged; other names are trimmed, so " Car
		// " shows as "Car".
		if (!TextUtils.isEmpty(name)) {
			tv_icon_name.setText(name.trim());
		}
	}

	public void setIconTypeBitmap(Bitmap bitmapIconType) {
		if (bitmapIconType != null) {
			((ImageView) image_icon_type).setImageBitmap(bitmapIconType);
		}
	}

	public void setIconTypeDrawable(Drawable drawableIconType) {
		if (drawableIconType != null) {
			((ImageView) image_icon_type).setImageDrawable(drawableIconType);
		}
	}

	/**
	 * This sets the icon's background rather than its image, so it sits under any bitmap or
	 * drawable set through the other icon setters. Zero is treated as no resource.
	 */
	public void setIconTypeResource(int resourceId) {
		if (resourceId != 0) {
			((ImageView) image_icon_type).setBackgroundResource(resourceId);
		}
	}

	public void setTextBackgroundResource(int resourceId) {
		if (resourceId != 0)
			tv_icon_name.setBackgroundResource(resourceId);
	}

	public void setTextBackgroundResource(Bitmap resourceId) {
		if (resourceId != null) {
			Drawable drawable = bitmapTwoDrawable(resourceId);
			if (drawable != null) {
				tv_icon_name.setBackground(drawable);
			}
		}
	}

	/**
	 * The single-argument BitmapDrawable constructor is deprecated because it takes no Resources
	 * for density scaling.
	 */
	@SuppressWarnings("deprecation")
	public static Drawable bitmapTwoDrawable(Bitmap bitmap) {
		Drawable drawable = new BitmapDrawable(bitmap);
		return drawable;
	}
}
