/*
 * Supplies a blank page whose view is built in code rather than inflated from a layout.
 */
package com.daldavia.climate.clock.widget.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * The pager's only page while no city is stored.
 */
public class EmptyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The FrameLayout has no children, so the page draws nothing.
        return new FrameLayout(inflater.getContext());
    }
}
