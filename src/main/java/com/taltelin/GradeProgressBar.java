/*
 * Draws an animated circular gauge: a thin light outer ring, a gray inner ring, an orange arc over
 * the inner ring sized by curProgress, a centred percentage and a status line under it. onMeasure
 * fits the geometry to the smaller side of the view and creates the paints through initialize.
 * start() runs a Timer that raises curProgress by one every 20 ms on its own thread until it
 * reaches targetProgress, and calls postInvalidate so onDraw repaints on the UI thread. A touch
 * inside the square around the inner ring calls start() when no animation is running, and every
 * onDraw reports curProgress to the listener.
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

/**
 *  自定义view ：进度条的显示。
 */

public class GradeProgressBar extends View {

    /**
     * Scale of the gauge: a full circle equals maxProgress, and onDraw shows curProgress and
     * targetProgress as shares of it.
     */
    private float maxProgress = 100;//进度条最大刻度
    /**
     * Where the animation stops; set through setProgress, clamped to 0..maxProgress, and replaced
     * by 66 in start() while it is still 0.
     */
    private float targetProgress;//实际的刻度
    /**
     * Raised by one on the timer thread each tick and read by onDraw on the UI thread.
     */
    private int curProgress;//当前的刻度
    /**
     * True while a timer runs; it blocks touches from starting a second timer and stops initialize
     * from resetting curProgress.
     */
    private boolean isDrawing;

    //范围
    private float boundsWidth;//调整之后画布所允许的宽度，为正方形，高度也为此值
    private float centerPoint;
    private float clickBoundsLow;
    private float clickBoundsHigh;

    //各种半径
    private float overRadius;//外圆半径
    private float radius;//外圆内的圆圈半径

    private Paint overRoundPaint,roundPaint;//最外层的白色圆圈画笔
    private Paint progressRoundPaint;

    private Paint progressTextPaint,textPaint;
    private onProgressChangedListener listener;

    public GradeProgressBar(Context context) {
        this(context,null);
    }

