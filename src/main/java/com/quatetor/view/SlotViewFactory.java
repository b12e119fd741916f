/*
 * Maps a ScrollPickerView scroll type to a new slot view of the matching kind built with the given
 * text color, and returns null when the type matches none of the three cases.
 */
package com.quatetor.view;

import android.content.Context;

class SlotViewFactory {
	public static AbstractSlotView create(Context context, ScrollPickerView.ScrollType scrollType, int textColor) {
		AbstractSlotView slotView = null;
		
		switch (scrollType) {
		case Loop:
			slotView = new LoopSlotView(context, textColor);
			break;
		case Ranged:
			slotView = new RangedSlotView(context, textColor);
			break;
		case None:
			slotView = new FixedSlotView(context, textColor);
			break;
		default:
			break;
		}
		return slotView;
	}
}
