/*
 * Draws the 27 index letters in equal horizontal bands over the view's height, highlighting the
 * one in choose. onTouchEvent maps the finger's y to a band and, only when the band changes, tells
 * the listener and updates the overlay. Lifting or cancelling clears choose and hides the overlay.
 */
package com.weldarix.jalbetix.view.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The A–Z and "#" strip beside an indexed list. Touching or dragging over it reports the letter
 * under the finger and shows that letter in the overlay TextView until the finger lifts.
 */
public class SideBar extends View {
	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener listener;
	private TextView textDialog;
	/**
	 * Index into LETTERS of the highlighted letter; -1 when none.
	 */
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView textDialog) {
		this.textDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float height = (float) getHeight() / LETTERS.length;
		// The text fits 80% of the smaller of band height and view width.
		paint.setTextSize(Math.min(height * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.BLUE : Color.DKGRAY);
			float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
			// The baseline sits 20% above the band's bottom edge.
			canvas.drawText(LETTERS[i], x, height * (i + 1) - height * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// y as a fraction of the height, scaled to 27 bands, e.g. height 540 and y 45 give 2.25,
		// that is 2 ("C"). Below the bottom it exceeds 26, and the bounds check then ignores it.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (textDialog != null) {
				textDialog.setVisibility(View.INVISIBLE);
			}
		} else if (index != choose && index >= 0 && index < LETTERS.length) {
			choose = index;
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[index]);
			}
			if (textDialog != null) {
				textDialog.setText(LETTERS[index]);
				textDialog.setVisibility(View.VISIBLE);
			}
		}
		invalidate();
		// Always consuming the event keeps the move and up events coming to this view.
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
