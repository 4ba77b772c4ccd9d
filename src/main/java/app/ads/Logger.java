/*
 * Turns ad lifecycle, configuration and network events into named analytics events carrying string
 * parameter maps. Parameterless events go through logSimpleEvent and all others through sendEvent.
 * Both write to logcat when AdManager's debug flag is on, and otherwise send to FlurryAgent, but
 * only if that class was found at load time. Ad events share one parameter shape built in
 * logAdEventWithExtras: an id_level key joining ad unit and type, an optional place, then any
 * extra keys. Durations are reported as coarse buckets rather than raw milliseconds.
 */
package app.ads;

import android.util.Log;
import android.widget.Toast;

import app.ads.manager.AdReporter;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Locale;

public class Logger {
	
	/**
	 * Evaluated once when Logger is first loaded, so every later send checks this cached result
	 * instead of probing for the class again.
	 */
	private static final boolean flurryAvailable = isFlurryAvailable();
	
	
	/**
	 * Class.forName throws ClassNotFoundException when the Flurry library is not on the classpath,
	 * and that case maps to false.
	 */
	private static boolean isFlurryAvailable() {
		try {
			  Class.forName ("com.flurry.android.FlurryAgent");
			  return true;
			} catch (ClassNotFoundException e) {
				return false;
			}
	}
	
	// Buckets a duration in milliseconds into a coarse label for analytics.
	private static final String formatDuration(long ms) {
		// Float division keeps fractions, so 2500 ms becomes 2.5 s and lands in "<3s". Each bound
		// is exclusive, so exactly 1000 ms gives "<3s" rather than "<1s", and zero or negative
		// input gives "<100ms".
		float seconds = ms/1000f;
		if (seconds < 0.1) {
			return "<100ms";
		}
		if (seconds < 0.5) {
			return "<500ms";
		}
		if (seconds < 1) {
			return "<1s";
		}
		if (seconds < 3) {
			return "<3s";
		}
		if (seconds < 10) {
			return "<10s";
		}
		if (seconds < 30) {
			return "<30s";
		}
		if (seconds < 60) {
			return "<1m";
		}
		if (seconds < 180) {
			return "<3m";
		}
		if (seconds < 600) {
			return "<10m";
		}
		if (seconds < 1800) {
			return "<30m";
		}
		if (seconds < 3600) {
			return "<1h";
		}
		if (seconds < 3*3600) {
			return "<3h";
		}
		if (seconds < 10*3600) {
			return "<10h";
		}
		// Reached for anything at or above ten hours.
		return ">10h";
	}
	
	public static void logDebug(String message) {
		if (AdManager.getInstance().isDebug()) {
			Log.d("ADUNION", message);
		}
	}
	
	/**
	 * These static flags last for the life of the process, so each kind of first show request is
	 * reported once per process.
	 */
	static boolean interFirstShown = false;
	static boolean rewardedFirstShown = false;
	
	// Only the first show request of each kind is reported.
	public static final void logShowRequest(boolean inter) {
		String name = null;
		if (inter) {
			if (interFirstShown) {
				return;
			}
			
			interFirstShown = true;
			name = "InterAdFirstShowRequest";
		} else {
			if (rewardedFirstShown) {
				return;
			}
			
			rewardedFirstShown = true;
			name = "RewardedAdFirstShowRequest";
		}
		// Only reached on the first request of a kind, with the event name chosen above.
		logShowElapsed(name);
	}
	
	private static final void logSimpleEvent(final String event) {
		// Debug mode only prints the event name and sends nothing to Flurry.
		if (AdManager.getInstance().isDebug()) {
			logDebug(event);
		} else if (flurryAvailable) {
			FlurryAgent.logEvent(event);
		}
	}
	
	public static final void logBannerAdRequest(String slot, int cfg) {
		logAdEvent("BannerAdRequest", slot, cfg, null);
	}
	
	public static final void logBannerAdImpression(String slot, int cfg, int result) {
		logAdEvent("BannerAdImpression", slot, cfg, String.valueOf(result));
	}
	
