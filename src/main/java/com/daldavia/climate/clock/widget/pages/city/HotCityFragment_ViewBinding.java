/*
 * Binds HotCityFragment's hotCityRv to the view with that id and clears it on unbind. The lookup
 * fails with an error naming the field if the id is absent, and a second unbind throws
 * IllegalStateException.
 */
package com.daldavia.climate.clock.widget.pages.city;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daldavia.climate.clock.widget.R;

public class HotCityFragment_ViewBinding implements Unbinder {
    private HotCityFragment target;

    public HotCityFragment_ViewBinding(HotCityFragment hotCityFragment, View view) {
        this.target = hotCityFragment;
        hotCityFragment.hotCityRv = Utils.findRequiredViewAsType(view, R.id.hotCityRv, "field 'hotCityRv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        HotCityFragment hotCityFragment = this.target;
        if (hotCityFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        hotCityFragment.hotCityRv = null;
    }
}
