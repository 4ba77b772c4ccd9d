/*
 * Binds the message and retry text views of a NoWeatherDataFragment into its fields and sends
 * retry clicks to its onClick. unbind reverses both and may run only once.
 */
package com.daldavia.climate.clock.widget.pages.weather;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daldavia.climate.clock.widget.R;

public class NoWeatherDataFragment_ViewBinding implements Unbinder {
    private NoWeatherDataFragment target;

    private View retryTvView;

    public NoWeatherDataFragment_ViewBinding(final NoWeatherDataFragment target, View source) {
        this.target = target;

        View view;
        // Fails if the view is missing or is not a TextView, and the string names the field in
        // that error.
        target.mTvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message,
            "field 'mTvMessage'", TextView.class);
        // The retry view is looked up once and used both as a field and as the click source.
        view = Utils.findRequiredView(source, R.id.retryTv,
            "field 'mTvRetry' and method 'onClick'");
        target.mTvRetry = Utils.castView(view, R.id.retryTv, "field 'mTvRetry'",
            TextView.class);
        retryTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Copied to a local so the fields can still be nulled after this.target is cleared.
        NoWeatherDataFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTvMessage = null;
        target.mTvRetry = null;

        retryTvView.setOnClickListener(null);
        retryTvView = null;
    }
}
