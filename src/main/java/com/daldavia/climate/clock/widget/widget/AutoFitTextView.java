package com.daldavia.climate.clock.widget.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoFitTextView extends AppCompatTextView {
    private static final String TAG = "AutoFitTextView";

    public AutoFitTextView(Context context) {
        super(context);
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    float firstFontSize = 0;

    void adjustFontSize() {
        // Skips empty text and views not yet laid out, where width 0 would shrink the text to the
        // minimum.
        if (getText().length() == 0 || getWidth() == 0)
            return;
        // Records the starting paint size once per view and uses it as the ceiling for growing, so
        // text never ends up larger than it first was.
        if (firstFontSize == 0) {
            firstFontSize = getPaint().getTextSize();
        }
        // make text smaller if it's height or width is not enough
        while (!(isLineHeightEnough() && isAllLineWidthEnough())) {
            float prevTextSize = getPaint().getTextSize();
            getPaint().setTextSize(prevTextSize - 1);
            // (exit if too small)
            if (getPaint().getTextSize() <= 9)
                break;
        }
        // make text bigger unless it's height or width is not enough
        while (isAllLineWidthEnough() && isLineHeightEnough()) {
            float prevTextSize = getPaint().getTextSize();
            getPaint().setTextSize(prevTextSize + 1);
            // (exit if too big)
            if (prevTextSize >= firstFontSize)
                break;
        }
        // adjust back 1px, since the previous loop's adjustment ended up invalid, but not below
        // the minimum of 9
        getPaint().setTextSize(Math.max(9, getPaint().getTextSize() - 1));
    }

    // check if the text fits inside the width
    boolean isAllLineWidthEnough() {
        float widthLimit = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaint().measureText(getText(), 0, getText().length()) <= widthLimit;
    }

    // check if the height is enough to hold one line of text
    boolean isLineHeightEnough() {
        float textHeight = getPaint().getFontMetrics().bottom - getPaint().getFontMetrics().top;
        return textHeight <= getHeight() - getPaddingTop() - getPaddingBottom();
    }

    // when text changes, redraw so the font size gets adjusted
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Resizing happens on every draw, just before the text is painted at the adjusted size.
        adjustFontSize();
        super.onDraw(canvas);
    }
}
