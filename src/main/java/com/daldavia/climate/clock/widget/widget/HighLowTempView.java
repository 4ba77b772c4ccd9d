/*
 * Draws a high and a low point for each day, each joined to the next day's points by an orange or
 * a blue line. The high's text goes above its point and the low's text below. Both series share
 * one vertical scale, from the lowest to the highest value across them. progress (0 to 1, animated
 * by playChartAnimation) raises the points from the bottom, and setDrawTranslateX shifts the whole
 * drawing sideways. The setters only store values and invalidate, so all the work happens in
 * onDraw.
 */
package com.daldavia.climate.clock.widget.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The daily high/low chart: one line for the highs above one for the lows, a column a day, each
 * point labelled. It scrolls with the daily list through setDrawTranslateX.
 */
public class HighLowTempView extends View {
    private final Paint highPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint lowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float[] highTemps = new float[0];
    private float[] lowTemps = new float[0];
    private String[] highTexts = new String[0];
    private String[] lowTexts = new String[0];
    private float drawTranslateX;
    /**
     * Starts at 1, so the chart is drawn complete without the animation.
     */
    private float progress = 1f;

    public HighLowTempView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        highPaint.setColor(Color.rgb(255, 152, 0));
        highPaint.setStrokeWidth(2 * density);
        lowPaint.setColor(Color.rgb(3, 169, 244));
        lowPaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setHighLowInfo(float[] highTemps, float[] lowTemps, String[] highTexts, String[] lowTexts) {
        this.highTemps = highTemps;
        this.lowTemps = lowTemps;
        this.highTexts = highTexts;
        this.lowTexts = lowTexts;
        invalidate();
    }

    public void setDrawTranslateX(float drawTranslateX) {
        this.drawTranslateX = drawTranslateX;
        invalidate();
    }

    public void playChartAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(600);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Extra entries in the longer temperature array are ignored, and with no pairs nothing is
        // drawn.
        int count = Math.min(highTemps.length, lowTemps.length);
        if (count == 0) {
            return;
        }
        float max = Float.NEGATIVE_INFINITY;
        float min = Float.POSITIVE_INFINITY;
        for (int i = 0; i < count; i++) {
            max = Math.max(max, Math.max(highTemps[i], lowTemps[i]));
            min = Math.min(min, Math.min(highTemps[i], lowTemps[i]));
        }
        float textHeight = textPaint.getTextSize();
        float top = textHeight * 1.5f;
        float chartHeight = getHeight() - 2 * top;
        // The floor of 1 avoids dividing by zero when all values are equal; every point then sits
        // on the top line.
        float range = Math.max(1f, max - min);
        // There are at least five columns. Three days on a 500 px view get 100 px each rather than
        // 166, and seven days on 700 px also get 100.
        float column = (float) getWidth() / Math.max(count, 5);
        canvas.save();
        canvas.translate(drawTranslateX, 0);
        for (int i = 0; i < count; i++) {
            float x = column * (i + 0.5f);
            // With progress 1 this is top + chartHeight * (max - t) / range. For max 30, min 15,
            // 12 px text (top 18) and a 200 px view (chartHeight 164), a 25 lands at 18 + 164 * 5
            // / 15 ≈ 72.7. At progress 0 every point starts at top + chartHeight whenever max -
            // min is at least 1.
            float highY = top + chartHeight * (max - min - (highTemps[i] - min) * progress) / range;
            float lowY = top + chartHeight * (max - min - (lowTemps[i] - min) * progress) / range;
            if (i + 1 < count) {
                float nextX = column * (i + 1.5f);
                canvas.drawLine(x, highY, nextX, top + chartHeight * (max - min - (highTemps[i + 1] - min) * progress) / range, highPaint);
                canvas.drawLine(x, lowY, nextX, top + chartHeight * (max - min - (lowTemps[i + 1] - min) * progress) / range, lowPaint);
            }
            canvas.drawCircle(x, highY, highPaint.getStrokeWidth() * 2, highPaint);
            canvas.drawCircle(x, lowY, lowPaint.getStrokeWidth() * 2, lowPaint);
            if (i < highTexts.length) {
                canvas.drawText(highTexts[i], x, highY - textHeight / 2, textPaint);
            }
            if (i < lowTexts.length) {
                canvas.drawText(lowTexts[i], x, lowY + textHeight * 1.2f, textPaint);
            }
        }
        canvas.restore();
    }
}
