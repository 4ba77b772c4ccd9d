/*
 * Lays a three-step guide overlay over an activity's window and advances it on taps of okTv. init
 * must run first, because showAllInfo inflates into, and attaches to, the decor view that init
 * stores. showAllInfo binds the overlay's views with ButterKnife, offsets its content, blocks
 * touches to the screen beneath and fades the overlay in. Each tap advances stepIndex: the first
 * crossfades to the location-switch hint, the second to the detail hint, and the third fades the
 * overlay out and removes it.
 */
package com.daldavia.climate.clock.widget.function;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daldavia.climate.clock.widget.R;

import app.util2.DensityUtil;

public class GuideHelper {

    Activity activity;
    FrameLayout decorView;

    @BindView(R.id.guidePullRefreshLl)
    LinearLayout guidePullRefreshLl;
    @BindView(R.id.switchLocationLl)
    LinearLayout switchLocationLl;
    @BindView(R.id.guideUpDownDetailLl)
    LinearLayout guideUpDownDetailLl;
    @BindView(R.id.okTv)
    TextView okTv;

    private ViewGroup guideFl;

    int stepIndex = 0;

    public void init(Activity activity) {
        this.activity = activity;
        // Kept so the overlay can be added to, and later removed from, the same parent.
        decorView = (FrameLayout) activity.getWindow().getDecorView();
    }

    public void showPullRefresh(View expandableListView) {

    }

    public void showUpDownScroll() {

    }

    public void showLeftRightScroll(View viewPager) {

    }

    public void showAllInfo(Rect rootScrollViewRect) {
        // Passing decorView as parent only supplies layout params; the overlay is attached later,
        // after binding and listener setup.
        guideFl = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.guide_all_info, decorView, false);
        ButterKnife.bind(this, guideFl);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // After the third tap stepIndex is 3 and matches no branch, so later taps do
                // nothing.
                if (stepIndex == 0) {
                    guideSwitch();
                    stepIndex++;
                } else if (stepIndex == 1) {
                    guideDetails();
                    stepIndex++;
                } else if (stepIndex == 2) {
                    endGuide();
                    stepIndex++;
                }
            }
        });
        decorView.addView(guideFl);
        // Child 1 holds the hint content; child 0 is the backdrop that takes touches.
        View contentFl = guideFl.getChildAt(1);
        Context context = guideFl.getContext();
        // Takes the larger of the mdp118 dimension and the real status bar height, so the hints
        // clear a tall status bar.
        int statusHeight = Math.max(context.getResources().getDimensionPixelOffset(R.dimen.mdp118), DensityUtil.getStatusBarHeight(context));
        // Pushes the content down by the scroll view's top plus that offset, so the hints line up
        // with the page beneath.
        contentFl.setPadding(contentFl.getPaddingLeft(), contentFl.getPaddingTop() + rootScrollViewRect.top + statusHeight, contentFl.getPaddingRight(), contentFl.getPaddingBottom());
        guideFl.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the backdrop, so the page underneath
                // cannot be used while the guide shows.
                return true;
            }
        });
        guideFl.setAlpha(0);
        guideFl.animate().alpha(1).setDuration(800).start();

    }

    void endGuide() {
        guideFl.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removal waits for the fade-out to end, so the overlay does not vanish
                // mid-animation.
                decorView.removeView(guideFl);
            }
        }).start();
    }

    void guideDetails() {
        // Hides one hint while showing the next; the two animations run together.
        switchLocationLl.animate().alpha(0);
        guideUpDownDetailLl.animate().alpha(1);
    }

    void guideSwitch() {
        guidePullRefreshLl.animate().alpha(0);
        switchLocationLl.animate().alpha(1);
    }
}
