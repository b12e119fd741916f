/*
 * Draws a line chart: y-axis labels sorted down the left with a horizontal grid line per row, a
 * strip of date labels along the bottom, and a dot for each value on the row whose label equals
 * it, joined by straight lines. setData supplies the y labels, setValue the plotted values, and
 * setMathDate the date labels and row count. onMeasure turns the row and column counts into
 * spacing and builds every Paint, and onDraw lays everything out from that spacing. A value that
 * equals no label gets no dot.
 */
package com.weldarix.jalbetix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jalbetix.tracker.R;

import java.util.Arrays;

public class CustomPersonAndPetStatistics extends View {

	/**
	 * Number of rows drawn; onDraw reads that many labels from the end of the sorted label array,
	 * so that array needs at least this many entries.
	 */
	private int arrlength = 7;//左边数据，Y轴上的总长度
	private int dateLength = 7;//横轴的长度
	private int width, height;
	private Paint t_paint, t_bottom_paint, bottomTimeTextPaint, linePaint;
	private Paint yuanPaint, whiteYuanPaint, backgroundPaint, dianYuDianLinePaint;
	private int avgHeight, avgWidth;
	private float[] leftHeightValue = new float[arrlength];
	private String[] weekDate = new String[dateLength];
	private float[] valueArr = new float[arrlength];//传入进来的值
	private float measureText;

	private float padding = dp2px(10); //左右的padding值
	private float weiTiao = dp2px(2); //微调的偏移值
	/**
	 * Only its measured width is used, to center every bottom label as if it were five characters
	 * of this shape.
	 */
	private String lengthStr = "00:00";


	/**
	 * Filled in onDraw and read back to join consecutive dots; setValue resizes both to the value
	 * count.
	 */
	private float[] heightLine = new float[arrlength]; //各点的纵坐标
	private float[] widthLine = new float[arrlength];   //各点的横坐标

	public CustomPersonAndPetStatistics(Context context) {
		super(context);
	}