	public static final void logBannerAdSuccess(String slot, int cfg) {
		logAdEvent("BannerAdSuccess", slot, cfg, null);
	}
	
	public static final void logBannerAdFailed(String slot, int cfg) {
		logAdEvent("BannerAdFailed", slot, cfg, null);
	}
	
	public static final void logBannerAdClick(String slot, int cfg, int result) {
		logAdEvent("BannerAdClick", slot, cfg, String.valueOf(result));
	}
	
	public static final void logNativeAdRequest(String slot, int cfg) {
		logAdEvent("NativeAdRequest", slot, cfg, null);
	}
	
	public static final void logNativeAdImpression(String slot, int cfg, int result) {
		logAdEvent("NativeAdImpression", slot, cfg, String.valueOf(result));
	}
	
	public static final void logNativeAdSuccess(String slot, int cfg) {
		logAdEvent("NativeAdSuccess", slot, cfg, null);
	}
	
	public static final void logNativeAdFailed(String slot, int cfg) {
		logAdEvent("NativeAdFailed", slot, cfg, null);
	}
	
	public static final void logNativeAdClick(String slot, int cfg, int result) {
		logAdEvent("NativeAdClick", slot, cfg, String.valueOf(result));
	}
	
	public static final void logInterAdRequest(String slot, int cfg) {
		logAdEvent("InterAdRequest", slot, cfg, null);
	}
	
	private static final void logShowElapsed(String event) {
		// getSession returns null until AdManager.init has run, so this needs init first.
		long elapsed = AdManager.getInstance().getSession().getElapsedTime();
		HashMap<String, String> m = new HashMap<String, String>();
		m.put("time_elapsed", formatDuration(elapsed));
		sendEvent(event, m);
	}

	public static final void logInterAdImpression(String slot, int cfg, int result) {
		logAdEvent("InterAdImpression", slot, cfg, String.valueOf(result));
	}
	
	public static final void logInterAdSuccess(String slot, int cfg) {
		logAdEvent("InterAdSuccess", slot, cfg, null);
	}
	
	public static final void logInterAdFailed(String slot, int cfg) {
		logAdEvent("InterAdFailed", slot, cfg, null);
	}
	
	public static final void logInterAdClick(String slot, int cfg, int result) {
		logAdEvent("InterAdClick", slot, cfg, String.valueOf(result));
	}
	
	public static final void logRewardedAdRequest(String slot, int cfg) {
		logAdEvent("RewardedAdRequest", slot, cfg, null);
	}
	
	public static final void logRewardedAdImpression(String slot, int cfg, int result) {
		logAdEvent("RewardedAdImpression", slot, cfg, String.valueOf(result));
	}
	
	public static final void logRewardedAdSuccess(String slot, int cfg) {
		logAdEvent("RewardedAdSuccess", slot, cfg, null);
	}
	
