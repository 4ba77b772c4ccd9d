/*
 * Fills a page that has no weather data with a message. It shows "refreshing" when created with
 * loading true, and the no-data text otherwise. A retry click switches the message to refreshing
 * and asks the parent page for new weather.
 */
package com.daldavia.climate.clock.widget.pages.weather;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldavia.climate.clock.widget.R;

import easylib.pages.BaseFragment;

/**
 * Shown over a city page that has no weather at all; retry asks the page for new weather.
 */
public class NoWeatherDataFragment extends BaseFragment {
    private static final String KEY_LOADING = "loading";

    TextView mTvMessage;
    TextView mTvRetry;

    public static NoWeatherDataFragment newInstance(boolean loading) {
        NoWeatherDataFragment fragment = new NoWeatherDataFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_LOADING, loading);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.weather_no_data_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments count as not loading, so the no-data text shows.
        boolean loading = getArguments() != null && getArguments().getBoolean(KEY_LOADING);
        mTvMessage.setText(loading ? R.string.refreshing : R.string.weather_refresh_no_data);
    }

    void onClick(View view) {
        // The parent fragment must be a BaseWeatherFragment; any other parent makes the cast below
        // throw.
        mTvMessage.setText(R.string.refreshing);
        ((BaseWeatherFragment) getParentFragment()).requestNewWeather();
    }
}
