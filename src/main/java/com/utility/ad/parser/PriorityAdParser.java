/*
 * Builds a priority group for each ad kind from the "ad" array of a priority definition. Every
 * entry is passed to AdReporter's matching create method, which may come back into this parser for
 * nested groups. The results are wrapped, in array order, in a PriorityBanner, PriorityAd,
 * PriorityNativeAd or PriorityRewardAd. A definition that is not of type priority, or has no "ad"
 * array, returns null so AdReporter can try another parser.
 */
package com.utility.ad.parser;

import ad.interstitial.InterstitialAd;
import ad.interstitial.PriorityAd;
import ads.nativead.NativeAdItem;
import ads.nativead.PriorityNativeAd;
import ads.reward.PriorityRewardAd;
import ads.reward.RewardAdItem;
import ads.waterfall.AdSource;
import ads.waterfall.PriorityBanner;
import app.ads.manager.AdReporter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles {"type":"priority","ad":[...]}: each child definition is built through AdReporter (so any
 * parser may take it, nested groups too) and the group shows them in list order. Children that no
 * parser builds are left out.
 */
public class PriorityAdParser extends AdParser {

    /**
     * Returns the child array only for a priority definition. optJSONArray also gives null when
     * "ad" is missing or is not an array, so such a group is declined rather than built empty.
     */
    private static JSONArray children(JSONObject config) {
        if (config == null || !"priority".equals(config.optString("type"))) {
            return null;
        }
        return config.optJSONArray("ad");
    }

    @Override
    public AdSource parseAdView(JSONObject config) {
        JSONArray array = children(config);
        if (array == null) {
            return null;
        }
        List<AdSource> ads = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject gives null for an entry that is not an object, and that null is handed
            // on to AdReporter as it is.
            AdSource ad = AdReporter.createAdView(array.optJSONObject(i));
            if (ad != null) {
                ads.add(ad);
            }
        }
        // An empty array, or one with no buildable entries, still yields a group, just with no ads
        // in it.
        return new PriorityBanner(ads);
    }

    @Override
    public InterstitialAd parseInterstitialAd(JSONObject config) {
        JSONArray array = children(config);
        if (array == null) {
            return null;
        }
        List<InterstitialAd> ads = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            InterstitialAd ad = AdReporter.createInterstitial(array.optJSONObject(i));
            if (ad != null) {
                ads.add(ad);
            }
        }
        return new PriorityAd(ads);
    }

    @Override
    public NativeAdItem parseNativeAd(JSONObject config) {
        JSONArray array = children(config);
        if (array == null) {
            return null;
        }
        List<NativeAdItem> ads = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            NativeAdItem ad = AdReporter.createNativeAd(array.optJSONObject(i));
            if (ad != null) {
                ads.add(ad);
            }
        }
        return new PriorityNativeAd(ads);
    }

    @Override
    public RewardAdItem parseRewardedAd(JSONObject config) {
        JSONArray array = children(config);
        if (array == null) {
            return null;
        }
        List<RewardAdItem> ads = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            RewardAdItem ad = AdReporter.createRewardedAd(array.optJSONObject(i));
            if (ad != null) {
                ads.add(ad);
            }
        }
        return new PriorityRewardAd(ads);
    }
}
