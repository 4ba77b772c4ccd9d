/*
 * Exercises the ad layer through AdReporter's factory methods, which build interstitials, banners,
 * native and rewarded ads from JSON. Each test checks what the built ads show, which listener
 * callbacks fire and which analytics events get logged. Before every test, init pins the clock,
 * empties the recorded FlurryAgent events and initialises the AdManager singleton with the local
 * config and three parsers. Banner callbacks collect in the shared events list, interstitial
 * impressions in a per-test list from recordingShown, and logged events are read back through
 * logs. Scheduled work is advanced by idling the main looper for simulated seconds.
 */
package app.ads.manager;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;

import ad.interstitial.InterstitialAd;
import ad.interstitial.InterstitialListener;
import ad.interstitial.PriorityAd;
import ads.nativead.NativeAdItem;
import ads.nativead.NativeAdListener;
import ads.reward.RewardAdItem;
import ads.reward.RewardAdListener;
import ads.waterfall.AdSource;
import ads.waterfall.BannerListener;
import ads.waterfall.DualBannerAd;
import ads.waterfall.PriorityBanner;
import app.ads.AdManager;
import app.config.AppConfig;

import com.daldavia.climate.clock.widget.AdConfig;
import com.flurry.android.FlurryAgent;
import com.utility.ad.common.Ad;
import com.utility.ad.facebook.FacebookAdParser;
import com.utility.ad.google.GoogleAdAdParser;
import com.utility.ad.parser.AdParser;
import com.utility.ad.parser.PriorityAdParser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Uses the plain Application class and instruments the ads.waterfall package, so Robolectric loads
 * the banner classes through its instrumenting class loader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "ads.waterfall")