	public CustomPersonAndPetStatistics(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomPersonAndPetStatistics(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	//获取传值
	public void setData(float[] leftHeightValue) {
		// The array is kept by reference and onDraw sorts it in place, so the caller's array ends
		// up in ascending order.
		this.leftHeightValue = leftHeightValue;
		invalidate();
	}

	public void setValue(float[] valueArr) {
		this.valueArr = valueArr;
		heightLine = new float[valueArr.length];
		widthLine = new float[valueArr.length];
		invalidate();
	}

	/**
	 * length sets the row count. Spacing is recomputed in onMeasure, so the new counts ask for a
	 * layout pass.
	 */
	public void setMathDate(String[] EnglishDate, int length) {
		this.weekDate = EnglishDate;
		this.arrlength = length;
		this.dateLength = EnglishDate.length;
		requestLayout();
		invalidate();
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		//取得控件的宽高
		width = getMeasuredWidth();
		height = getMeasuredHeight();

		// With several rows avgHeight is (height - height/arrlength)/arrlength, e.g. height 400
		// and 7 rows give 400/7=57, then 343/7=49, so rows sit at 49, 98 ... 343 and the date
		// strip starts at 343; a single row uses half the height.
		if (arrlength == 1) {

			avgHeight = height / 2;
			// Columns use the same form: width 700 with 7 dates gives (700-100)/7 = 85; one row
			// with one date gives half the width instead.
			if (dateLength != arrlength) {
				avgWidth = (width - width / dateLength) / dateLength;
			} else {

				avgWidth = width / 2;

			}

		} else {
			if (dateLength != arrlength) {
				avgHeight = (height - height / arrlength) / arrlength;
				avgWidth = (width - width / dateLength) / dateLength;
			} else {
				// dateLength equals arrlength here, so this is the same column formula as in the
				// other branch.
				avgWidth = (width - width / arrlength) / arrlength;
				avgHeight = (height - height / arrlength) / arrlength;
			}


		}

		t_paint = new Paint();
		t_paint.setColor(getResources().getColor(R.color.textcolor_black));
		t_paint.setTextSize(dp2px(8));
		t_paint.setAntiAlias(true);

		t_bottom_paint = new Paint();
		t_bottom_paint.setColor(getResources().getColor(R.color.textcolor_black));
		t_bottom_paint.setTextSize(dp2px(8));
		t_bottom_paint.setAntiAlias(true);

		bottomTimeTextPaint = new Paint();
		bottomTimeTextPaint.setColor(getResources().getColor(R.color.textcolor_black));
		bottomTimeTextPaint.setTextSize(dp2px(14));
		bottomTimeTextPaint.setAntiAlias(true);


		linePaint = new Paint();
		linePaint.setColor(Color.parseColor("#c0c0c0"));
		linePaint.setAntiAlias(true);

		yuanPaint = new Paint();
		// Each dot is this white fill covered by the grey ring drawn with whiteYuanPaint.
		yuanPaint.setColor(Color.WHITE);
		yuanPaint.setAntiAlias(true);
		yuanPaint.setStyle(Paint.Style.FILL);


		whiteYuanPaint = new Paint();
		whiteYuanPaint.setColor(Color.parseColor("#cccccc"));
		whiteYuanPaint.setAntiAlias(true);
		// With one row the ring is exactly 5dp wide since the 0.5 offsets cancel; otherwise it
		// scales with the column, e.g. avgWidth 85 gives 85/8 - 85/14 = 10 - 6 = 4px.
		if (arrlength == 1) {
			whiteYuanPaint.setStrokeWidth(dp2px(7) - dp2px(2));
		} else {
			whiteYuanPaint.setStrokeWidth((avgWidth / 8) - (avgWidth / 14));
		}


		whiteYuanPaint.setStyle(Paint.Style.STROKE);

		backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setColor(Color.WHITE);

		dianYuDianLinePaint = new Paint();
		dianYuDianLinePaint.setAntiAlias(true);
		dianYuDianLinePaint.setStrokeWidth(dp2px(1));
		dianYuDianLinePaint.setColor(Color.parseColor("#929292"));

	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String[] leftHeight = new String[leftHeightValue.length];

		System.out.println("画笔---" + arrlength + "left" + leftHeight.length);

		// Ascending order lets the loop below read labels from the end, putting the largest value
		// in the top row.
		Arrays.sort(leftHeightValue);

		System.out.println("长度" + leftHeight.length + "leftHeightValue长度" + leftHeightValue.length);
		for (int l = 0; l < leftHeight.length; l++) {
			leftHeight[l] = leftHeightValue[l] + "";
		}

		String zeroHeight = leftHeight[0];
		// The widest label is chosen by character count of its float text, e.g. "100.0" beats
		// "20.0"; its pixel width sets where grid lines and columns start.
		for (int j = 1; j < leftHeight.length; j++) {
			if (leftHeight[j].length() > zeroHeight.length())
				zeroHeight = leftHeight[j];
		}

		//获取最长文字的像素宽度
		measureText = t_paint.measureText(zeroHeight);
		float measureTextBottom=t_bottom_paint.measureText(lengthStr);
		//画左边的值，数字从大到小
		for (int i = 0; i < arrlength; i++) {

			// Row i's baseline is avgHeight*(i+1); its grid line is raised half a font height then
			// lowered by weiTiao so it runs through the label.
			canvas.drawText(leftHeight[leftHeight.length - i - 1], padding, avgHeight + (avgHeight * i), t_paint);
			canvas.drawLine(padding + measureText, avgHeight + (avgHeight * i) - getFontHeight(t_paint) / 2 + weiTiao, width - padding, avgHeight + (avgHeight * i) - getFontHeight(t_paint) / 2 + weiTiao, linePaint);
		}

		//画下面参数
		for (int z = 0; z < dateLength; z++) {
			// Each date cell is a white rectangle 26dp tall below the last row; cells after the
			// first start weiTiao further right, leaving a narrow gap between cells.
			if (z == 0) {
				canvas.drawRect(padding+measureText, avgHeight*arrlength+weiTiao, padding+measureText+avgWidth, avgHeight*arrlength+dp2px(26), backgroundPaint);
				canvas.drawText(weekDate[0], padding+measureText + avgWidth / 2 - measureTextBottom / 2,avgHeight*arrlength + dp2px(10)+getFontHeight(t_bottom_paint)/2, t_bottom_paint);

			} else {
				canvas.drawRect(padding+measureText+avgWidth*z+weiTiao, avgHeight*arrlength+weiTiao, padding+measureText+avgWidth*(z+1), avgHeight*arrlength+dp2px(26), backgroundPaint);
				canvas.drawText(weekDate[z],padding+measureText + avgWidth / 2 - measureTextBottom / 2 + avgWidth * z,avgHeight * arrlength + dp2px(10)+getFontHeight(t_bottom_paint)/2, t_bottom_paint);


			}
		}

		//画点以及点与点之间的线条
		for (int q = 0; q < valueArr.length; q++) {
			for (int e = 0; e < leftHeightValue.length; e++) {
				//特殊判断
				if (valueArr.length == 1) {
					// Labels are compared after a float-to-string-to-float round trip using exact
					// equality; e walks rows top to bottom, matching the order they were drawn.
					if (valueArr[q] == Float.parseFloat(leftHeight[leftHeight.length - e - 1])) {
						canvas.drawCircle(padding + measureText + avgWidth / 2 + avgWidth * q, avgHeight + (avgHeight * e) - getFontHeight(t_paint) / 2 + weiTiao, dp2px(7), yuanPaint);
						canvas.drawCircle(padding + measureText + avgWidth / 2 + avgWidth * q, avgHeight + (avgHeight * e) - getFontHeight(t_paint) / 2 + weiTiao, dp2px(7), whiteYuanPaint);
						// widthLine and heightLine hold one entry per value.
						widthLine[q] = padding + measureText + avgWidth / 2 + avgWidth * q;
						heightLine[q] = avgHeight + (avgHeight * e) - getFontHeight(t_paint) / 2 + weiTiao;
					}


				} else {

					//正批判断
					if (valueArr[q] == Float.parseFloat(leftHeight[leftHeight.length - e - 1])) {
						// The dot radius is avgWidth/10 in integer division, e.g. 8px for a column
						// of 85.
						canvas.drawCircle(padding + measureText + avgWidth / 2 + avgWidth * q, avgHeight + (avgHeight * e) - getFontHeight(t_paint) / 2 + weiTiao, avgWidth / 10, yuanPaint);
						canvas.drawCircle(padding + measureText + avgWidth / 2 + avgWidth * q, avgHeight + (avgHeight * e) - getFontHeight(t_paint) / 2 + weiTiao, avgWidth / 10, whiteYuanPaint);
						widthLine[q] = padding + measureText + avgWidth / 2 + avgWidth * q;
						heightLine[q] = avgHeight + (avgHeight * e) - getFontHeight(t_paint) / 2 + weiTiao;
					}

				}

			}
		}

		//画线条
		for (int u = 0; u < valueArr.length; u++) {
			// Each value is joined to the next, giving valueArr.length - 1 segments.
			if (u < valueArr.length - 1) {
				canvas.drawLine(widthLine[u], heightLine[u], widthLine[u + 1], heightLine[u + 1], dianYuDianLinePaint);
			}

		}


		for (int y = 0; y < heightLine.length; y++) {
			System.out.println("我是集合-->" + heightLine[y] + "宽度集合" + widthLine[y]);
		}

	}

	//获取文字高度
	private float getFontHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return fm.bottom - fm.ascent;
	}



	/**
	 * 根据分辨率转换像素
	 *
	 * @param dp
	 * @return
	 */
	private float dp2px(float dp) {

		final float scale = this.getResources().getDisplayMetrics().density;

		// The 0.5 is added but not rounded away, e.g. 10dp at density 3 gives 30.5px.
		return dp * scale + 0.5f;
	}
}
