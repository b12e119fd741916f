/*
 * Draws a ring-shaped percentage gauge: two thin outer circles, a grey track, a colored progress
 * arc and the value as text in the middle. onMeasure derives the center and three nested radii
 * from the smaller side and recreates every paint through init(), and onDraw reads those values,
 * so it needs a prior measure. The shown value animates from zero up to finishedProgress. start()
 * runs a Timer that adds one percent every 20 ms on a background thread and requests redraws with
 * postInvalidate. A touch starts the animation when isDrawing is false, and the timer clears the
 * flag once the target is reached.
 */
package com.weldarix.jalbetix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalbetix.tracker.R;

import java.util.Timer;
import java.util.TimerTask;

public class ProgressRoundView extends View {

    /**
     * These paints are null until the first onMeasure calls init(), and they are replaced on each
     * later measure.
     */
    private Paint paint, paint2, paint3, progressPaint, levelTextPaint, progressTextPaint, progressBgPaint;

    private float centerX, centerY, progressTextX, progressTextY, levelTextX, levelTextY;
    private float radius, radius2, progressRadius;
    private String progressText = "";
    private int width, height;
    /**
     * currentProgress is the value drawn now; the timer moves it one step at a time toward
     * finishedProgress, the target percent.
     */
    private int currentProgress = 0;
    private int totalProgress = 100;
    private int finishedProgress = 0;
    /**
     * Set true by onTouchEvent and cleared on the timer thread when the animation ends.
     */
    private boolean isDrawing = false;

    public ProgressRoundView(Context context) {
        super(context);
    }

    public ProgressRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressRoundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * 设置完成的进度，并按进度设置进度条颜色
     */
    public void setFinishedProgress(int finishedProgress) {
        // The color bands are 80 and above orange, 60 to 79 yellow, and below 60 red, so 65 gives
        // yellow. Before the first measure the paint is null, and init() later applies the same
        // rule. The new target is drawn only after start() runs.
        this.finishedProgress = finishedProgress;
        if (progressPaint!=null){
            if (this.finishedProgress>=80){
                progressPaint.setColor(getResources().getColor(R.color.progress_orange));
            }else if (this.finishedProgress<80&&this.finishedProgress>=60){
                progressPaint.setColor(getResources().getColor(R.color.stic_yellow));
            }else {
                progressPaint.setColor(getResources().getColor(R.color.stic_red));
            }
        }

    }

    /***
     * 换算（将dp转换成px）
     */
    private int dp2px(float dp) {
        // Rounds to the nearest whole pixel, e.g. at density 1.5, 6.5dp gives 9.75 + 0.5,
        // truncated to 10.
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width and height are taken from the measured size on every pass.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // 大圆半径和小圆半径
        if (this.width >= this.height) {
            radius = height / 2;
        } else {
            radius = width / 2;
        }
        // The radii are nested: the outer border, an inner border 6.5dp further in, and the center
        // of the progress band 12dp further in again.
        radius -= dp2px(5);
        radius2 = radius - dp2px(6.5f);
        // 进度条的半径
        progressRadius = radius2 - dp2px(12f);
        // 中心点坐标
        centerX = width / 2;
        centerY = height / 2;

        // Must come before the text width below, because progressTextPaint is created inside
        // init().
        init();
        // 进度文字所在的宽度
        if (progressText != null) {
            // onDraw recomputes both text coordinates on every frame, so these values hold only
            // until the next draw.
            float[] widths = new float[progressText.length()];
            progressTextPaint.getTextWidths(progressText, widths);
            float progressTextWidth = 0;
            for (float w : widths) {
                progressTextWidth += w;
            }
            // 进度数字x坐标为在中间
            progressTextX = centerX - progressTextWidth / 2;
            // 进度文字y坐标
            progressTextY = centerY;
        }
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#e4e4e4"));
        // 空心
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp2px(1f));
        // 抗锯齿
        paint.setAntiAlias(true);

        paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2.setColor(Color.parseColor("#d5d5d5"));
        // 空心
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeWidth(dp2px(1f));
        // 抗锯齿
        paint2.setAntiAlias(true);

        paint3 = new Paint();
        paint3.setColor(Color.parseColor("#d5d5d5"));
        paint3.setStyle(Paint.Style.STROKE);
        paint3.setStrokeWidth(1f);
        paint3.setAntiAlias(true);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (this.finishedProgress>=80){
            progressPaint.setColor(getResources().getColor(R.color.progress_orange));
        }else if (this.finishedProgress<80&&this.finishedProgress>=60){
            progressPaint.setColor(getResources().getColor(R.color.stic_yellow));
        }else {
            progressPaint.setColor(getResources().getColor(R.color.stic_red));
        }