	public static final void logRewardedAdFailed(String slot, int cfg, int result, String msg) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Ties the code to the slot: slot "main" with result 3 gives "main_3". Locale.US keeps the
		// digits ASCII whatever the device locale.
		map.put("errorcode", String.format(Locale.US, "%s_%d", slot, result));
		if (msg != null) {
			// Added only when a message exists. The null extra passed below means this event
			// carries no place key.
			map.put("errormsg", String.format("%s_%s", slot, msg));
		}
		logAdEventWithExtras("RewardedAdFailed", slot, cfg, null, map);
	}
	
	public static final void logRewardedAdClick(String slot, int cfg, int result) {
		logAdEvent("RewardedAdClick", slot, cfg, String.valueOf(result));
	}
	
	public static final void logInterAdImpFailed(String position, int cfg, int result) {
		logAdEvent("InterAdImpFailed", position, cfg, String.valueOf(result));
	}
	
	public static final void logRewardedAdImpFailed(String position, int cfg, int result) {
		logAdEvent("RewardedAdImpFailed", position, cfg, String.valueOf(result));
	}
	
	public static final void logConfigLibraryVersion(String version) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("version", version);
		sendEvent("ConfigLibraryVersion", map);
	}
	
	public static final void logInterAdShowResult (boolean result) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("result", String.valueOf(result));
		sendEvent("InterAdShowResult", map);
	}
	
	public static final void logNetworkStatus(boolean wifi, boolean mobile, int hostFlags) {
		// Declared final so the toast runnable below can capture it.
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("wifi", String.valueOf(wifi));
		map.put("cell", String.valueOf(mobile));
		map.put("online", String.valueOf(hostFlags));
		sendEvent("NetwordStatus", map);

		// In debug mode the same map is also shown as a long toast, run on the current activity's
		// UI thread. With no current activity, nothing is shown.
		if (AdManager.getInstance().isDebug()) {
			if (AdReporter.getCurrentActivity() != null) {
				AdReporter.getCurrentActivity().runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(AdReporter.getAppContext(), "NetworkStatus"+ map.toString(), Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	}
	
	
	public static final void logInterAdCheckResult (boolean result) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("result", String.valueOf(result));
		sendEvent("InterAdCheckResult", map);
	}
	
	public static final void logFullScreenAdShowTime(String slot, int cfg, String type,
			long elapsed) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("timeelapse", formatDuration(elapsed));
		logAdEventWithExtras("LogFullScreenAdShowTimeElapse", slot, cfg, type, map);
	}

	public static final void logConfigStamp(String timestamp) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("timestamp", timestamp);
		sendEvent("ConfigStamp", map);
	}

	public static final void logConfigUdRequest() {
		logSimpleEvent("ConfigUDRequest");
	}

	public static final void logConfigUdCalled() {
		logSimpleEvent("ConfigUDCalled");
	}

	public static final void logConfigUdResult(int errcode, long elapsed) {
		HashMap<String, String> map = new HashMap<String, String>();
		// An error code of zero is reported as success and any other value as failed, with the raw
		// code kept alongside.
		map.put("result", errcode == 0 ? "success" : "failed");
		map.put("errcode", String.valueOf(errcode));
		map.put("time", formatDuration(elapsed));
		sendEvent("ConfigUDResult", map);
	}

	public static final void logConfigUtilityCrash(String place, Exception e) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pos", place );
		sendEvent("ConfigUtilityCrash", map);
	}
	
	public static final void logBannerExperiment(String group) {
		HashMap<String, String> map = new HashMap<String, String>();
		// String.valueOf turns a null group into the text "null" rather than failing.
		map.put("group", String.valueOf(group));
		sendEvent("banner_experiment", map);
	}
	
	public static final void logManuallyRetryLoading (String adUnit, int type, String place) {
		// The place string becomes the place parameter, and the type becomes the number in
		// id_level.
		logAdEvent("ManuallyRetryLoading", adUnit, type, place);
	}
	
	public static final void logFullScreenAdLastTryTime(String adUnit, int type, String place, long timeelapse) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("timeelapse", formatDuration(timeelapse));
		logAdEventWithExtras("FullScreenAdLastTryTime", adUnit, type, place, map);
	}

	private static void logAdEvent(String name, String adUnit, int type, String extra) {
		logAdEventWithExtras(name, adUnit, type, extra, null);
	}
	
	private static void logAdEventWithExtras(String name, String adUnit, int type, String extra, HashMap<String, String> extraParams) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Joins unit and type: "home" and 2 give "home_2". A null unit prints as "null".
		map.put("id_level", String.format(Locale.US, "%s_%d", adUnit, type));
		if (extra != null) {
			map.put("place", extra);
		}
		if (extraParams != null) {
			// Extras go in last, so an extra key named id_level or place would replace the value
			// set above.
			map.putAll(extraParams);
		}
		sendEvent(name, map);
	}
	
	private static void sendEvent (String name, HashMap<String, String> map) {
		if (AdManager.getInstance().isDebug()) {
			// In debug mode events go only to logcat under the ADUNION tag. Flurry receives them
			// only when debug is off and the library was found.
			logDebug(String.format("%s: %s", name, map.toString()));
		} else if (flurryAvailable) {
			FlurryAgent.logEvent(name, map);
		}
	}
}
