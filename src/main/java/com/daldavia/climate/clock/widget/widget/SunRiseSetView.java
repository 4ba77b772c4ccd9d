/*
 * Draws the upper half of a circle centred on the middle of the bottom edge, with a sun on it at
 * the stored share of daylight. A share of 0 is at the left end, 0.5 at the top and 1 at the right
 * end. setSunPercentage places the sun at once, and playSunAnimation then moves it from 0 to that
 * share over 800 ms.
 */
package com.daldavia.climate.clock.widget.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The sun's arc from sunrise to sunset, with the sun drawn at the share of daylight passed.
 */
public class SunRiseSetView extends View {
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sunPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private float sunPercentage;
    private float shownPercentage;

    public SunRiseSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(density);
        arcPaint.setColor(Color.argb(160, 255, 255, 255));
        sunPaint.setColor(Color.rgb(255, 193, 7));
    }

    public void setSunPercentage(float sunPercentage) {
        this.sunPercentage = sunPercentage;
        this.shownPercentage = sunPercentage;
        invalidate();
    }

    public void playSunAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, sunPercentage);
        animator.setDuration(800);
        animator.addUpdateListener(animation -> {
            shownPercentage = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is 0.9 of the largest one that fits both half the width and the full height,
        // so the arc stays inside the view.
        float radius = Math.min(getWidth() / 2f, getHeight()) * 0.9f;
        float cx = getWidth() / 2f;
        float cy = getHeight();
        arc.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(arc, 180, 180, false, arcPaint);
        // The angle runs from π down to 0. A share of 0.75 gives π/4, so the sun sits about 0.707
        // of the radius right of the centre and above it.
        double angle = Math.PI * (1 - shownPercentage);
        float sunX = cx + (float) (radius * Math.cos(angle));
        float sunY = cy - (float) (radius * Math.sin(angle));
        canvas.drawCircle(sunX, sunY, radius / 10, sunPaint);
    }
}
