/*
 * Draws a chart with nine labelled horizontal grid lines from 0 to 160, a row of six labelled
 * boxes below the plot, and a polyline of data whose points appear one at a time. onMeasure lays
 * out the axes and boxes from the view size and creates the paints and sample data through
 * initialize. start() runs a Timer that raises curIndex every 300 ms and calls postInvalidate, and
 * onDraw draws only the first curIndex points. A touch anywhere replays the animation when none is
 * running.
 */
package com.taltelin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class PolylineStatisticGraph extends View {

    private Paint linePaint;
    private Paint textPaint;
    private Paint boxPaint;

    private float boundWidth, boundHeigh;//画布尺寸
    private float originX, originY;//坐标原点
    private float xAxisX, yAxisY;
    private float divisionX, divisionY;
    private int divisionXCount, divisionYCount;//坐标轴均分的格子的个数

    /**
     * Boxes are nine tenths of a column wide; their height is three fifths of the space below
     * originY.
     */
    private float boxWidth,boxHeigh;//矩形的宽表示x坐标均分格子的宽度，高是可调整的。
    private float boxSpacingWidth;//矩形间的间距

    /**
     * Set by onTouchEvent and cleared by the timer after the last point; start() itself leaves it
     * unchanged.
     */
    private boolean isDrawing;
    /**
     * Number of points drawn so far; raised on the timer thread and read in onDraw.
     */
    private int curIndex;

    /**
     * One value per column on a 0 to 160 scale; the same array is returned by getData.
     */
    float[] data;

    public PolylineStatisticGraph(Context context) {
        this(context, null);
    }

    public PolylineStatisticGraph(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PolylineStatisticGraph(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        boundWidth = getMeasuredWidth();
        boundHeigh = getMeasuredHeight();
        originX = 100;
        // E.g. a 700 x 800 view gives originY 600, xAxisX 650, divisionX about 91.67 and divisionY
        // 68.75.
        originY = boundHeigh * 0.75f;
        xAxisX = boundWidth - 50;
        yAxisY = 50;
        divisionXCount = 6;
        divisionYCount = 8;
        divisionX = (xAxisX - originX)/divisionXCount;
        divisionY = (originY - yAxisY)/divisionYCount;

        boxWidth = divisionX * 9/10;
        boxHeigh = (boundHeigh - originY) * 3/5;
        // Spreads the leftover width over five gaps so the boxes span exactly originX to xAxisX;
        // with 700 x 800, boxWidth 82.5 and the gap is (550 - 495) / 5 = 11.
        boxSpacingWidth = ((xAxisX - originX) - divisionXCount * boxWidth) / (divisionXCount - 1);

        initialize();

    }

    /**
     *  初始化
     */
    private void initialize(){

        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setColor(Color.argb(110,245,255,232));
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setStrokeWidth(3);
            linePaint.setAntiAlias(true);
        }
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setTextSize(25);
            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.setAntiAlias(true);
        }
        if (boxPaint == null) {
            boxPaint = new Paint();
            boxPaint.setColor(Color.argb(142,245,255,232));
            boxPaint.setStyle(Paint.Style.FILL);
            boxPaint.setAntiAlias(true);
        }
        // Sample values, used only until data has been supplied.
        if (data == null) data = new float[]{20,40,110,80,130,70};
    }

    public void start(){
        // Each start replays the points from none.
        if (curIndex != 0) curIndex = 0;
        // Nothing to animate before the first measure pass fills data.
        if (data == null || data.length < 1) return;
        final Timer timer = new Timer();
        final TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                curIndex++;
                // Invalidating before the end check lets the last point be drawn; six values take
                // about 1.8 s after the first 10 ms delay.
                postInvalidate();
                if (curIndex >= data.length){
                    timer.cancel();
                    isDrawing = false;
                }
            }
        };

        timer.schedule(timerTask,10,300);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //y轴字符串，字符
        String txtY = "160";
        // Width of the widest label, so every y label starts at the same x, 20 px further left.
        float textWidth = textPaint.measureText(txtY);
        textPaint.setColor(Color.WHITE);
        // Reset each draw because the point loop leaves linePaint in another colour.
        linePaint.setColor(Color.WHITE);
        float originY = this.originY;
        for (int i = 0; i <= 8; i++) {//y坐标轴显示
            txtY = String.valueOf(i * 20);
            float y = this.originY - i * divisionY;
            // The +10 on the baseline roughly centres each label on its grid line.
            canvas.drawText(txtY,originX - textWidth - 20,y + 10,textPaint);
            canvas.drawLine(originX,y,xAxisX,y,linePaint);
        }

        //x轴矩形与字符
        String txtX = "00——24";
        textPaint.setColor(Color.MAGENTA);
        float originX = this.originX;
        // Top of the boxes, one fifth of the space below originY; e.g. 600 + 200/5 = 640, so boxes
        // end at 760.
        float top = (this.originY + (boundHeigh - originY) * 1/5.0f);//字符的y坐标就不用调版式，大约是这个值。实际不是
        // Measured once from a sample label and reused to centre every range label.
        textWidth = textPaint.measureText(txtX);
        for (int i = 0; i < divisionXCount; i++) {
            txtX = i * 4 + "—" + (i + 1) * 4;
            // Each box starts after i boxes and i gaps.
            float left = (originX + i * boxSpacingWidth + i * boxWidth);
            canvas.drawRect(left,top,left + boxWidth,top + boxHeigh,boxPaint);
            canvas.drawText(txtX,left + boxWidth/2 - textWidth/2,top + boxHeigh/2 + 10,textPaint);//字符画边框中间
        }

        //折线
        if (data == null || data.length < 1) return;
        for (int i = 0; i < curIndex && i < data.length; i++) {
            float curX = originX + (i + 0.5f) * divisionX;
            // Points sit mid-column, and each 20 units rise one divisionY, so a value of 80 lands
            // on the grid line labelled 80.
            float curY = originY - (data[i] * divisionY/20);
            /*
            画点
             */
            linePaint.setColor(Color.WHITE);
            canvas.drawCircle(curX,curY,14 ,linePaint);
            linePaint.setColor(Color.argb(238,90,90,173));
            canvas.drawCircle(curX,curY,8 ,linePaint);
            /*
            连线
             */
            if (i > 0) {
                linePaint.setColor(Color.argb(255,106,90,173));
                // From the second point on, each point is joined to the previous point's centre.
                canvas.drawLine(curX,curY,originX + (i - 0.5f) * divisionX,originY - (data[i - 1] * divisionY/20),linePaint);
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch anywhere starts a replay when none is running.
        if (!isDrawing) {
            isDrawing = true;
            start();
        }
        return super.onTouchEvent(event);
    }

    public float[] getData() {
        return data;
    }

    public void setData(float[] data) {
        // Arrays with fewer than two values are ignored and the old data stays; nothing is redrawn
        // until the next draw or start.
        if (data == null || data.length <= 1) return;
        this.data = data;

    }

    private int dp2px(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel; e.g. 10 dp at density 2.75 gives 28.
        return (int) (dp * scale + 0.5f);
    }
}
