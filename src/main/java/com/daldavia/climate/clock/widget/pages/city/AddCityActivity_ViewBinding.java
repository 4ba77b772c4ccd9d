/*
 * Binds AddCityActivity's annotated view fields to the views with matching ids and clears them
 * again on unbind. Each lookup uses findRequiredViewAsType, which raises an error naming the
 * quoted field when a view is missing or has another type. Every one of the five ids must
 * therefore exist in the layout the binding is given.
 */
package com.daldavia.climate.clock.widget.pages.city;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daldavia.climate.clock.widget.R;

public class AddCityActivity_ViewBinding implements Unbinder {
    private AddCityActivity target;

    public AddCityActivity_ViewBinding(AddCityActivity addCityActivity) {
        // Without an explicit root, views are looked up under the window's decor view, so the
        // content view must already be set.
        this(addCityActivity, addCityActivity.getWindow().getDecorView());
    }

    public AddCityActivity_ViewBinding(AddCityActivity addCityActivity, View view) {
        this.target = addCityActivity;
        addCityActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        addCityActivity.searchView = Utils.findRequiredViewAsType(view, R.id.searchView, "field 'searchView'", SearchView.class);
        addCityActivity.hotCityLl = Utils.findRequiredViewAsType(view, R.id.hotCityLl, "field 'hotCityLl'", LinearLayout.class);
        addCityActivity.searchPreviewFl = Utils.findRequiredViewAsType(view, R.id.searchPreviewFl, "field 'searchPreviewFl'", FrameLayout.class);
        addCityActivity.progressFl = Utils.findRequiredViewAsType(view, R.id.progressFl, "field 'progressFl'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        AddCityActivity addCityActivity = this.target;
        // Unbinding a second time throws instead of silently doing nothing.
        if (addCityActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The binding drops its own reference to the activity as well as the activity's view
        // fields.
        this.target = null;
        addCityActivity.toolbar = null;
        addCityActivity.searchView = null;
        addCityActivity.hotCityLl = null;
        addCityActivity.searchPreviewFl = null;
        addCityActivity.progressFl = null;
    }
}
