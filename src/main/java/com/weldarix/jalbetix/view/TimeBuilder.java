/*
 * Turns hourly or daily series into a private ChartView that puts every series on one shared x and
 * y scale and draws points joined by lines. build makes a single series whose x is the hour
 * itself. buildDay makes one series per long[] of epoch milliseconds, labelled from the first
 * series only. ChartView computes minX, maxX and maxY once in its constructor, so later changes to
 * the passed arrays move points but not the scale.
 */
package com.weldarix.jalbetix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Builds a line chart view over time: values by hour of the day, or values by day (one line for
 * each series).
 */
public class TimeBuilder {
	private Context context;

	public TimeBuilder(Context context) {
		this.context = context;
	}

	/** 按小时的折线图, 横轴为小时 */
	public View build(int[] hours, double[] values) {
		double[] x = new double[hours.length];
		String[] labels = new String[hours.length];
		for (int i = 0; i < hours.length; i++) {
			x[i] = hours[i];
			// Hours are shown unpadded, e.g. 9 gives "9:00".
			labels[i] = hours[i] + ":00";
		}
		List<double[]> xs = new ArrayList<double[]>();
		xs.add(x);
		List<double[]> ys = new ArrayList<double[]>();
		ys.add(values);
		return new ChartView(context, xs, ys, labels);
	}

	/** 按天的折线图, 每组数据一条线, 横轴为日期 */
	public View buildDay(List<long[]> days, List<double[]> values) {
		List<double[]> xs = new ArrayList<double[]>();
		for (long[] d : days) {
			double[] x = new double[d.length];
			for (int i = 0; i < d.length; i++) {
				x[i] = d[i];
			}
			xs.add(x);
		}
		// With no series there are no labels, and ChartView then draws only the axis line.
		String[] labels = new String[0];
		if (!days.isEmpty()) {
			// Label i is drawn at the first series' x[i] in onDraw, so the other series should
			// share its days.
			long[] first = days.get(0);
			labels = new String[first.length];
			SimpleDateFormat format = new SimpleDateFormat("MM-dd");
			for (int i = 0; i < first.length; i++) {
				labels[i] = format.format(new Date(first[i]));
			}
		}
		return new ChartView(context, xs, values, labels);
	}

	private static class ChartView extends View {
		private static final int[] COLORS = { Color.rgb(17, 194, 238), Color.rgb(255, 152, 0), Color.rgb(76, 175, 80) };
		private final List<double[]> xs, ys;
		private final String[] labels;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		/**
		 * maxY starts at 0, so the vertical scale runs from 0 to maxY; if no value is positive,
		 * every point sits on the baseline.
		 */
		private double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = 0;

		ChartView(Context context, List<double[]> xs, List<double[]> ys, String[] labels) {
			super(context);
			this.xs = xs;
			this.ys = ys;
			this.labels = labels;
			// Each ys array must be at least as long as its xs array, or these indexes run past
			// its end.
			for (int s = 0; s < xs.size(); s++) {
				for (int i = 0; i < xs.get(s).length; i++) {
					minX = Math.min(minX, xs.get(s)[i]);
					maxX = Math.max(maxX, xs.get(s)[i]);
					maxY = Math.max(maxY, ys.get(s)[i]);
				}
			}
			setMinimumHeight((int) (160 * getResources().getDisplayMetrics().density));
		}

		private float px(double x, float left, float width) {
			// Linear map of minX..maxX onto the plot width, e.g. hours 0..23 put 23 at left +
			// width. With a single distinct x the point is centred instead of dividing by zero.
			return maxX > minX ? left + (float) ((x - minX) / (maxX - minX)) * width : left + width / 2;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float textSize = 12 * getResources().getDisplayMetrics().density;
			// One text height of margin at left, right and top; the bottom keeps two more for the
			// labels under the axis.
			float left = textSize, width = getWidth() - 2 * textSize;
			float top = textSize, height = getHeight() - 3 * textSize;
			paint.setTextSize(textSize);
			paint.setColor(Color.GRAY);
			canvas.drawLine(left, top + height, left + width, top + height, paint);
			if (xs.isEmpty()) {
				return;
			}
			for (int i = 0; i < labels.length; i++) {
				float x = px(xs.get(0)[i], left, width);
				canvas.drawText(labels[i], x - paint.measureText(labels[i]) / 2, top + height + 2 * textSize, paint);
			}
			paint.setStrokeWidth(textSize / 5);
			for (int s = 0; s < xs.size(); s++) {
				// Colours repeat every three series.
				paint.setColor(COLORS[s % COLORS.length]);
				double[] x = xs.get(s), y = ys.get(s);
				for (int i = 0; i < x.length; i++) {
					float cx = px(x[i], left, width);
					// y is scaled against maxY, e.g. maxY 10 and y 5 puts the point halfway up the
					// plot.
					float cy = top + height - (maxY > 0 ? (float) (y[i] / maxY) * height : 0);
					canvas.drawCircle(cx, cy, textSize / 4, paint);
					if (i > 0) {
						float py = top + height - (maxY > 0 ? (float) (y[i - 1] / maxY) * height : 0);
						canvas.drawLine(px(x[i - 1], left, width), py, cx, cy, paint);
					}
				}
			}
		}
	}
}
