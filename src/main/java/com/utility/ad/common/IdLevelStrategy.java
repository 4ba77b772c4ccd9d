package com.utility.ad.common;

/**
 * Levels by ad unit id (the tag).
 */
public class IdLevelStrategy extends LevelStrategy {
    @Override
    protected Object levelOf(Ad ad) {
        // Ads with the same tag share one count.
        return ad.getTag();
    }
}
