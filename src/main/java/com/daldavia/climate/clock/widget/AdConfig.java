/*
 * Builds the built-in ad configuration JSON that WeatherApplication passes to AdManager.init along
 * with the server config URL. It also exposes two lazily created interstitials, one for the
 * interstitial placement and one for the launch placement. getLocalConfig nests three placements
 * under a top-level "ad" object, and the holder classes fetch each interstitial from AdReporter by
 * the matching key constant on first use.
 */
package com.daldavia.climate.clock.widget;

import app.ads.manager.AdReporter;
import ad.interstitial.InterstitialAd;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdConfig {

	public static final String KEY_WEATHER = "weather";
	public static final String KEY_INTERSTITIAL = "interstitial";
	public static final String KEY_LAUNCH_AD = "launch";

	/**
	 * Returns {"ad":{"weather":…,"interstitial":…,"launch":…}} as a string. Each placement is a
	 * "priority" object holding a one-element "ad" array, and only the weather entry carries
	 * "valid" 30. On a JSONException it prints the trace and returns {"ad":{}}, so callers get
	 * parseable JSON with no placements.
	 */
	public static String getLocalConfig() {
		try {
			JSONArray weatherAds = new JSONArray(Arrays.asList(
					new JSONObject()
							.put("type", "google")
							.put("id", "ADMOB_WEATHER_UNIT_ID")
							.put("valid", 30)
			));
			JSONObject weatherPlacement = new JSONObject().put("type", "priority").put("ad", weatherAds);

			JSONArray interstitialAds = new JSONArray(Arrays.asList(
					new JSONObject()
							.put("type", "google")
							.put("id", "ADMOB_INTERSTITIAL_UNIT_ID")
			));
			JSONObject interstitialPlacement = new JSONObject().put("type", "priority").put("ad", interstitialAds);

			// The launch placement reuses the same id string as the interstitial placement.
			JSONArray launchAds = new JSONArray(Arrays.asList(
					new JSONObject()
							.put("type", "google")
							.put("id", "ADMOB_INTERSTITIAL_UNIT_ID")
			));
			JSONObject launchPlacement = new JSONObject().put("type", "priority").put("ad", launchAds);


			// These keys must match KEY_WEATHER, KEY_INTERSTITIAL and KEY_LAUNCH_AD, since
			// AdReporter.getInterstitial is called with those constants.
			JSONObject data = new JSONObject()
					.put("weather", weatherPlacement)
					.put("interstitial", interstitialPlacement)
					.put("launch", launchPlacement);

			return new JSONObject().put("ad", data).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "{\"ad\":{}}";
	}

	public static InterstitialAd getInterstitialAd() {
		return InterstitialAdHolder.INSTANCE;
	}

	public static InterstitialAd getLauncherAd() {
		return LauncherAdHolder.INSTANCE;
	}


	/**
	 * Holder classes delay AdReporter.getInterstitial until first access, so AdManager must be initialised
	 * before either getter is first called.
	 */
	private static class InterstitialAdHolder {
		private static InterstitialAd INSTANCE = AdReporter.getInterstitial(KEY_INTERSTITIAL);
	}

	private static class LauncherAdHolder {
		private static InterstitialAd INSTANCE = AdReporter.getInterstitial(KEY_LAUNCH_AD);
	}
}