    public GradeProgressBar(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public GradeProgressBar(Context context,AttributeSet attrs,int defStyleAttr){
        super(context,attrs,defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);//先xml自配置。
        float width = getMeasuredWidth();
        float heigh = getMeasuredHeight();

        // The smaller side is used so the circles fit; e.g. a 400 x 600 view gives centerPoint
        // 200, overRadius 180, radius 155 and touch bounds 45 to 355.
        boundsWidth = (width <= heigh)?width:heigh;
        centerPoint = boundsWidth/2;
        overRadius = centerPoint - 20;
        radius = overRadius - 25;
        clickBoundsLow = centerPoint - radius;//开始可点击范围
        clickBoundsHigh = centerPoint + radius;//结束可点击范围

        // Resets curProgress to 0 on every measure pass unless an animation is running. The paints
        // are created only once because of the null checks.
        initialize();
    }

    /**
     *  初始化
     */
    private void initialize(){
        if (!isDrawing) curProgress = 0;
        int whiteColor = Color.rgb(240,240,240);
        if (overRoundPaint == null) {
            overRoundPaint = new Paint();
            overRoundPaint.setColor(whiteColor);
            overRoundPaint.setStyle(Paint.Style.STROKE);
            overRoundPaint.setStrokeWidth(8);//外圆厚
            overRoundPaint.setAntiAlias(true);
        }
        if (roundPaint == null) {
            roundPaint = new Paint();
            roundPaint.setColor(Color.GRAY);//显示用
            roundPaint.setStrokeWidth(30);//显示用
            roundPaint.setStyle(Paint.Style.STROKE);
            roundPaint.setAntiAlias(true);
        }
        if (progressRoundPaint == null) {
            progressRoundPaint = new Paint();
            progressRoundPaint.setColor(Color.rgb(255,146,36));
            progressRoundPaint.setStrokeWidth(20);
            progressRoundPaint.setStyle(Paint.Style.STROKE);
            progressRoundPaint.setAntiAlias(true);
        }
        if (progressTextPaint == null) {
            progressTextPaint = new Paint();
            progressTextPaint.setColor(whiteColor);
            progressTextPaint.setStyle(Paint.Style.STROKE);
            progressTextPaint.setStrokeWidth(0);
            progressTextPaint.setTextSize(80);
            progressTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setColor(whiteColor);
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(0);
            textPaint.setTextSize(40);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    public void start(){
        isDrawing = true;
        curProgress = 0;
        // A target of 0 becomes 66, so an animation always has something to show.
        if (targetProgress == 0) targetProgress = 66;
        final Timer timer = new Timer();
        final TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                curProgress++;
                // curProgress is an int, so it stops at the first whole number at or above the
                // target; the default 66 takes 66 ticks, about 1.3 s.
                if (curProgress >= targetProgress){
                    timer.cancel();
                    isDrawing = false;
                }
                // postInvalidate is needed because this runs on the Timer thread, not the UI
                // thread.
                postInvalidate();
            }
        };

        // First tick with no delay, then one every 20 ms.
        timer.schedule(timerTask,0,20);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawCircle(centerPoint,centerPoint,overRadius,overRoundPaint);
        canvas.drawCircle(centerPoint,centerPoint,radius,roundPaint);
        // Bounding square of the inner ring, so the arc is drawn on top of that ring.
        RectF rectF = new RectF(centerPoint - radius,centerPoint - radius,centerPoint + radius,centerPoint + radius);
        // Sweep in degrees, clockwise from the 3 o'clock position; e.g. curProgress 33 of 100
        // gives 118.8 degrees.
        float curArc = 360 * curProgress / maxProgress;
        canvas.drawArc(rectF,0,curArc,false,progressRoundPaint);

        // The cast truncates; curProgress 33 of maxProgress 200 gives 16.
        int curPercent = (int)((curProgress/maxProgress)*100);
        int targetPercent = (int)((targetProgress/maxProgress)*100);
        float textWidth = progressTextPaint.measureText(curPercent + "%");
        // Shifted left by half the measured width to centre the text; the baseline sits on
        // centerPoint.
        canvas.drawText(curPercent + "%",centerPoint - textWidth/2,centerPoint,progressTextPaint);
        // The status line sits 40 px below the percentage. It is chosen by comparing curPercent
        // with the target as a percentage, and no line is drawn while curPercent is above it.
        if (curPercent == 0) {
            textWidth = textPaint.measureText("暂未评级");
            canvas.drawText("暂未评级",centerPoint - textWidth/2,centerPoint + 40,textPaint);
        }else if (curPercent < targetPercent) {
            textWidth = textPaint.measureText("评级中...");
            canvas.drawText("评级中...",centerPoint - textWidth/2,centerPoint + 40,textPaint);
        }else if (curPercent == targetPercent){
            textWidth = textPaint.measureText("评级完成");
            canvas.drawText("评级完成",centerPoint - textWidth/2,centerPoint + 40,textPaint);
        }

        // Called on every redraw, not only when curProgress changes, so the same value can be
        // reported more than once.
        if (listener != null){
            listener.progressChanged(this,curProgress);
        }


    }

    public synchronized float getMaxProgress() {
        return maxProgress;
    }

    public synchronized void setMaxProgress(float max) {
        // Zero is accepted; only negative values are rejected.
        if (max < 0){
            throw new IllegalArgumentException("max not less than 0");
        }
        this.maxProgress = max;
    }

    public synchronized float getProgress(){
        return targetProgress;
    }

    public synchronized void setProgress(float progress){
        if (progress < 0){
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above the maximum are clamped; e.g. 150 with maximum 100 stores 100. Nothing is
        // redrawn here, so the new target shows on the next draw or start().
        if (progress > maxProgress){
            progress = maxProgress;
        }
        if (progress <= maxProgress){
            targetProgress = progress;
        }
    }

    public void setOnProgressChangedListener(onProgressChangedListener listener) {
        // A null listener is ignored, so a listener already set stays registered.
        if (listener != null) {
            this.listener = listener;
        }
    }

    public interface onProgressChangedListener{
        /**
         * Receives the view and its integer curProgress from onDraw, on the UI thread.
         */
        void progressChanged(GradeProgressBar progressBar,int curProgress);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //在某个范围内开启动画
        if (!isDrawing) {
            float x = event.getX();
            float y = event.getY();
            // Any event action counts; the point must lie strictly inside the square enclosing the
            // inner ring.
            if (x > clickBoundsLow && x < clickBoundsHigh
                    && y > clickBoundsLow && y < clickBoundsHigh) {
                isDrawing = true;
                start();
            }
        }
        return super.onTouchEvent(event);
    }


}
