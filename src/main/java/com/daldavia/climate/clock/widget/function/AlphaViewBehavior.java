/*
 * Fades a Toolbar's background in as a nested scroll view below it scrolls, reaching full opacity
 * once the scroll offset equals the toolbar's height. The height is captured at the start of each
 * nested scroll and used as the divisor on every later scroll event.
 */
package com.daldavia.climate.clock.widget.function;

import androidx.core.view.ScrollingView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

public class AlphaViewBehavior<T extends Toolbar> extends CoordinatorLayout.Behavior<T> {

    private float offset = 0;

    private int startOffset = 0;

    private float maxOffset = 0;


    public AlphaViewBehavior() {
        super();
    }

    public AlphaViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Moves the child up by the progress fraction of its height, so 0.5 on a 200 px toolbar gives
     * -100.
     */
    public void translateByProgress(float distanceProgress, T child) {
        child.setTranslationY(-distanceProgress * child.getHeight());
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, T child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

        if (target instanceof ScrollingView) {
            float top = ((NestedScrollView) target).computeVerticalScrollOffset();
            Log.d("abc", ""+top);
            // Clamped to 1 past the height: a 200 px toolbar scrolled 100 px gives 0.5, so the
            // alpha is 127.
            float progress = top > maxOffset ? 1.0f : top / maxOffset;
            Log.d("abc", ""+progress);
            child.getBackground().setAlpha((int) (progress * 255));
        }

    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, T child, View directTargetChild, View target, int nestedScrollAxes) {
        Log.d("abc", target.getClass().getName());
        Log.d("abc", directTargetChild.getClass().getName());
        // Accepts every nested scroll and records the toolbar height that onNestedScroll divides
        // by.
        maxOffset = child.getHeight();
        NestedScrollView scrollView = (NestedScrollView) target;
        return true;
    }
}
