package com.utility.ad.common;

import android.content.res.Configuration;

/**
 * Picks the portrait or the landscape ad of a pair by the orientation it was given.
 */
public class AdSelector {
    public interface Supplier<T> {
        T get();
    }

    private final int orientation;

    public AdSelector(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Only ORIENTATION_LANDSCAPE picks landscape; any other value gets portrait. Only the chosen
     * supplier is called.
     */
    public <T> T select(Supplier<T> portrait, Supplier<T> landscape) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? landscape.get() : portrait.get();
    }
}
