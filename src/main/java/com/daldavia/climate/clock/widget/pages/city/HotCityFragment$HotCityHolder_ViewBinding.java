/*
 * Fills HotCityHolder's nameTv from an item view and clears it on unbind; a missing nameTv id
 * fails with an error naming the field, and unbinding twice throws IllegalStateException.
 */
package com.daldavia.climate.clock.widget.pages.city;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daldavia.climate.clock.widget.R;

public class HotCityFragment$HotCityHolder_ViewBinding implements Unbinder {
    private HotCityFragment.HotCityHolder target;

    /**
     * view is the inflated grid item that the holder was built for.
     */
    public HotCityFragment$HotCityHolder_ViewBinding(HotCityFragment.HotCityHolder hotCityHolder, View view) {
        this.target = hotCityHolder;
        hotCityHolder.nameTv = Utils.findRequiredViewAsType(view, R.id.nameTv, "field 'nameTv'", TextView.class);
    }

    @Override
    public void unbind() {
        HotCityFragment.HotCityHolder hotCityHolder = this.target;
        if (hotCityHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        hotCityHolder.nameTv = null;
    }
}
