package com.utility.ad.parser;

import android.app.Activity;

import ad.interstitial.InterstitialAd;
import ads.nativead.NativeAdItem;
import ads.reward.RewardAdItem;
import ads.waterfall.AdSource;

import org.json.JSONObject;

/**
 * Builds ads from their JSON definition for AdReporter, which asks its parsers in turn: a parser
 * returns null for a definition it does not handle. Lifecycle hooks do nothing by default.
 */
public abstract class AdParser {

    /**
     * A subclass overrides only the kinds it builds; the rest stay null.
     */
    public AdSource parseAdView(JSONObject config) {
        return null;
    }

    public InterstitialAd parseInterstitialAd(JSONObject config) {
        return null;
    }

    public RewardAdItem parseRewardedAd(JSONObject config) {
        return null;
    }

    public NativeAdItem parseNativeAd(JSONObject config) {
        return null;
    }

    // Whether what this parser needs (its network SDK) is present, so AdReporter may use it.
    public boolean isSatisfied() {
        return true;
    }

    /**
     * For example "PriorityAdParser: ok".
     */
    public String getStatus() {
        return getClass().getSimpleName() + (isSatisfied() ? ": ok" : ": not available");
    }

    /**
     * Hooks get the activity on each call; nothing here keeps it.
     */
    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}
