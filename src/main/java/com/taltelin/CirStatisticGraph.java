/*
 * Draws a driving score chart: four concentric rings, each filled clockwise from the top in
 * proportion to a 0-100 value, with the overall score in the centre and one line of trip figures
 * below. Each setter stores its input and calls invalidate. onDraw then works out the whole layout
 * from the view's current size on every pass.
 */
package com.taltelin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 *  驾驶评分图：四个0-100分的圆环（红、橙、蓝、绿），中间为总分，下方为里程、均速、时长和超速次数。
 */
public class CirStatisticGraph extends View {

    private static final int[] COLORS = {Color.RED, Color.rgb(255, 146, 36), Color.rgb(17, 194, 238), Color.rgb(76, 175, 80)};
    /**
     * Index i is drawn in COLORS[i], with index 0 as the outermost ring.
     */
    private int[] values = new int[4];
    private int progress;
    private String dataText = "";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CirStatisticGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValues(int red, int orange, int blue, int green) {
        values = new int[]{red, orange, blue, green};
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setData(float distance, float avgSpeed, float hours, int speeding) {
        // Floats are joined with default formatting, so 12.5f shows as 12.5 and 3f as 3.0.
        dataText = distance + "km  " + avgSpeed + "km/h  " + hours + "h  超速" + speeding + "次";
        setContentDescription(dataText);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float textSize = 14 * density;
        // The rings' square leaves two text heights below it for the data line; e.g. a 700x800 px
        // view at density 2 gives a textSize of 28 and a size of min(700, 744) = 700.
        float size = Math.min(getWidth(), getHeight() - 2 * textSize);
        // With a size of 700, ring is 50 and the stroke is 40, so the ring centre lines sit 25,
        // 75, 125 and 175 px in from the square's edge, with 10 px gaps between strokes.
        float ring = size / 14;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ring * 0.8f);
        for (int i = 0; i < values.length; i++) {
            float inset = ring * (i + 0.5f);
            oval.set((getWidth() - size) / 2 + inset, inset, (getWidth() + size) / 2 - inset, size - inset);
            paint.setColor(Color.LTGRAY);
            canvas.drawArc(oval, 0, 360, false, paint);
            paint.setColor(COLORS[i]);
            // Starts at -90 degrees, the top, so a value of 75 sweeps 270 degrees clockwise.
            canvas.drawArc(oval, -90, 360f * values[i] / 100, false, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(textSize * 2);
        String score = String.valueOf(progress);
        // The baseline sits 0.7 text heights below the square's centre, which brings the large
        // digits close to the centre.
        canvas.drawText(score, (getWidth() - paint.measureText(score)) / 2, size / 2 + textSize * 0.7f, paint);
        paint.setTextSize(textSize);
        canvas.drawText(dataText, (getWidth() - paint.measureText(dataText)) / 2, size + 1.5f * textSize, paint);
    }
}
