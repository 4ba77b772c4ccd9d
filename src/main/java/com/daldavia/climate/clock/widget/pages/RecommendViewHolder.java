package com.daldavia.climate.clock.widget.pages;

import android.view.View;

import easylib.pages.BaseViewHolder;

/**
 * Holds the views of a recommended app on a weather page.
 */
public class RecommendViewHolder extends BaseViewHolder {

    public RecommendViewHolder(View view) {
        // Adds no fields or behaviour of its own.
        super(view);
    }
}
