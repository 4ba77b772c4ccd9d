/*
 * Binds the store activity's views: the constructor finds the toolbar, buy and noAd views under a
 * root view and assigns them to the activity's fields. It also wires debounced click listeners
 * that call buyWidget and buyNoAd. unbind clears those fields and listeners again and may be
 * called only once.
 */
package com.daldavia.climate.clock.widget.pages.widgetstore;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daldavia.climate.clock.widget.R;

public class WidgetStoreActivity_ViewBinding implements Unbinder {
    private WidgetStoreActivity target;

    private View buyView;
    private View noAdView;

    public WidgetStoreActivity_ViewBinding(WidgetStoreActivity target) {
        // Uses the window's decor view as the root, so the views must already be inflated by
        // setContentView.
        this(target, target.getWindow().getDecorView());
    }

    public WidgetStoreActivity_ViewBinding(final WidgetStoreActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);

        // findRequiredView fails with the given description when the id is missing from the
        // layout.
        buyView = Utils.findRequiredView(source, R.id.buy, "field 'buy' and method 'buyWidget'");
        target.buy = Utils.castView(buyView, R.id.buy, "field 'buy'", TextView.class);
        buyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.buyWidget();
            }
        });

        noAdView = Utils.findRequiredView(source, R.id.no_ad, "field 'noAd' and method 'buyNoAd'");
        target.noAd = Utils.castView(noAdView, R.id.no_ad, "field 'noAd'", ImageView.class);
        noAdView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.buyNoAd();
            }
        });
    }

    @Override
    public void unbind() {
        WidgetStoreActivity target = this.target;
        // A second unbind throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;

        target.buy = null;
        target.noAd = null;

        // Removing the listeners drops the views' references to the activity held by the anonymous
        // click handlers.
        buyView.setOnClickListener(null);
        buyView = null;
        noAdView.setOnClickListener(null);
        noAdView = null;
    }
}
