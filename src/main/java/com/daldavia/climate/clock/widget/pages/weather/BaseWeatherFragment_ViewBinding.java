/*
 * Connects the four toolbar views of a BaseWeatherFragment layout to its onClick through
 * debouncing listeners, and unbind detaches them. The views are kept only so unbind can clear
 * their listeners. The fragment itself gets no view fields here.
 */
package com.daldavia.climate.clock.widget.pages.weather;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daldavia.climate.clock.widget.R;

public class BaseWeatherFragment_ViewBinding implements Unbinder {
    private BaseWeatherFragment target;

    private View navIvView;
    private View addCityIvView;
    private View weatherCoverVView;
    private View widgetIvView;

    public BaseWeatherFragment_ViewBinding(final BaseWeatherFragment target, View source) {
        this.target = target;

        View view;
        // Throws if the layout lacks this id. The description string only feeds that error
        // message.
        view = Utils.findRequiredView(source, R.id.navIv, "method 'onClick'");
        navIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All four listeners call the same onClick, which tells them apart by view id.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.addCityIv, "method 'onClick'");
        addCityIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.weatherCoverV, "method 'onClick'");
        weatherCoverVView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.widgetIv, "method 'onClick'");
        widgetIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        navIvView.setOnClickListener(null);
        navIvView = null;
        addCityIvView.setOnClickListener(null);
        addCityIvView = null;
        weatherCoverVView.setOnClickListener(null);
        weatherCoverVView = null;
        widgetIvView.setOnClickListener(null);
        widgetIvView = null;
    }
}
