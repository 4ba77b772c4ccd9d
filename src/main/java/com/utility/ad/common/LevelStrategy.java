package com.utility.ad.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Orders a group's ads so that the level (an id or a provider) shown least often comes first; ties
 * keep the list order. record() counts one show for the level of the ad that showed.
 */
public abstract class LevelStrategy {
    /**
     * Keyed by level, so ads of one level share a count.
     */
    private final Map<Object, Integer> shows = new HashMap<>();

    protected abstract Object levelOf(Ad ad);

    /**
     * Resets every count to zero, dropping levels not among the new items.
     */
    public void setItems(List<Ad> items) {
        shows.clear();
        for (Ad ad : items) {
            shows.put(levelOf(ad), 0);
        }
    }

    public List<Ad> order(List<Ad> ads) {
        // Sorts a copy; the caller's list is left as it was.
        List<Ad> ordered = new ArrayList<>(ads);
        // Collections.sort is stable, so equal counts keep their input order.
        Collections.sort(ordered, new Comparator<Ad>() {
            @Override
            public int compare(Ad a, Ad b) {
                return count(a) - count(b);
            }
        });
        return ordered;
    }

    public void record(Ad ad) {
        // A level unknown to setItems starts from 0 and goes to 1.
        shows.put(levelOf(ad), count(ad) + 1);
    }

    private int count(Ad ad) {
        Integer n = shows.get(levelOf(ad));
        // A level never counted reads as 0.
        return n == null ? 0 : n;
    }
}
