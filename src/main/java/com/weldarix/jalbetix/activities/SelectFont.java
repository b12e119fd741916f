/*
 * Shows three checkboxes for large, middle and small text, keeps one of them ticked, and stores
 * the choice in MyApplication. onCreate takes the title's pixel size as the base and ticks the box
 * for the stored type. A tap on a box goes first through setFontSize, which ticks it and stores
 * the type, and then through updateFontSize, which walks the window's view tree and resizes every
 * TextView from that base. The itemSelect*_Click methods call setFontSize only, so they store the
 * choice without resizing the open screen.
 */
package com.weldarix.jalbetix.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.commons.MyApplication;

public class SelectFont extends Activity implements View.OnClickListener {
	private CheckBox cb_max, cb_middle, cb_min;
	private ImageView goback;
	float defaultFontSize = 20.0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_font);
		// getTextSize returns pixels, so this replaces the 20.0f default with the title's real
		// pixel size. All later sizes are multiples of it and are set in COMPLEX_UNIT_PX to match.
		defaultFontSize = ((TextView) findViewById(R.id.tv_title)).getTextSize();

		cb_max = (CheckBox) findViewById(R.id.cb_max);
		cb_middle = (CheckBox) findViewById(R.id.cb_middle);
		cb_min = (CheckBox) findViewById(R.id.cb_min);
		goback = (ImageView) findViewById(R.id.goback);
		cb_middle.setOnClickListener(this);
		cb_max.setOnClickListener(this);
		cb_min.setOnClickListener(this);
		goback.setOnClickListener(this);

		// Codes: 6 = large, 7 = middle, 8 = small, stored as 0, 1, 2 under "font_size". Any other
		// value leaves the boxes as the layout set them.
		int fontSize = MyApplication.fontSizeType + 6;
		if (fontSize == 6) {
			cb_max.setChecked(true);
			cb_middle.setChecked(false);
			cb_min.setChecked(false);
		} else if (fontSize == 7) {
			cb_middle.setChecked(true);
			cb_max.setChecked(false);
			cb_min.setChecked(false);
		} else if (fontSize == 8) {
			cb_min.setChecked(true);
			cb_max.setChecked(false);
			cb_middle.setChecked(false);
		}

	}

	/**
	 * Only 6, 7 and 8 are accepted. Other values return before the setting is written, so no unknown
	 * code is ever stored.
	 */
	private void setFontSize(int size) {
		if (6 == size) {
			cb_max.setChecked(true);
			cb_middle.setChecked(false);
			cb_min.setChecked(false);
		} else if (7 == size) {
			cb_max.setChecked(false);
			cb_middle.setChecked(true);
			cb_min.setChecked(false);
		} else if (8 == size) {
			cb_max.setChecked(false);
			cb_middle.setChecked(false);
			cb_min.setChecked(true);
		} else {
			return;
		}

		// Turns the 6..8 code back into the stored 0..2 type. For example, 8 becomes 2, the small
		// type.
		MyApplication.getInstance().setFontSize(size - 6);

	}

	// 字体大设置
	public void itemSelectMax_Click(View v) {
		// Unlike onClick, this only stores the choice and ticks the box; text already on screen
		// keeps its size.
		setFontSize(6);

	}

	// 中
	public void itemSelectMiddle_Click(View v) {
		setFontSize(7);

	}

	// 小
	public void itemSelectMin_Click(View v) {
		setFontSize(8);

	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.cb_max) {
			setFontSize(6);
			// setFontSize has already stored type 0 (6 - 6). updateFontSize stores the same value
			// again after resizing.
			updateFontSize(0);

		} else if (vId == R.id.cb_middle) {
			setFontSize(7);
			updateFontSize(1);

		} else if (vId == R.id.cb_min) {
			setFontSize(8);
			updateFontSize(2);
		} else if (vId == R.id.goback) {
			this.finish();
		}

	}

	protected void updateFontSize(int fontSizeType) {
		// Starts from the decor view so every view in the window is reached. If the decor is not a
		// ViewGroup, no text changes.
		View decorView = getWindow().getDecorView();

		if (decorView != null && decorView instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) decorView;
			updateFontSize(group, fontSizeType);

		}
	}

	/**
	 * 根据FontSizeType修改字体大小
	 * 
	 * @param group
	 * @param fontSizeType
	 */
	private void updateFontSize(ViewGroup group, int fontSizeType) {
		if (group != null) {
			int childCount = group.getChildCount();
			// Child groups are searched depth-first. A CheckBox is a TextView, so the three boxes
			// are resized along with plain labels.
			for (int i = 0; i < childCount; i++) {
				View view = group.getChildAt(i);
				if (view instanceof ViewGroup) {
					ViewGroup gp = (ViewGroup) view;
					updateFontSize(gp, fontSizeType);
				} else if (view instanceof TextView) {
					TextView txtView = (TextView) view;

					// 默认普通字体
					switch (fontSizeType) {
					// Every TextView gets the same size, derived from the title's base rather than
					// its own. With a 40px base, type 0 gives 50px, type 1 gives 40px and type 2
					// gives 30px.
					case 0:
						txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultFontSize * 1.25f);

						break;
					case 1:
						txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultFontSize);

						break;
					case 2:
						txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultFontSize * 0.75f);

						break;
					// An unknown type leaves the size as it is, but it is still stored below.
					default:
						break;
					}
				}

			}
			// This sits inside the recursive call, so it runs once for each ViewGroup visited and
			// writes the same type several times per update.
			MyApplication.getInstance().setFontSize(fontSizeType);
		}
	}

}
