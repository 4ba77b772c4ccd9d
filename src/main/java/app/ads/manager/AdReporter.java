/*
 * Static hub that builds, caches and drives ads from a JSON configuration. init or initWithParsers
 * must run first: it records the application context, registers an ActivityTracker, keeps the
 * parsers that report themselves satisfied, and loads the per-type and per-key config. The get
 * methods look a key up in the group config and then in the raw ad config, ask each parser in turn
 * until one builds an ad, and cache it by key. The lifecycle methods forward activity events to
 * the parsers and cached ads, and onDestroy empties the caches. updateNetworkState starts a
 * delayed host probe that can reload cached ads on the UI thread.
 */
package app.ads.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import app.ads.Logger;
import app.ads.AdManager;
import app.config.AppConfig;
import ads.waterfall.AdSource;
import ads.waterfall.DualBannerAd;
import ad.interstitial.InterstitialAd;
import ad.interstitial.OrientationAd;
import ads.nativead.NativeAdItem;
import ads.reward.RewardAdItem;

import com.utility.ad.common.AdSettings;
import com.utility.ad.common.ConnectivityReceiver;
import com.utility.ad.parser.AdParser;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdReporter {
	/**
	 * Selects the mediation mode read from the "mediation" type config; only MDN_MAX changes
	 * behaviour here, through isMaxMediation.
	 */
	private enum MediationNetwork {
		MDN_MAX,
		MDN_ADMOB,
		MDN_IN_HOUSE
	}
	public  static int adLoadCount = 0;
	public  static int adShowCount = 0;
	public  static int adClickCount = 0;
	public static final int TYPE_INTERSTITIAL = 1;
	private static int minCount = 1;
	private static int maxCount = Integer.MAX_VALUE;
	private static boolean testMode = false;
	private static AdSettings adSettings = null;
	/**
	 * Set by the probe thread after the first probe, so only later probes can trigger a reload.
	 */
	private static boolean networkChecked = false;
	/**
	 * Starts as MDN_MAX, so isMaxMediation is true until a config says otherwise, and onDestroy
	 * resets it to this value.
	 */
	private static MediationNetwork mediationNetwork = MediationNetwork.MDN_MAX;
	private static AdCallback fallbackCallback = null;
	private static boolean admobInitialized = false;

	/**
	 * Set once by the first onCreate and not cleared by onDestroy.
	 */
	private static boolean parsersCreated;
	private static List<AdParser> parsers;
	@SuppressLint("StaticFieldLeak")
	private static Context appContext;
	@SuppressLint("StaticFieldLeak")
	private static ActivityTracker activityTracker;
	@SuppressLint("StaticFieldLeak")
	private static ConnectivityReceiver connectivityReceiver;
	private static JSONObject adConfig;
	private static JSONObject groupConfig;
	private static HashMap<String, AdSource> adViews;
	private static HashMap<String, InterstitialAd> interstitialAds;
	private static HashMap<String, NativeAdItem> nativeAds;
	private static RewardAdItem rewardedAd;
	/**
	 * Maps each "type" value from the "_config" array to its entry; rebuilt by every loadConfig.
	 */
	private static HashMap<String, JSONObject> configByType;
	public static ArrayList<String> adKeys = new ArrayList<>();

	/**
	 * Asks each parser in list order, and the first non-null result wins, so the order of the
	 * parser list sets priority. Returns null when no parser accepts the config.
	 */
	public static synchronized AdSource createAdView(JSONObject config) {
		ensureInitialized();
		for (AdParser parser : parsers) {
			AdSource adSource = parser.parseAdView(config);
			if (adSource != null) {
				// With "_orient" the same config is parsed twice to get two separate instances,
				// and the wrapper gets the current orientation, so it starts with the right one.
				if (config.optBoolean("_orient")) {
					AdSource anotherAdSource = parser.parseAdView(config);
					int orientation = appContext.getResources().getConfiguration().orientation;
					return new DualBannerAd(orientation, adSource, anotherAdSource);
				} else {
					return adSource;
				}
			}
		}
		Logger.logDebug("Unknow Adview define: " + config);
		return null;
	}

	public static synchronized JSONObject getConfigByType(String type) {
		return configByType.get(type);
	}

	private static JSONObject getAdConfigObject(String key) {
		JSONObject jo = null;
		try {
			jo = adConfig.getJSONObject(key);
		} catch (JSONException ignored) {
		}
		return jo;
	}

	/**
	 * An unrecognised "network" value keeps the previous mediation setting. Parsers get onCreate
	 * once per process, but cached ad views get it for every activity. The connectivity receiver
	 * is registered on the application until onDestroy unregisters it.
	 */
	public static void onCreate(Activity activity) {
		// Maps "max", "admob" and "inhouse" to their modes; with no "mediation" entry the mode
		// stays as it was.
		JSONObject config = getConfigByType("mediation");
		if (config != null) {
			String network = config.optString("network");
			if (network.equals("max")) {
				mediationNetwork = MediationNetwork.MDN_MAX;
			} else if (network.equals("admob")) {
				mediationNetwork = MediationNetwork.MDN_ADMOB;
			} else if (network.equals("inhouse")) {
				mediationNetwork = MediationNetwork.MDN_IN_HOUSE;
			}
		}
		if (!parsersCreated) {
			parsersCreated = true;
			for (AdParser parser : parsers) {
				parser.onCreate(activity);
			}
		}
		for (AdSource adSource : adViews.values()) {
			adSource.onCreate(activity);
		}

		// Registration happens only while the field is null, so later activities do not add a
		// second receiver.
		if (connectivityReceiver == null) {
			connectivityReceiver = new ConnectivityReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			activity.getApplication().registerReceiver(connectivityReceiver, intentFilter);
		}
	}

	/**
	 * Calling init again first unregisters the previous tracker, so two trackers never both
	 * receive callbacks.
	 */
	public static synchronized void init(Context context, AppConfig config) {
		if (activityTracker != null && appContext instanceof Application) {
			((Application) appContext).unregisterActivityLifecycleCallbacks(activityTracker);
		}
		appContext = context.getApplicationContext();
		activityTracker = new ActivityTracker(context);
		if (appContext instanceof Application) {
			((Application) appContext).registerActivityLifecycleCallbacks(activityTracker);
		}
		// Classes are loaded by name, so only modules present in the build are used, and this
		// order is the order in which createAdView and the other create methods consult them.
		String[] parserList = new String[] {
				"com.utility.ad.parser.PriorityAdParser",
				"com.utility.ad.adclony.AdClonyAdParser",
				"com.utility.ad.fyber.FyberAdParser",
				"com.utility.ad.inmobi.InmobiAdParser",
				"com.utility.ad.applovin.MaxMediationAdParser",
				"com.utility.ad.chartboost.ChartboostAdParser",
				"com.utility.ad.google.GoogleAdAdParser",
				"com.utility.ad.googlenative.GoogleNativeAdParser",
				"com.utility.ad.mopub.MopubAdParser",
				"com.utility.ad.smaato.SmaatoAdParser",
				"com.utility.ad.tiktok.TikTokAdParser",
				"com.utility.ad.unity.UnityAdParser",
				"com.utility.ad.vungle.VungleAdParser",
		};
		parsers = new ArrayList<>();
		for (String name : parserList) {
			try {
				Class<?> parserClass = Class.forName(name);
				Constructor<?> constructor = parserClass.getDeclaredConstructor();
				Object object = constructor.newInstance();
				if (object instanceof AdParser) {
					AdParser parser = (AdParser)object;
					// A parser that loads but reports itself unsatisfied is skipped, and its
					// status is logged.
					if (parser.isSatisfied()) {
						parsers.add(parser);
					} else {
						Logger.logDebug(String.format("failed to load parser %s, status: %s", name, parser.getStatus()));
					}
				}
			} catch (ClassNotFoundException ignored) {
				// parser module is not bundled
			} catch (NoSuchMethodException ignored) {
				Logger.logDebug(String.format("failed to load parser %s, can't find method isSatisfied() or constructor", name));
			} catch (IllegalAccessException | InstantiationException ignored) {
				Logger.logDebug(String.format("failed to load parser %s, can't execute constructor", name));
			} catch (InvocationTargetException ignored) {
				Logger.logDebug(String.format("failed to load parser %s, can't execute isSatisfied()", name));
			}
		}
		// initState replaces every cache with an empty map, so ads built before a re-init are
		// dropped without any onDestroy.
		initState(config);
	}

	/**
	 * Same setup as init, but takes the given parser instances, in the given order, instead of
	 * loading them by name; a null or empty list leaves no parsers, so every create call returns
	 * null.
	 */
	public static synchronized void initWithParsers(Context context, AppConfig config, List<AdParser> parsers) {
		if (activityTracker != null && appContext instanceof Application) {
			((Application) appContext).unregisterActivityLifecycleCallbacks(activityTracker);
		}
		appContext = context.getApplicationContext();
		activityTracker = new ActivityTracker(context);
		if (appContext instanceof Application) {
			((Application) appContext).registerActivityLifecycleCallbacks(activityTracker);
		}

		AdReporter.parsers = new ArrayList<>();
		if (parsers != null && !parsers.isEmpty()) {
			for (AdParser parser : parsers) {
				if (parser.isSatisfied()) {
					AdReporter.parsers.add(parser);
				} else {
					Logger.logDebug(
						String.format("failed to load parser %s, status: %s", parser.getClass().getName(), parser.getStatus())
					);
				}
			}
		}
		initState(config);
	}

	/**
	 * Requires configByType to exist, so it only runs after initState has created the maps.
	 */
	private static synchronized void loadConfig(AppConfig config) {
		AdReporter.adConfig = config.getRawObject("ad");
		AdReporter.groupConfig = config.getConfigObject("ad");
		configByType.clear();
		// The group config's "_config" array takes precedence; the raw ad config's array is used
		// only when the group config or its array is absent.
		JSONArray array = AdReporter.groupConfig == null ? null : AdReporter.groupConfig.optJSONArray("_config");
		if (array == null) {
			array = AdReporter.adConfig.optJSONArray("_config");
		}
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject typeConfig = array.optJSONObject(i);
				if (typeConfig != null) {
					// Entries with a missing or empty "type" are dropped; if two entries share a
					// type, the later one replaces the earlier.
					String type = typeConfig.optString("type", "");
					if (type != null && !type.isEmpty()) {
						configByType.put(type, typeConfig);
					}
				}
			}
		}
		// A non-empty "group" value is reported as the banner experiment.
		if (AdReporter.groupConfig != null) {
			String group = AdReporter.groupConfig.optString("group", "");
			if (!group.equals("")) {
				Logger.logBannerExperiment(group);
			}
		}
	}

	static void refresh() {
		refreshAll();
	}

	/**
	 * The probe runs off the calling thread because host resolution blocks; its refresh is posted
	 * back to the current activity's UI thread, since ad loading there touches views.
	 */
	private static void probeNetworkAsync(boolean connectedWifi, boolean connectedMobile) {
		new Thread() {
			@Override
			public void run() {
				try {
					// Waits a second before probing, giving a just-changed network time to settle.
					Thread.sleep(1000);
					int flags = probeHosts();
					Logger.logNetworkStatus(connectedWifi, connectedMobile, flags);
					// the first check only records the state, later ones reload the ads
					if (!networkChecked) {
						networkChecked = true;
						return;
					}
					// A reload needs a connected transport, at least one resolved host and a live
					// activity; with no tracked activity the probe result is only logged.
					if ((connectedWifi || connectedMobile) && flags > 0 && AdReporter.getCurrentActivity() != null) {
						AdReporter.getCurrentActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								refresh();
							}
						});
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Works like createAdView but for interstitials: the first parser to accept wins, and
	 * "_orient" wraps two parsed instances in an OrientationAd.
	 */
	public static synchronized InterstitialAd createInterstitial(JSONObject config) {
		ensureInitialized();
		for (AdParser parser : parsers) {
			InterstitialAd ad = parser.parseInterstitialAd(config);
			if (ad != null) {
				if (config.optBoolean("_orient")) {
					InterstitialAd anotherAd = parser.parseInterstitialAd(config);
					int orientation = appContext.getResources().getConfiguration().orientation;
					return new OrientationAd(orientation, ad, anotherAd);
				} else {
					return ad;
				}
			}
		}
		Logger.logDebug("Unknow Interstitial define: " + config);
		return null;
	}

	/**
	 * Returns null both when there is no group config and when the key is missing or not an
	 * object.
	 */
	private static JSONObject getGroupConfigObject(String key) {
		if (AdReporter.groupConfig == null) {
			return null;
		}
		JSONObject jo = null;
		try {
			jo = AdReporter.groupConfig.getJSONObject(key);
		} catch (JSONException ignored) {
		}
		return jo;
	}

	/**
	 * Forwards destroy to parsers and every cached ad, then empties the caches, so the next get
	 * call builds a fresh ad.
	 */
	public static void onDestroy(Activity activity) {
		for (AdParser parser : parsers) {
			parser.onDestroy(activity);
		}
		for (AdSource adSource : adViews.values()) {
			adSource.onDestroy(activity);
		}
		for (InterstitialAd interstitialAd : interstitialAds.values()) {
			interstitialAd.onDestroy(activity);
		}
		if (rewardedAd != null) {
			rewardedAd.onDestroy(activity);
		}
		for (NativeAdItem nativeAd : nativeAds.values()) {
			nativeAd.onDestroy(activity);
		}
		adViews.clear();
		interstitialAds.clear();
		rewardedAd = null;
		nativeAds.clear();
		fallbackCallback = null;
		// Resetting the mediation mode means the next onCreate must read the "mediation" config
		// again.
		mediationNetwork = MediationNetwork.MDN_MAX;
		// If the receiver was never registered the call throws; the exception is logged and the
		// field keeps its value.
		try {
			activity.getApplication().unregisterReceiver(connectivityReceiver);
			connectivityReceiver = null;
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			Log.e("ADUNION", sw.toString());
		}
	}

	/**
	 * Maps must be created before loadConfig, which clears configByType.
	 */
	private static void initState(AppConfig config) {
		adViews = new HashMap<>();
		interstitialAds = new HashMap<>();
		nativeAds = new HashMap<>();
		configByType = new HashMap<>();
		loadConfig(config);
		if (AdManager.getInstance().isDebug()) {
			StringBuilder sb = new StringBuilder("Inner AdManager in ConfigUtility Library\n");
			sb.append("VERSION: ").append("1.2.51").append('\n');
			for (AdParser parser : parsers) {
				sb.append(parser.getStatus()).append('\n');
			}
			Logger.logDebug(sb.toString());
		}
	}

	/**
	 * Tries the parsers in order and returns the first rewarded ad built; nothing here caches it
	 * in rewardedAd.
	 */
	public static synchronized RewardAdItem createRewardedAd(JSONObject config) {
		ensureInitialized();
		for (AdParser parser : parsers) {
			RewardAdItem ad = parser.parseRewardedAd(config);
			if (ad != null) {
				return ad;
			}
		}
		Logger.logDebug("Unknown Rewarded Ad define: " + config);
		return null;
	}

	/**
	 * A hit returns the cached instance; a miss builds from the group config first and, if that
	 * yields nothing, from the raw ad config. Failures are not cached, so the next call tries
	 * again.
	 */
	public static synchronized AdSource getAdView(String key) {
		ensureInitialized();
		if (adViews.containsKey(key)) {
			return adViews.get(key);
		} else {
			Logger.logDebug("create adview: " + key);
			AdSource ad = null;
			JSONObject config = getGroupConfigObject(key);
			if (config != null) {
				ad = AdReporter.createAdView(config);
			}
			if (ad == null) {
				ad = AdReporter.createAdView(getAdConfigObject(key));
			}
			if (ad != null) {
				adViews.put(key, ad);
			}
			return ad;
		}
	}

	/**
	 * Interstitials get pause instead of onPause; every cached kind is notified.
	 */
	public static void onPause(Activity activity) {
		for (AdParser parser : parsers) {
			parser.onPause(activity);
		}
		for (AdSource adSource : adViews.values()) {
			adSource.onPause(activity);
		}
		for (InterstitialAd interstitialAd : interstitialAds.values()) {
			interstitialAd.pause(activity);
		}
		if (rewardedAd != null) {
			rewardedAd.onPause(activity);
		}
		for (NativeAdItem nativeAd : nativeAds.values()) {
			nativeAd.onPause(activity);
		}
	}

	/**
	 * Once any ad is cached the new config is ignored, so existing ads and configByType stay
	 * consistent with each other.
	 */
	public static void reloadConfig(AppConfig config) {
		if (adViews.size() != 0 || interstitialAds.size() != 0 || nativeAds.size() != 0 || rewardedAd != null) {
			Logger.logDebug("Config in AdManager not updated, because Ads created before config download successful");
			return;
		}
		loadConfig(config);
	}

	/**
	 * Unlike getAdView, a key that cannot be built from the group config and is absent from the
	 * raw config throws IllegalArgumentException rather than returning null.
	 */
	public static synchronized InterstitialAd getInterstitial(String key) {
		ensureInitialized();
		if (interstitialAds.containsKey(key)) {
			return interstitialAds.get(key);
		} else {
			Logger.logDebug("create interad: " + key);
			InterstitialAd ad = null;
			JSONObject config = getGroupConfigObject(key);
			if (config != null) {
				ad = createInterstitial(config);
			}
			// Reached both when the group config lacks the key and when no parser accepted its
			// entry.
			if (ad == null) {
				config = getAdConfigObject(key);
				if (config == null) {
					throw new IllegalArgumentException("Illegal key: " + key);
				} else {
					ad = createInterstitial(config);
				}
			}
			if (ad != null) {
				interstitialAds.put(key, ad);
			}
			return ad;
		}
	}

	/**
	 * Same first-match parser search as createRewardedAd; native ads are not cached here.
	 */
	public static synchronized NativeAdItem createNativeAd(JSONObject config) {
		ensureInitialized();
		for (AdParser parser : parsers) {
			NativeAdItem ad = parser.parseNativeAd(config);
			if (ad != null) {
				return ad;
			}
		}
		Logger.logDebug("Unknown Native Ad define: " + config);
		return null;
	}

	/**
	 * Reads whether Wi-Fi and mobile data are connected, then always starts the probe, even when
	 * neither is connected.
	 */
	@SuppressWarnings("deprecation")
	public static void updateNetworkState() {
		Boolean connectedWifi = false;
		Boolean connectedMobile = false;
		ConnectivityManager connManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager == null) {
			return;
		}
		// Before Lollipop the per-type queries are used; later versions enumerate every network
		// and read its transports.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			connectedWifi = networkInfo != null && networkInfo.isConnected();
			networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			connectedMobile = networkInfo != null && networkInfo.isConnected();
			probeNetworkAsync(connectedWifi, connectedMobile);
		} else {
			Network[] networks = connManager.getAllNetworks();
			for (int i = 0; i < networks.length; ++i) {
				NetworkInfo networkInfo = connManager.getNetworkInfo(networks[i]);
				NetworkCapabilities capabilities = connManager.getNetworkCapabilities(networks[i]);
				if (networkInfo != null && networkInfo.isConnected() && capabilities != null) {
					// VPN networks are skipped, so a VPN does not mark the device as connected;
					// the underlying network is still checked on its own.
					if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
						continue;
					}
					if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
						connectedWifi = true;
					}
					// Not an else branch: a network with both transports sets both flags.
					if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
						connectedMobile = true;
					}
				}
			}
			probeNetworkAsync(connectedWifi, connectedMobile);
		}
	}

	/**
	 * Mirror of onPause, with interstitials getting resume.
	 */
	public static void onResume(Activity activity) {
		for (AdParser parser : parsers) {
			parser.onResume(activity);
		}
		for (AdSource adSource : adViews.values()) {
			adSource.onResume(activity);
		}
		for (InterstitialAd interstitialAd : interstitialAds.values()) {
			interstitialAd.resume(activity);
		}
		if (rewardedAd != null) {
			rewardedAd.onResume(activity);
		}
		for (NativeAdItem nativeAd : nativeAds.values()) {
			nativeAd.onResume(activity);
		}
	}

	/**
	 * Create and get methods call this first; the lifecycle methods do not, yet they also need
	 * init because it creates the parser list and the caches.
	 */
	private static void ensureInitialized() {
		if (appContext == null) {
			throw new NullPointerException("AdManager must init first");
		}
	}

	/**
	 * Only parsers and banner views are notified, and banner views get onRestart.
	 */
	public static void onStart(Activity activity) {
		for (AdParser parser : parsers) {
			parser.onStart(activity);
		}
		for (AdSource adSource : adViews.values()) {
			adSource.onRestart(activity);
		}
	}

	// Resolves known hosts; every host that resolves sets one bit of the result.
	private static int probeHosts() {
		// Each host uses its own bit, so the result reads as a mask: if only the first two
		// resolve, the result is 1 | 2 = 3; if none do, it is 0, which blocks the reload.
		int flags = 0;
		try {
			InetAddress address = InetAddress.getByName("google.com");
			if(!address.equals("")){
				flags |= 1;
			}
		} catch (Exception e) {
		}
		try {
			InetAddress address = InetAddress.getByName("googleads.g.doubleclick.net");
			if(!address.equals("")){
				flags |= 2;
			}
		} catch (Exception e) {
			Logger.logDebug(e.toString());
		}
		try {
			InetAddress address = InetAddress.getByName("ms.applovin.com");
			if(!address.equals("")){
				flags |= 4;
			}
		} catch (Exception e) {
			Logger.logDebug(e.toString());
		}
		try {
			InetAddress address = InetAddress.getByName("ms4.applovin.com");
			if(!address.equals("")){
				flags |= 8;
			}
		} catch (Exception e) {
			Logger.logDebug(e.toString());
		}
		return flags;
	}

	/**
	 * Like onStart, only parsers and banner views see the stop.
	 */
	public static void onStop(Activity activity) {
		for (AdParser parser : parsers) {
			parser.onStop(activity);
		}
		for (AdSource adSource : adViews.values()) {
			adSource.onStop(activity);
		}
	}

	/**
	 * Native ads are not reloaded here.
	 */
	private static void refreshAll() {
		for (AdSource adSource : adViews.values()) {
			adSource.doLoad();
		}
		for (InterstitialAd interstitialAd : interstitialAds.values()) {
			interstitialAd.load();
		}
		if (rewardedAd != null) {
			rewardedAd.load();
		}
	}

	/**
	 * Under MAX mediation the callback is withheld and null is returned.
	 */
	public static AdCallback getFallbackCallback() {
		if (isMaxMediation()) {
			return null;
		}
		return fallbackCallback;
	}

	public static synchronized Context getAppContext() {
		ensureInitialized();
		return appContext;
	}

	/**
	 * Returns null before init, and also when the tracker holds no live activity.
	 */
	public static Activity getCurrentActivity() {
		if (activityTracker == null) return null;
		return activityTracker.getCurrentActivity();
	}

	public static AdSettings getAdSettings() {
		return adSettings;
	}

	public static int getMaxCount() {
		return maxCount;
	}

	public static int getMinCount() {
		return minCount;
	}

	public static boolean isTestMode() {
		return testMode;
	}

	public static boolean isAdmobInitialized() {
		return admobInitialized;
	}

	/**
	 * True by default, since the mode starts at MDN_MAX.
	 */
	public static boolean isMaxMediation() {
		return mediationNetwork == MediationNetwork.MDN_MAX;
	}

	/**
	 * One-way flag; nothing here clears it.
	 */
	public static void markAdmobInitialized() {
		admobInitialized = true;
		Logger.logDebug("Admob Initialize Finished");
	}
}
