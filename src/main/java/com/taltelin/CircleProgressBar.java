/*
 * Draws an animated circular counter: three concentric rings, an arc covering
 * curProgress/maxProgress of a full turn, a dot on the outer ring at the arc's end, and the
 * current count above a target label. onMeasure works out every radius from the smaller measured
 * side, then runs initialize again so the progress paint gets its computed stroke width. A touch
 * inside the ring's inner square starts a Timer that raises curProgress on its own thread and asks
 * for redraws until targetProgress is reached. isDrawing links the touch handler and the timer, so
 * a new run can start only after the current one ends.
 */
package com.taltelin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class CircleProgressBar extends View {

	private static final String TAG = "CircleProgressBar";
   
    //控件宽度boundsWidth, 中环半径middleRadius, 外环半径overRadius, 进度条半径progressRadius,
	//最大进度maxProgress, 目标进度targetProgress
	private float boundsWidth, middleRadius, overRadius, maxProgress, targetProgress, centerPoint, progressRadius, progressRoundWidth;
	/**
	 * Touch limits used for both axes, measured from the view origin: the inner edge of the
	 * progress stroke, which gives a square inside the ring.
	 */
	private float clickBoundsLow, clickBoundsHigh;
	
	/**
	 * Raised by the timer thread and read by onDraw; at 0 the arc has no sweep.
	 */
	private int curProgress;
	
    //除进度条外的圆环画笔，进度条画笔，数字和中文字画笔，标记点画笔
	private Paint roundPaint, progressRoundPaint, textPaint, flagPaint;
	//绘图状态标识
	private boolean isDrawing;
	
	public CircleProgressBar(Context context) {
		this(context, null);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	/**
	 * 初始化参数
	 */
	private void initialize() {
		// Zero means unset, so a value from a setter survives the later call from onMeasure, while
		// a value of 0 falls back to the default.
		if (maxProgress == 0) {
			maxProgress = 1000;
		}
		if (targetProgress == 0) {
			targetProgress = 815;
		}
		// Reset on every call, including each remeasure.
		curProgress = 0;
		
	    //设置除进度条外的圆环画笔
		if (roundPaint == null) {
			roundPaint = new Paint();
			roundPaint.setStyle(Paint.Style.STROKE);
			roundPaint.setStrokeWidth(5);
			roundPaint.setAntiAlias(true);
		}
		      
	    //设置进度条画笔
		if (progressRoundPaint == null) {
			progressRoundPaint = new Paint();
			progressRoundPaint.setStyle(Paint.Style.STROKE);
			progressRoundPaint.setAntiAlias(true);
		}
		// Set outside the null check because progressRoundWidth is still 0 at construction and
		// only gets a value in onMeasure.
		progressRoundPaint.setStrokeWidth(progressRoundWidth);
		
		//设置文字画笔
		if (textPaint == null) {
			textPaint = new Paint();
			textPaint.setStyle(Paint.Style.STROKE);
			textPaint.setStrokeWidth(0);
			textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		}
		
		//设置进度条上标记画笔
		if (flagPaint == null) {
			flagPaint = new Paint();
			flagPaint.setStyle(Paint.Style.FILL);
			flagPaint.setColor(Color.argb(0xFF, 245, 255, 232));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Side of the largest square, taken from the measured size set by super.onMeasure,
		// minus a 20 px margin.
		boundsWidth = this.getMeasuredWidth() > this.getMeasuredHeight() ? this.getMeasuredHeight() : this.getMeasuredWidth();
		boundsWidth = boundsWidth - 20;
		
		//初始化进度边界位置参数
		centerPoint = boundsWidth / 2;
		overRadius = centerPoint - 20;
		middleRadius = overRadius - 20;
		progressRoundWidth = 40;
		// Example for a 500x400 measure: boundsWidth 380, centerPoint 190, overRadius 170,
		// middleRadius 150, progressRadius 150-10-20=120, click bounds 90 to 290.
		progressRadius = middleRadius - 10 - progressRoundWidth /2;
		//操作条点击区域，最内半径，最外半径
		clickBoundsLow = centerPoint - progressRadius + progressRoundWidth / 2;
		clickBoundsHigh = centerPoint + progressRadius - progressRoundWidth / 2;
		
		// Runs again now that progressRoundWidth is known.
		initialize();
	}

	/**
	 * 开始动画
	 */
	public void start() {
		curProgress = 0;
		// 启动产生一个右侧标记的动画
		final Timer timer=new Timer();   
		// Each tick runs on the Timer's thread, which is why it calls postInvalidate and not
		// invalidate.
		TimerTask task = new TimerTask() {
			public void run() {
				curProgress++;
				// 当进度结束，取消该任务
				if (curProgress >= targetProgress) {
					// Cancelling inside the task stops this timer, and clearing isDrawing lets the
					// next touch start a new run.
					timer.cancel();
					isDrawing = false;
				}
				postInvalidate();
			}
		};
		// First tick after 1 ms, then one tick every 2 ms; the default target of 815 takes about
		// 1.6 s.
		timer.schedule(task, 1, 2);
	}

	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		//以下几个步骤为依次画出外、中、内环、进度条、右侧标记点、数字和中文
		
		//画外环，白色半透明
		roundPaint.setColor(Color.argb(0x99, 202, 255, 255));
		canvas.drawCircle(centerPoint, centerPoint, overRadius, roundPaint);
		
		//画外环右侧标记点
		canvas.drawCircle(centerPoint + overRadius, centerPoint, 10, flagPaint);
		
		//画中间环，深蓝色半透明
		roundPaint.setColor(0xF03D7878);
		canvas.drawCircle(centerPoint, centerPoint, middleRadius, roundPaint);
		
		//画进度条内层环，白灰色半透明
		progressRoundPaint.setColor(Color.argb(0xCC, 179,217,217));
		progressRoundPaint.setStrokeWidth(progressRoundWidth);
		canvas.drawCircle(centerPoint, centerPoint, progressRadius, progressRoundPaint);
		
		//画进度条
		progressRoundPaint.setColor(0xFFbe5e00);
		// Narrower stroke for the arc; the full width is set again before the inner ring is
		// drawn on each frame.
		progressRoundPaint.setStrokeWidth(progressRoundWidth - 10);
		
		// 定义的圆弧的形状和大小的界限
		RectF oval = new RectF(centerPoint - progressRadius, centerPoint
				- progressRadius, centerPoint + progressRadius, centerPoint
				+ progressRadius);
		// Sweep in degrees: with the default max of 1000, a count of 250 gives 90. Angle 0 is at
		// three o'clock, and positive sweeps go clockwise.
		float curArc = (float) (curProgress)*360/maxProgress;
		canvas.drawArc(oval, 0, curArc, false, progressRoundPaint);

		//画右侧标记点
		float height = (float) (overRadius*Math.sin(Math.toRadians(curArc)));
		// Turns the sweep into a point on the outer ring; y grows downward, so at 90 degrees the
		// dot sits straight below the center, following the arc's end.
		float width = (float) (overRadius*Math.cos(Math.toRadians(curArc)));
		canvas.drawCircle(centerPoint + width, centerPoint + height, 10, flagPaint);

        //画目标数字
		textPaint.setTextSize(70);
		textPaint.setColor(Color.argb(0xFF, 245, 255, 232));
		String show = String.valueOf(curProgress);
		float textWidth = textPaint.measureText(show);
		// Centered horizontally; the y value is the text baseline, so the number sits just above
		// the center.
		canvas.drawText(show, centerPoint - textWidth / 2, centerPoint, textPaint);
		
		//画目标文字
		textPaint.setColor(Color.argb(0xFF, 232, 232, 208));
		textPaint.setTextSize(35);
		// The cast drops any fraction in a target passed to the setter.
		show = "目标/" + (int) targetProgress;
		textWidth = textPaint.measureText(show);
		canvas.drawText(show, centerPoint-textWidth/2, centerPoint + 40, textPaint);
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While a run is active, touches get only the default handling and cannot restart the
		// count.
		if (isDrawing) {
			return super.onTouchEvent(event);
		}else {
			float clickX = event.getX();
			float clickY = event.getY();
			// Strict comparisons, so a touch exactly on a bound is ignored.
			if ((clickX>clickBoundsLow && clickX<clickBoundsHigh) && (clickY>clickBoundsLow&&clickY<clickBoundsHigh)) {
				isDrawing = true;
				start();
			}
		}
		return super.onTouchEvent(event);
	}
	/**
	 * @return the maxProgress
	 */
	public float getMaxProgress() {
		return maxProgress;
	}

	/**
	 *目标步数
	 */
	public float getTargetProgress() {
		return targetProgress;
	}

	/**
	 * @param maxProgress
	 *            the maxProgress to set
	 */
	public void setMaxProgress(float maxProgress) {
		// Neither redraws nor resets anything; the new scale appears on the next frame.
		this.maxProgress = maxProgress;
	}

	/**
	 * 设定目标值
	 */
	public void setTargetProgress(float targetProgress) {
		// The timer reads this on every tick, so a change during a run moves the stopping point.
		this.targetProgress = targetProgress;
	}

}