public class AdReporterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * An instance field, so each test starts with an empty record, because JUnit creates a new
     * test instance per test method.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Records each banner callback as its kind plus the ad's label, so a test can compare the
     * whole ordered list of callbacks in one assertion.
     */
    private final BannerListener bannerEvents = new BannerListener() {
        public void onClick(AdSource ad) { events.add("click " + ad.getLabel()); }
        public void onFailure(AdSource ad) { events.add("failure " + ad.getLabel()); }
        public void onSuccess(AdSource ad) { events.add("success " + ad.getLabel()); }
    };

    @Before
    public void init() {
        // A fixed start time makes time-based checks such as banner staleness and retry delays
        // begin from the same moment in every test.
        SystemClock.setCurrentTimeMillis(1_700_000_000_000L);
        // FlurryAgent's events come from a static accessor, so events from earlier tests would
        // otherwise be counted by logs.
        FlurryAgent.getEvents().clear();
        // Registers parsers for the priority, google and facebook types that the JSON in these
        // tests uses.
        AdManager.getInstance().init(app, "ads.example", AdConfig.getLocalConfig(),
                Arrays.<AdParser>asList(new PriorityAdParser(), new GoogleAdAdParser(), new FacebookAdParser()));
    }

    /**
     * Appends the tag of every shown interstitial and ignores the other callbacks, so the list
     * holds impressions in show order.
     */
    private static InterstitialListener recordingShown(final List<String> shown) {
        return new InterstitialListener() {
            public void onAdLoaded(InterstitialAd a) { }
            public void onAdShown(InterstitialAd a, String info, String bid) { shown.add(a.getTag()); }
            public void onAdOpened(InterstitialAd a) { }
            public void onAdClicked(InterstitialAd a) { }
            public void onAdClosed(InterstitialAd a) { }
        };
    }

    private static JSONObject json(String s) throws Exception {
        return new JSONObject(s);
    }

    /** The slot_position of each logged event of that name, in order. */
    private static List<String> logs(String name) {
        // Copies the recorded events before scanning them and collects the id_level parameter of
        // each matching event, in logging order.
        List<String> slots = new ArrayList<>();
        for (FlurryAgent.Event event : new ArrayList<>(FlurryAgent.getEvents())) {
            if (event.name.equals(name)) {
                slots.add(event.params.get("id_level"));
            }
        }
        return slots;
    }

    @Test
    public void localConfigIsBuiltByTypeThroughTheParsers() throws Exception {
        // The interstitial key yields a PriorityAd, and a second lookup returns the same instance,
        // so the ads are cached per key.
        InterstitialAd inter = AdReporter.getInterstitial(AdConfig.KEY_INTERSTITIAL);
        assertTrue(inter instanceof PriorityAd);
        assertSame(inter, AdReporter.getInterstitial(AdConfig.KEY_INTERSTITIAL));
        // A null listener is accepted, and the local config's interstitial is ready right away.
        inter.setListener((InterstitialListener) null);
        assertTrue(inter.isReady());
        assertTrue(AdReporter.getAdView(AdConfig.KEY_WEATHER) instanceof PriorityBanner);
        // Unknown keys are handled differently: getAdView returns null, while getInterstitial
        // throws IllegalArgumentException.
        assertNull(AdReporter.getAdView("unknown"));
        try {
            AdReporter.getInterstitial("unknown");
            fail();
        } catch (IllegalArgumentException expected) {
        }

        // Two _config entries: one of type mediation and one with no type at all, so a lookup for
        // "banner" matches neither and returns null.
        String cfg = "{\"ad\":{\"_config\":[{\"type\":\"mediation\",\"network\":\"admob\"},{\"network\":\"none\"}]}}";
        AdReporter.initWithParsers(app, new AppConfig(app, cfg, "ads.example"), null);
        assertEquals("admob", AdReporter.getConfigByType("mediation").optString("network"));
        assertNull(AdReporter.getConfigByType("banner"));
    }

    @Test
    public void priorityAdShowsFirstAllowedChildAndFailsWhenNoneCan() throws Exception {
        final List<String> shown = new ArrayList<>();
        // A priority group whose children are g (type google) and f (type facebook), in that
        // order.
        PriorityAd ad = (PriorityAd) AdReporter.createInterstitial(json("{\"type\":\"priority\",\"ad\":["
                + "{\"type\":\"google\",\"id\":\"g\"},{\"type\":\"facebook\",\"id\":\"f\"}]}"));
        ad.setListener(recordingShown(shown));
        // show(null) shows g, and show(ADP_GOOGLE) passes over the google child and shows f. After
        // both have shown, ADP_INNER finds no child to show.
        assertTrue(ad.show(null));
        assertTrue(ad.show(Ad.AdType.ADP_GOOGLE));
        assertEquals(Arrays.asList("g", "f"), shown);
        assertFalse(ad.show(Ad.AdType.ADP_INNER));
        assertFalse(ad.isLoaded(Ad.AdType.ADP_INNER));

        // At PROVIDER_LEVEL, showAny succeeds twice and the impressions continue g, f, so the
        // children are shown again in turn.
        ad.setLevel(PriorityAd.PriorityLevel.PROVIDER_LEVEL);
        assertTrue(ad.showAny());
        assertTrue(ad.showAny());
        assertEquals(Arrays.asList("g", "f", "g", "f"), shown);

        PriorityAd googleOnly = (PriorityAd) AdReporter.createInterstitial(
                json("{\"type\":\"priority\",\"ad\":[{\"type\":\"google\",\"id\":\"g\"}]}"));
        // The only child has the very type passed to show, so no child is allowed and show returns
        // false.
        googleOnly.setListener((InterstitialListener) null);
        assertFalse(googleOnly.show(Ad.AdType.ADP_GOOGLE));
    }

    @Test
    public void priorityBannerShowsHighestBidAndFailsWhenAllFail() throws Exception {
        // Listed low bid first (0.5), then high bid (1.0), so the choice below follows the bid and
        // not the list position.
        AdSource low = AdReporter.createAdView(json("{\"type\":\"google\",\"id\":\"low\",\"bid\":0.5}"));
        AdSource high = AdReporter.createAdView(json("{\"type\":\"google\",\"id\":\"high\",\"bid\":1.0}"));
        PriorityBanner banner = new PriorityBanner(Arrays.asList(low, high));
        FrameLayout container = new FrameLayout(app);
        banner.setListener(bannerEvents);
        banner.show(container);
        // Idling lets both children's loads complete before the assertions run.
        ShadowLooper.idleMainLooper();
        // Both successes arrive in list order, yet the group takes the label "high" (1.0 > 0.5)
        // and puts exactly one view into the container.
        assertEquals(Arrays.asList("success low", "success high"), events);
        assertEquals("high", banner.getLabel());
        assertEquals(1, container.getChildCount());
        assertTrue(banner.isReady());

        events.clear();
        AdSource a = AdReporter.createAdView(json("{\"type\":\"google\",\"id\":\"a\"}"));
        AdSource b = AdReporter.createAdView(json("{\"type\":\"google\",\"id\":\"b\"}"));
        PriorityBanner failing = new PriorityBanner(Arrays.asList(a, b));
        failing.setListener(bannerEvents);
        ((BannerListener) a).onFailure(a);
        // Feeding a failure straight into child a's listener reports nothing while b is still
        // pending. Only when b fails too does the group report one failure, under b's label.
        assertTrue(events.isEmpty());
        ((BannerListener) b).onFailure(b);
        assertEquals(Arrays.asList("failure b"), events);
        assertFalse(failing.isReady());

        // Stopped before its child has reported, the child's refresh stops too.
        PriorityBanner stopped = new PriorityBanner(Arrays.asList(AdReporter.createAdView(json("{\"type\":\"google\",\"id\":\"s\"}"))));
        stopped.setListener(bannerEvents);
        stopped.onStop(null);
        // Three hundred simulated seconds cover any scheduled refresh, and s still never reports a
        // success.
        ShadowLooper.idleMainLooper(300, SECONDS);
        assertFalse(events.contains("success s"));
    }

    @Test
    public void timedBannerRefreshesOnlyWhenStaleAndNotPaused() throws Exception {
        // "valid" is 30, and the test expects a refresh only once a result has become stale.
        AdSource banner = AdReporter.createAdView(json("{\"type\":\"google\",\"id\":\"t\",\"valid\":30}"));
        banner.setListener(bannerEvents);
        // Setting the listener and idling the looper produces the first callback.
        ShadowLooper.idleMainLooper();
        assertEquals(1, events.size());
        // The next check (35-45 s later) only consumes the fresh result; the one after refreshes.
        ShadowLooper.idleMainLooper(50, SECONDS);
        assertEquals(1, events.size());
        // The second 50 s step brings the refresh, for two callbacks in all.
        ShadowLooper.idleMainLooper(50, SECONDS);
        assertEquals(2, events.size());
        // While paused, 300 s bring no further callback.
        banner.onPause(null);
        ShadowLooper.idleMainLooper(300, SECONDS);
        assertEquals(2, events.size());
    }

    @Test
    public void priorityGroupKeepsChildrenAndLevelAfterAttach() throws Exception {
        final List<String> shown = new ArrayList<>();
        PriorityAd ad = (PriorityAd) AdReporter.createInterstitial(json("{\"type\":\"priority\",\"ad\":["
                + "{\"type\":\"google\",\"id\":\"g\"},{\"type\":\"facebook\",\"id\":\"f\"}]}"));
        // The level and listener are set before attach, and the assertions show that attaching to
        // an activity keeps both the children and PROVIDER_LEVEL.
        ad.setLevel(PriorityAd.PriorityLevel.PROVIDER_LEVEL);
        ad.setListener(recordingShown(shown));
        ad.attach(Robolectric.buildActivity(Activity.class).get());
        // Two show(null) calls give g then f, the same rotation as showAny above.
        assertTrue(ad.isLoaded(null));
        assertTrue(ad.show(null));
        assertTrue(ad.show(null));
        assertEquals(Arrays.asList("g", "f"), shown);
    }

    @Test
    public void dualBannerReloadsTheSelectedAdAndTearsDownOnAnotherShow() throws Exception {
        // The "_orient" flag makes createAdView return a DualBannerAd, as the next line asserts.
        AdSource banner = AdReporter.createAdView(json("{\"type\":\"google\",\"id\":\"d\",\"_orient\":true}"));
        assertTrue(banner instanceof DualBannerAd);
        banner.setListener(bannerEvents);
        ShadowLooper.idleMainLooper();
        FrameLayout first = new FrameLayout(app);
        FrameLayout second = new FrameLayout(app);
        // Showing into a second container moves the ad: first ends empty, second holds one child,
        // and only one success is reported.
        banner.show(first);
        banner.show(second);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("success d"), events);
        assertEquals(0, first.getChildCount());
        assertEquals(1, second.getChildCount());
        // Each doLoad reloads the selected ad, so two calls plus idling add two callbacks, for 3
        // in all.
        banner.doLoad();
        banner.doLoad();
        ShadowLooper.idleMainLooper();
        assertEquals(3, events.size());
    }

    @Test
    public void nativeAndRewardedAdsAreBuiltLoadedAndFailWithTheirLogs() throws Exception {
        // The activity passed to onCreate, which starts the native and rewarded loads.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        NativeAdItem natives = AdReporter.createNativeAd(json("{\"type\":\"priority\",\"ad\":["
                + "{\"type\":\"google\",\"id\":\"n1\"},{\"type\":\"facebook\",\"id\":\"n2\"}]}"));
        natives.onCreate(activity);
        ShadowLooper.idleMainLooper();
        // The description reports the child count, here 2.
        assertEquals("Priority Native Ad, count: 2", natives.getDescription());
        // On create, both children load and log success in child order.
        assertEquals(Arrays.asList("n1_0", "n2_0"), logs("NativeAdSuccess"));
        assertTrue(logs("NativeAdClick").isEmpty());
        NativeAdItem nativeAd = AdReporter.createNativeAd(json("{\"type\":\"google\",\"id\":\"n\"}"));
        ((NativeAdListener) nativeAd).onAdFailed(nativeAd, "3");
        // The failure is passed straight to the ad's own listener and logged once, under n_0.
        assertEquals(Arrays.asList("n_0"), logs("NativeAdFailed"));
        // In front, the retry 30 s later loads again.
        ShadowLooper.idleMainLooper(31, SECONDS);
        // The 30 s retry after that failure logs a success for n after the two earlier ones.
        assertEquals(Arrays.asList("n1_0", "n2_0", "n_0"), logs("NativeAdSuccess"));

        RewardAdItem rewarded = AdReporter.createRewardedAd(json("{\"type\":\"priority\",\"ad\":["
                + "{\"type\":\"google\",\"id\":\"r1\"},{\"type\":\"facebook\",\"id\":\"r2\"}]}"));
        rewarded.onCreate(activity);
        rewarded.load();
        // Runs queued main-looper tasks one at a time, so a load that queued another load would
        // still leave work behind.
        for (int i = 0; i < 4; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // One load each, not an endless reload.
        assertTrue(Shadows.shadowOf(Looper.getMainLooper()).isIdle());
        // The two children log success as r1_0 and r2_1.
        assertEquals(Arrays.asList("r1_0", "r2_1"), logs("RewardedAdSuccess"));
        RewardAdItem rewardedAd = AdReporter.createRewardedAd(json("{\"type\":\"google\",\"id\":\"r\"}"));
        ((RewardAdListener) rewardedAd).onAdFailed(rewardedAd, "3", "no fill");
        // The failure is logged once, and no impression is logged before a reward.
        assertEquals(Arrays.asList("r_0"), logs("RewardedAdFailed"));
        assertTrue(logs("RewardedAdImpression").isEmpty());
        // 31 s covers the 30 s retry, whose success is appended.
        ShadowLooper.idleMainLooper(31, SECONDS);
        assertEquals(Arrays.asList("r1_0", "r2_1", "r_0"), logs("RewardedAdSuccess"));
        ((RewardAdListener) rewardedAd).onAdRewarded(rewardedAd);
        // The reward callback logs one impression under r_0 and adds no second failure.
        assertEquals(Arrays.asList("r_0"), logs("RewardedAdImpression"));
        assertEquals(1, logs("RewardedAdFailed").size());
    }
}