        // The track and the progress arc share a 14dp stroke, so the colored arc lies exactly over
        // the grey track.
        progressPaint.setStrokeWidth(dp2px(14f));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);

        progressBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressBgPaint.setColor(Color.parseColor("#eeeeee"));
        progressBgPaint.setStrokeWidth(dp2px(14f));
        progressBgPaint.setStyle(Paint.Style.STROKE);
        progressBgPaint.setAntiAlias(true);

        progressTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        progressTextPaint.setColor(Color.parseColor("#747474"));
        progressTextPaint.setTextSize(dp2px(22f));
    }

    public void start() {
        // Each call resets the value to 0 and makes its own Timer; the task writes currentProgress
        // and progressText, which onDraw reads on the UI thread.
        currentProgress = 0;
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Reaching the target cancels the timer, but the same tick still sets the text and
                // redraws, so the final value is shown. A target of 0 stops on the first tick and
                // shows the rating_no string.
                if (currentProgress >= finishedProgress) {
                    timer.cancel();
                    isDrawing = false;
                } else {
                    currentProgress++;
                }
                if(currentProgress==0){
                    progressText=ProgressRoundView.this.getResources().getString(R.string.rating_no);
                }else{
                    progressText  = currentProgress + "%";
                }
                // postInvalidate is used because this runs on the Timer's thread and not on the UI
                // thread.
                postInvalidate();
            }
        };
        // Runs with no delay and then every 20 ms, so a target of 75 takes 75 ticks, about 1.5 s.
        timer.schedule(timerTask, 0, 20);
    }

    /**
     * Degrees per percent is 3.6, so 75% sweeps 270°.
     */
    float ref = 360f/100;
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, paint);
        canvas.drawCircle(centerX, centerY, radius2, paint2);
        // oval is reset from progressRadius on every draw, because the steps below grow and shrink
        // it in place.
        oval.left = centerX - progressRadius;
        oval.top = centerY - progressRadius;
        oval.right = centerX + progressRadius;
        oval.bottom = centerY + progressRadius;
        float curArc = ref*currentProgress;
        // The sweep starts at 0°, the 3 o'clock position, and this first arc runs clockwise around
        // the full grey track.
        canvas.drawArc(oval, 0, 360, false, progressBgPaint);
        canvas.drawArc(oval, 0, curArc, false, progressPaint);
        // Growing the oval by half the stroke puts the first thin border on the outer edge of the
        // band.
        oval.left = oval.left - progressBgPaint.getStrokeWidth() / 2;
        oval.top = oval.top - progressBgPaint.getStrokeWidth() / 2;
        oval.right = oval.right + progressBgPaint.getStrokeWidth() / 2;
        oval.bottom = oval.bottom + progressBgPaint.getStrokeWidth() / 2;
        canvas.drawArc(oval, 0, 360, false, paint3);
        // Shrinking it by a full stroke moves it to the inner edge, so two thin borders frame the
        // 14dp band.
        oval.left = oval.left + progressBgPaint.getStrokeWidth();
        oval.top = oval.top + progressBgPaint.getStrokeWidth();
        oval.right = oval.right - progressBgPaint.getStrokeWidth();
        oval.bottom = oval.bottom - progressBgPaint.getStrokeWidth();
        canvas.drawArc(oval, 0, 360, false, paint3);
        // 进度文字所在的宽度
        if (progressText != null) {
            float[] widths = new float[progressText.length()];
            progressTextPaint.getTextWidths(progressText, widths);
            float progressTextWidth = 0;
            for (float w : widths) {
                progressTextWidth += w;
            }
            // 进度数字x坐标为在中间
            progressTextX = centerX - progressTextWidth / 2;
            // 进度文字y坐标
            progressTextY = centerY + progressTextPaint.getTextSize() / 2;
            // The x position is centered from the summed glyph widths, and a baseline half the
            // text size below center roughly centers the digits vertically.
            canvas.drawText(progressText, progressTextX,
                    progressTextY, progressTextPaint);
        }
    }

    /**
     * As a field initializer it runs at construction, so it exists before any draw even though it
     * is declared after onDraw.
     */
    RectF oval = new RectF();
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches during an animation are ignored for starting, and the event still goes to View's
        // default handling.
        if (!isDrawing) {
            isDrawing = true;
            start();
        }
        return super.onTouchEvent(event);
    }
}
