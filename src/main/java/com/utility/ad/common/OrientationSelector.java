package com.utility.ad.common;

import android.content.res.Configuration;

/**
 * Picks the portrait or the landscape banner of a pair by the orientation it was given.
 */
public class OrientationSelector {
    public interface Choice<T> {
        T get();
    }

    private final int orientation;

    public OrientationSelector(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Only ORIENTATION_LANDSCAPE picks landscape; any other value gets portrait. Only the chosen
     * choice is called.
     */
    public <T> T select(Choice<T> portrait, Choice<T> landscape) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? landscape.get() : portrait.get();
    }
}
