/*
 * Draws a step-count dial: two thin concentric rings, a thick grey track with an orange arc whose
 * sweep grows with the step count, thin lines along both edges of the track, and two centered
 * lines of text. onMeasure derives every radius from the measured size and builds all the Paint
 * objects, so onDraw depends on a measure pass having run first. setProgress stores the count and
 * its text and asks for a redraw, and the arc closes into a full ring at 1000 steps.
 */
package com.weldarix.jalbetix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalbetix.tracker.R;

public class CircleProgressBar extends View {

	private float radius;    //第一个圆
	private float radius2;   //第二个圆

	private float progressRadius;   //进度条的半径
	private float centerX, centerY;

	private Paint paint1, paint2, paint3, progressBgPaint, progressPaint, currentStepPaint, destStepPaint;

	private String currentStepText = ""; //走路的步数

	private String destStepText = "目标/1000";

	private int currentStep; //当前的步数

	private int currentStepPaintH; //当前步数的高度

	private int destStepPaintH;

	private String walkNumberText = ""; //文字标签

	RectF oval = new RectF();

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleProgressBar(Context context) {
		super(context);
	}

	/**
	 * Geometry comes from getMeasuredWidth()/getMeasuredHeight(), the size set by this measure
	 * pass.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = this.getMeasuredWidth();
		int h = this.getMeasuredHeight();
		// The radius is half the smaller side so the rings fit both ways; w and h are ints, so
		// w=301 gives 150, not 150.5.
		if (w > h) {
			radius = h / 2;
		} else {
			radius = w / 2;
		}
		//从外向里依次进行布局
		radius = radius - this.dp2px(5);
		// Each circle is inset from the previous one: at density 2 dp2px(5) is 10.5, so a
		// 300px-wide view gives radius 139.5, radius2 129 and progressRadius 98.5.
		radius2 = radius - this.dp2px(5);
		progressRadius = radius2 - this.dp2px(15);

		centerX = w / 2;
		centerY = h / 2;

		//最外的圆圈
		paint1 = new Paint();
		paint1.setColor(Color.parseColor("#e4e4e4"));
		paint1.setStyle(Paint.Style.STROKE);
		paint1.setStrokeWidth(this.dp2px(1));
		paint1.setAntiAlias(true);

		//进度条背景两侧的细线
		paint3 = new Paint();
		paint3.setColor(Color.parseColor("#d5d5d5"));
		paint3.setStyle(Paint.Style.STROKE);
		paint3.setStrokeWidth(1);
		paint3.setAntiAlias(true);

		//进度条外的圆圈
		paint2 = new Paint();
		paint2.setColor(Color.parseColor("#b7b7b7"));
		paint2.setStyle(Paint.Style.STROKE);
		paint2.setStrokeWidth(this.dp2px(1));
		paint2.setAntiAlias(true);

		//进度条的背景
		progressBgPaint = new Paint();
		progressBgPaint.setColor(Color.parseColor("#eeeeee"));
		progressBgPaint.setStyle(Paint.Style.STROKE);
		// The track is 14dp wide and centered on progressRadius; onDraw reuses this stroke width
		// to place the two thin edge lines.
		progressBgPaint.setStrokeWidth(this.dp2px(14));
		progressBgPaint.setAntiAlias(true);

		//进度条
		progressPaint = new Paint();
		progressPaint.setColor(getResources().getColor(R.color.progress_orange));
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(this.dp2px(14));
		progressPaint.setAntiAlias(true);

		//当前步数的画笔
		currentStepPaint = new Paint();
		currentStepPaint.setColor(getResources().getColor(R.color.textcolor_black));
		currentStepPaint.setTextSize(this.dp2px(25.5f));
		currentStepPaint.setAntiAlias(true);

		//文字标签的画笔
		destStepPaint = new Paint();
		destStepPaint.setColor(getResources().getColor(R.color.textcolor_gray));
		destStepPaint.setTextSize(this.dp2px(10.5f));
		destStepPaint.setAntiAlias(true);

		//当前文字标签的高度
		destStepPaintH = (int) getFontHeight(destStepPaint);
		currentStepPaintH = (int) getFontHeight(currentStepPaint);

		//设置文字
		walkNumberText = getResources().getString(R.string.walk_number_text);
	}

	public void setProgress(int currentStep) {
		// onDraw turns this into 0.36 degrees per step.
		this.currentStep = currentStep;
		currentStepText = String.valueOf(currentStep);

		System.out.println("设置了进度;;;" + currentStepText);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawCircle(centerX, centerY, radius, paint1);
		canvas.drawCircle(centerX, centerY, radius2, paint2);
		canvas.drawCircle(centerX, centerY, progressRadius, progressBgPaint);
		//定义半径画一个弧度大小

		oval.left = centerX - progressRadius;   //左边
		// The bounds are the square around the track's center circle; the arc starts at angle 0 (3
		// o'clock) and sweeps clockwise 0.36 degrees per step, so 500 steps draw a half circle and
		// 1000 a full ring.
		oval.top = centerY - progressRadius;    //上面
		oval.right = centerX + progressRadius;  //右边
		oval.bottom = centerY + progressRadius; //下面

		/**
		 * 设置弧度的长度
		 */
		float curArc = 0.36f * currentStep;
		/**
		 * 进度条弧度
		 */
		canvas.drawArc(oval, 0, curArc, false, progressPaint);

		// Growing the bounds by half the 14dp stroke puts this thin line on the outer edge of the
		// track.
		oval.left -= progressBgPaint.getStrokeWidth() / 2;
		oval.top -= progressBgPaint.getStrokeWidth() / 2;
		oval.right += progressBgPaint.getStrokeWidth() / 2;
		oval.bottom += progressBgPaint.getStrokeWidth() / 2;
		canvas.drawArc(oval, 0, 360, false, paint3);

		// Shrinking by a full stroke width moves from the outer edge to the inner edge for the
		// second thin line.
		oval.left += progressBgPaint.getStrokeWidth();
		oval.top += progressBgPaint.getStrokeWidth();
		oval.right -= progressBgPaint.getStrokeWidth();
		oval.bottom -= progressBgPaint.getStrokeWidth();
		canvas.drawArc(oval, 0, 360, false, paint3);

		float curretTextWidth = destStepPaint.measureText(walkNumberText);
		// The label is centered horizontally with its baseline one label height above the center,
		// leaving the lower half for the count.
		canvas.drawText(walkNumberText, centerX - curretTextWidth / 2, centerY - destStepPaintH, destStepPaint);

		curretTextWidth = currentStepPaint.measureText(currentStepText);
		// The count's baseline sits half its font height below center; until setProgress is called
		// the text is empty and nothing shows.
		canvas.drawText(currentStepText, centerX - curretTextWidth / 2, centerY + currentStepPaintH / 2, currentStepPaint);
	}

	//根据分辨率转换像素
	private float dp2px(float dp) {
		final float scale = this.getResources().getDisplayMetrics().density;
		// The 0.5 is added but the result stays a float, e.g. 5dp at density 2 gives 10.5px.
		return dp * scale + 0.5f;
	}

	//获取文字高度
	private float getFontHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// ascent is negative, so this is the span from the top of the tallest glyph to the lowest
		// descent.
		return fm.bottom - fm.ascent;
	}
}
