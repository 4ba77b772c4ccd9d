/*
 * Looks up the fragment's city RecyclerView in the inflated layout and stores it in the fragment's
 * field; unbind nulls that field and rejects a second call.
 */
package com.daldavia.climate.clock.widget.pages.city;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daldavia.climate.clock.widget.R;

public class SearchResultCityFragment_ViewBinding implements Unbinder {
    private SearchResultCityFragment target;

    public SearchResultCityFragment_ViewBinding(SearchResultCityFragment target, View source) {
        this.target = target;

        target.cityRv = Utils.findRequiredViewAsType(source, R.id.cityRv, "field 'cityRv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SearchResultCityFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference first makes any later unbind throw instead of nulling the field
        // twice.
        this.target = null;

        target.cityRv = null;
    }
}
