/*
 * Looks up the activity's views by id and writes them into its fields, then clears those fields
 * again on unbind. The activity's fields are usable only between these two calls.
 */
package com.daldavia.climate.clock.widget.pages;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daldavia.climate.clock.widget.R;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Binds the drawer, the pull-to-refresh frame with its header, the pager and the banner frame.
 */
public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    /**
     * Using the window's decor view as the root lets every lookup search the whole window.
     */
    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup throws IllegalStateException when the id is missing or the view has another
     * type, and the quoted field name goes into that message, so a layout change fails here at
     * once.
     */
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
        target.navigationV = Utils.findRequiredViewAsType(source, R.id.navigationV, "field 'navigationV'", NavigationView.class);
        target.entryViewPager = Utils.findRequiredViewAsType(source, R.id.entryViewPager, "field 'entryViewPager'", ViewPager.class);
        target.ptrFl = Utils.findRequiredViewAsType(source, R.id.ptrFl, "field 'ptrFl'", PtrFrameLayout.class);
        target.headerRl = Utils.findRequiredViewAsType(source, R.id.headerRl, "field 'headerRl'", RelativeLayout.class);
        target.lastUpdateTimeTv = Utils.findRequiredViewAsType(source, R.id.lastUpdateTimeTv, "field 'lastUpdateTimeTv'", TextView.class);
        target.headContentTv = Utils.findRequiredViewAsType(source, R.id.headContentTv, "field 'headContentTv'", TextView.class);
        target.bannerFl = Utils.findRequiredViewAsType(source, R.id.bannerFl, "field 'bannerFl'", FrameLayout.class);
    }

    /**
     * After unbind every bound field on the activity is null, so code still running afterwards
     * must not touch these views.
     */
    @Override
    public void unbind() {
        MainActivity target = this.target;
        // The target is cleared first, so a second unbind call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.drawerLayout = null;
        target.navigationV = null;
        target.entryViewPager = null;
        target.ptrFl = null;
        target.headerRl = null;
        target.lastUpdateTimeTv = null;
        target.headContentTv = null;
        target.bannerFl = null;
    }
}
