package com.utility.ad.common;

/**
 * Levels by provider (the ad type).
 */
public class ProviderLevelStrategy extends LevelStrategy {
    @Override
    protected Object levelOf(Ad ad) {
        // All ads of one AdType share one count.
        return ad.getType();
    }
}
