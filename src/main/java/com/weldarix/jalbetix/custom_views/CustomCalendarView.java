/*
 * Builds a 7 by 7 grid of TextViews in code: a header of weekday names and 42 day cells covering
 * the shown month plus its neighbours, starting on the Sunday on or before the 1st. month holds
 * midnight on the 1st of the shown month, and fillDays rewrites every cell's number, colour and
 * cellDates entry from it. Each cell's click passes its cellDates entry to onDayClick, which
 * updates the selected start and end and reports them with the tapped day.
 */
package com.weldarix.jalbetix.custom_views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * Month calendar: a row of week days and six rows of seven days, starting on Sunday. A tapped day
 * (midnight of that day) is reported through OnItemClickListener. In multi-select mode the first
 * tap starts a range and the next one ends it.
 */
public class CustomCalendarView extends LinearLayout {
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	/**
	 * Kept on day 1, so moving by months never clips the day. For example, 31 January plus one
	 * month would otherwise become the end of February.
	 */
	private final Calendar month = Calendar.getInstance();// 当前显示月份的1号
	private final TextView[] cells = new TextView[42];
	/**
	 * Each cell's date is read when the cell is clicked, so clicks follow month changes without
	 * new listeners.
	 */
	private final Date[] cellDates = new Date[42];
	private boolean selectMore = false;
	private Date selectedStartDate, selectedEndDate;
	private OnItemClickListener onItemClickListener;

	public interface OnItemClickListener {
		void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
	}

	public CustomCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		for (int r = 0; r < 7; r++) {
			LinearLayout row = new LinearLayout(context);
			for (int c = 0; c < 7; c++) {
				TextView cell = new TextView(context);
				cell.setGravity(Gravity.CENTER);
				cell.setPadding(0, 16, 0, 16);
				row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
				if (r == 0) {
					cell.setText(WEEK[c]);
					cell.setTextColor(Color.GRAY);
					continue;
				}
				// Row 1, column 0 is cell 0, and row 6, column 6 is cell 41.
				final int index = (r - 1) * 7 + c;
				cells[index] = cell;
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onDayClick(cellDates[index]);
					}
				});
			}
			addView(row);
		}
		// Shows the current month when the view is inflated.
		setCalendarData(new Date());
	}

	/** 显示指定日期所在的月份 */
	public void setCalendarData(Date date) {
		month.setTime(date);
		// setTime keeps the time of day, so these steps clear it and every cell date becomes
		// midnight.
		month.set(Calendar.DAY_OF_MONTH, 1);
		month.set(Calendar.HOUR_OF_DAY, 0);
		month.set(Calendar.MINUTE, 0);
		month.set(Calendar.SECOND, 0);
		month.set(Calendar.MILLISECOND, 0);
		fillDays();
	}

	private void fillDays() {
		Calendar day = (Calendar) month.clone();
		// Steps back to Sunday. For example, if the 1st is a Wednesday (DAY_OF_WEEK 4), it adds 1
		// - 4 = -3 days; a 1st on a Sunday adds 0.
		day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
		for (int i = 0; i < cells.length; i++) {
			cellDates[i] = day.getTime();
			cells[i].setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
			// Days that belong to the previous or next month are shown grey.
			cells[i].setTextColor(day.get(Calendar.MONTH) == month.get(Calendar.MONTH) ? Color.BLACK : Color.LTGRAY);
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	private void onDayClick(Date downDate) {
		// A new selection starts in single mode, when nothing is started, or when a range is
		// already complete. In single mode start and end are the same day, and in multi mode end
		// stays null until the second tap.
		if (!selectMore || selectedStartDate == null || selectedEndDate != null) {
			selectedStartDate = downDate;
			selectedEndDate = selectMore ? null : downDate;
		} else if (downDate.before(selectedStartDate)) {
			selectedEndDate = selectedStartDate;
			selectedStartDate = downDate;
		} else {
			// Tapping the start day again gives a one-day range.
			selectedEndDate = downDate;
		}
		if (onItemClickListener != null) {
			onItemClickListener.OnItemClick(selectedStartDate, selectedEndDate, downDate);
		}
	}

	/** 年和月, 如 "2015-3" */
	public String getYearAndmonth() {
		// MONTH counts from 0, so 1 is added, and there is no zero padding: March 2015 gives
		// "2015-3".
		return month.get(Calendar.YEAR) + "-" + (month.get(Calendar.MONTH) + 1);
	}

	/** 上一月 */
	public String clickLeftMonth() {
		month.add(Calendar.MONTH, -1);
		fillDays();
		return getYearAndmonth();
	}

	/** 下一月 */
	public String clickRightMonth() {
		month.add(Calendar.MONTH, 1);
		fillDays();
		return getYearAndmonth();
	}

	public boolean isSelectMore() {
		return selectMore;
	}

	public void setSelectMore(boolean selectMore) {
		this.selectMore = selectMore;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
}
