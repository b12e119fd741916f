/*
 * Draws a line chart laid out for seven columns: a row of colored day boxes along the bottom,
 * scale labels with horizontal rule lines on the left, and the data values as hollow circles
 * joined by straight segments. onMeasure builds the paints and every layout coordinate from the
 * measured size and the widest scale label. onDraw only reads those values, so a draw must follow
 * a measure with a nonzero size. Point X positions come from the box loop and Y positions from the
 * scale loop, both stored in pointPosition under the same index. setData rewrites the scale labels
 * and asks for a new layout, while setBottomTimes only redraws.
 */
package com.weldarix.jalbetix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class GraphView extends View {
	
	/***
	 * 图表上各点的坐标
	 */
	private float[][] pointPosition;
	/**
	 * 坐标的原点半径
	 */
	private final float pointRadius;
	/***
	 * 画笔
	 */
	private Paint leftScalePaint, bottomTimeBoxPaint, bottomTimeTextPaint, pointPaint;
	/***
	 * 左边刻度的字体大小
	 */
	private float leftScaleFontSize = 15f;
	/**
	 * 整体控件边距
	 */
	private final float padding = dp2px(10f);
	/**
	 * 底部每个时间盒子的间隔
	 */
	private final float bottomBoxOffset = dp2px(2f);
	/***
	 * 底部时间盒子大小
	 */
	private float bottomTimeBoxWidth = 0, bottomTimeBoxHeight = dp2px(28f);
	/**
	 * 左边刻度间隔（刻度之间的间隔）
	 */
	private final float leftScaleVInterval = dp2px(8f);
	/** X轴上方的时间文字 */
	private String[] bottomTimes = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
	/**
	 * 左边刻度文字,可以传递进来
	 */
	private String[] leftScales = { "20", "30", "40", "50", "60", "70", "80" };
	/***
	 * 底部时间盒子布局 左X坐标，上Y坐标，下Y坐标
	 */
	private float bottomBoxLayoutLeft, bottomBoxLayoutTop, bottomBoxLayoutBottom;
	/***
	 * 最左边刻度起点X坐标，底部Y坐标，Y轴偏移量
	 */
	private float leftScaleLeft, leftScaleBottom, leftScaleVOffset;
	/***
	 * 刻度线的左边和右边
	 */
	private float scaleLineLeft, scaleLineRight;
	/**
	 * 图表上的点值
	 */
	private float data[] = { 40, 20, 30, 70, 50, 60, 80 };
	/**
	 * 左边刻度数值最长的字符串
	 */
	private String scalesMaxString = "";
	/***
	 * 左边刻度文字的最大宽度
	 */
	private float scaleTextWidth = 0;
	
	
	public GraphView(Context context) {
		super(context);
		// Field initializers such as padding have already run after super(context), so dp2px can
		// reach resources here; pointPosition gets one [x, y] pair per bottom label present at
		// construction.
		pointPosition = new float[bottomTimes.length][2];
		pointRadius = dp2px(3f);
	}

	public GraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pointPosition = new float[bottomTimes.length][2];
		pointRadius = dp2px(3f);
	}

	public GraphView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		pointPosition = new float[bottomTimes.length][2];
		pointRadius = dp2px(3f);
	}


	/**
	 * Precondition: data needs at least as many entries as leftScales (seven by default), or the
	 * label loop throws. Each scale label becomes the matching value as text, so 40f becomes
	 * "40.0", and the same values set the point heights.
	 */
	public void setData(float[] data) {
		this.data = data;
		// 设置刻度文字
		for (int i = 0; i < leftScales.length; i++) {
			leftScales[i] = String.valueOf(data[i]);
		}
		// 计算左边字符串最大长度的字符串
		scalesMaxString = leftScales[0];
		for (int i = 1; i < leftScales.length; i++) {
			if (scalesMaxString.length() < leftScales[i].length()) {
				scalesMaxString = leftScales[i];
			}
		}
		// The longest label by character count is what onMeasure measures to get scaleTextWidth.
		System.out.println(scalesMaxString+"他没的--------------------->");
		//显示图表控件
		requestLayout();
		// The requestLayout call above reruns onMeasure, because a longer label widens
		// scaleTextWidth and shifts every box and rule line to the right.
		invalidate();
	}
	
	/**
	 * Box width does not depend on label text, so a repaint is enough and no new measure is
	 * needed.
	 */
	public void setBottomTimes(String[] data) {
		this.bottomTimes = data;
		//显示图表控件
		invalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Paints are recreated on every measure that has a nonzero size, and all coordinates are
		// recomputed from the new size, so stored layout values are only valid for the latest
		// measure.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		System.out.println("width==="+width);
		// The size is the one set by this measure pass. If it is 0, the paints and layout values
		// stay unset until a later measure.
		if (width != 0 && height != 0) {
			/**初始化画笔**/
			//刻度画笔
			leftScalePaint = new Paint();
			leftScalePaint.setTextSize(dp2px(14f));
			leftScalePaint.setAntiAlias(true);
			leftScalePaint.setColor(Color.WHITE);
			//底部周几盒子画笔
			bottomTimeBoxPaint = new Paint();
			bottomTimeBoxPaint.setAntiAlias(true);
			bottomTimeBoxPaint.setColor(Color.argb(240, 17, 194, 238));
			//底部周几盒子文字画笔
			bottomTimeTextPaint = new Paint();
			bottomTimeTextPaint.setColor(Color.WHITE);
			bottomTimeTextPaint.setTextSize(dp2px(14f));
			bottomTimeTextPaint.setAntiAlias(true);
			//坐标原画笔
			pointPaint = new Paint();
			pointPaint.setColor(Color.WHITE);
			pointPaint.setStyle(Paint.Style.STROKE);
			pointPaint.setStrokeWidth(dp2px(1f));
			pointPaint.setAntiAlias(true);
			// The label column width pushes the boxes and rule lines to the right of the labels.
			// With width 720, padding 20, label width 40, 2dp equal to 4 and gaps of 4 px, left is
			// 64 and box width is (720 - 64 - 20 - 24) / 7 ≈ 87.4.
			scaleTextWidth = leftScalePaint.measureText(scalesMaxString);
			// 底部盒子布局的左边X坐标 = 文字宽度 + 左右边距 + 文字右边距
			bottomBoxLayoutLeft = padding + scaleTextWidth + dp2px(2f);
			// 底部盒子宽度 = 总宽度 - 左边坐标 - 右边距 - bottomBoxOffset*6
			bottomTimeBoxWidth = (width - bottomBoxLayoutLeft - padding - 6 * bottomBoxOffset) / 7;
			// 底部时间盒子上Y坐标 = 总高度 - 上下边距 - bottomTimeBoxHeight
			bottomBoxLayoutTop = height - padding - bottomTimeBoxHeight;
			// 底部时间盒子下Y坐标 = bottomBoxLayoutTop + bottomTimeBoxHeight;
			bottomBoxLayoutBottom = bottomBoxLayoutTop + bottomTimeBoxHeight;

			// 刻度布局的最左边的X坐标
			leftScaleLeft = padding;
			// 刻度布局的底部Y坐标
			leftScaleBottom = bottomBoxLayoutTop;
			// 刻度之间Y轴的偏移量
			leftScaleVOffset = leftScaleVInterval + getFontHeight(leftScalePaint);

			// 刻度线的左边
			scaleLineLeft = bottomBoxLayoutLeft;
			// 刻度线的右边
			scaleLineRight = width - padding;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Needs non-null paints from onMeasure. Each label is offset by the same amount, which is
		// measured from the first label only.
		System.out.println("侃侃没得啥情况---》"+scalesMaxString);		
		// 每个底部盒子内文字中心距离左边坐标的偏移量 = (bottomTimeBoxWidth-bottomTimeTextPaint.measureText(bottomTimes[0]))/2
		float boxTextHOffset = (bottomTimeBoxWidth - bottomTimeTextPaint.measureText(bottomTimes[0])) / 2;
		// 底部盒子的高度 / 2 + 文字的高度/2
		float boxTextVOffset = bottomTimeBoxHeight / 2 + getFontHeight(bottomTimeBoxPaint) / 2;
		/********* 画底部盒子和文字 *********/
		for (int i = 0; i < bottomTimes.length; i++) {
			// Boxes step by box width plus gap, e.g. with left 64 and step 91.4, box 2 starts at
			// 246.8.
			float c_left = bottomBoxLayoutLeft + i * (bottomBoxOffset + bottomTimeBoxWidth);
			canvas.drawRect(c_left, bottomBoxLayoutTop, c_left + bottomTimeBoxWidth, bottomBoxLayoutBottom, bottomTimeBoxPaint);
			canvas.drawText(bottomTimes[i], c_left + boxTextHOffset, bottomBoxLayoutTop + boxTextVOffset, bottomTimeTextPaint);
			
			// Each point is centered over its box; its Y is filled in by the scale loop below
			// under the same index.
			pointPosition[i][0] = c_left + bottomTimeBoxWidth / 2;
		}
		
		/********** 画左边刻度文字和刻度线 **************************/
		float startY = leftScaleBottom - leftScaleVInterval;
		float lestCaleFontHeight = getFontHeight(leftScalePaint) / 2;
		for (int i = 0; i < leftScales.length; i++) {
			// Row i sits i offsets above startY. Because lestCaleFontHeight is already half the
			// font height, the rule line lands a quarter of the font height above the label
			// baseline.
			float v_scale = startY - i * leftScaleVOffset;
			canvas.drawText(leftScales[i], leftScaleLeft, v_scale, leftScalePaint);
			// 画刻度线
			float v_line = v_scale - lestCaleFontHeight / 2;
			// The point height assumes the 20 to 80 scale in steps of 10: a value v sits (v - 20)
			// / 10 rows above startY, raised by pointRadius. For example, 40 gives 2 rows, near
			// the third label.
			canvas.drawLine(scaleLineLeft, v_line, scaleLineRight, v_line, leftScalePaint);
			
			//获取点的Y坐标
			pointPosition[i][1] = startY - ((data[i] - 20) / 10) * leftScaleVOffset - pointRadius;
		}
		
		//计算连线的端点
		final float[] points = new float[(pointPosition.length - 1) * 4];
		// Segments are packed as x0, y0, x1, y1 for each neighbouring pair, so seven points give
		// six segments and 24 floats for drawLines.
		for (int i = 0; i < pointPosition.length - 1; i++) {
			points[i*4] = pointPosition[i][0];
			points[i*4+1] = pointPosition[i][1];
			points[i*4+2] = pointPosition[i+1][0];
			points[i*4+3] = pointPosition[i+1][1];
		}
		//画线
		canvas.drawLines(points, pointPaint);
		//画圆点
		for (int i = 0; i < pointPosition.length; i++) {
			// The stroke paint makes the circles hollow rings drawn over the segment ends.
			canvas.drawCircle(pointPosition[i][0], pointPosition[i][1], pointRadius, pointPaint);
		}
	}
	
	/**
	 * 获取文字高度，在Canvas上画多行文字之间的行间距使用
	 */
	private float getFontHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Ascent is negative, so this adds the space above and below the baseline, e.g. ascent -14
		// and bottom 4 give 18.
		return fm.bottom - fm.ascent;
	}
	
	private float dp2px(float dp) {
		float scale = getResources().getDisplayMetrics().density;
		// Adds 0.5 but keeps the fraction, so at density 2, 10dp gives 20.5.
		return dp * scale + 0.5f;
	}
	
}
