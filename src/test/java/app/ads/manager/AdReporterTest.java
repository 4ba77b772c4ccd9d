package app.ads.manager;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import android.app.Application;
import android.os.SystemClock;
import android.widget.FrameLayout;

import ad.interstitial.InterstitialAd;
import ad.interstitial.InterstitialListener;
import ad.interstitial.PriorityAd;
import ads.waterfall.AdSource;
import ads.waterfall.BannerListener;
import ads.waterfall.PriorityBanner;
import app.ads.AdManager;
import app.config.AppConfig;

import com.daldavia.climate.clock.widget.AdConfig;
import com.utility.ad.common.Ad;
import com.utility.ad.facebook.FacebookAdParser;
import com.utility.ad.google.GoogleAdAdParser;
import com.utility.ad.parser.AdParser;
import com.utility.ad.parser.PriorityAdParser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "ads.waterfall")
public class AdReporterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    private final BannerListener bannerEvents = new BannerListener() {
        public void onClick(AdSource ad) { events.add("click " + ad.getLabel()); }
        public void onFailure(AdSource ad) { events.add("failure " + ad.getLabel()); }
        public void onSuccess(AdSource ad) { events.add("success " + ad.getLabel()); }
    };

    @Before
    public void init() {
        SystemClock.setCurrentTimeMillis(1_700_000_000_000L);
        AdManager.getInstance().init(app, "ads.example", AdConfig.getLocalConfig(),
                Arrays.<AdParser>asList(new PriorityAdParser(), new GoogleAdAdParser(), new FacebookAdParser()));
    }

    private static JSONObject json(String s) throws Exception {
        return new JSONObject(s);
    }

    @Test
    public void localConfigIsBuiltByTypeThroughTheParsers() throws Exception {
        InterstitialAd inter = AdReporter.getInterstitial(AdConfig.KEY_INTERSTITIAL);
        assertTrue(inter instanceof PriorityAd);
        assertSame(inter, AdReporter.getInterstitial(AdConfig.KEY_INTERSTITIAL));
        inter.setListener((InterstitialListener) null);
        assertTrue(inter.isReady());
        assertTrue(AdReporter.getAdView(AdConfig.KEY_WEATHER) instanceof PriorityBanner);
        assertNull(AdReporter.getAdView("unknown"));
        try {
            AdReporter.getInterstitial("unknown");
            fail();
        } catch (IllegalArgumentException expected) {
        }

        String cfg = "{\"ad\":{\"_config\":[{\"type\":\"mediation\",\"network\":\"admob\"},{\"network\":\"none\"}]}}";
        AdReporter.initWithParsers(app, new AppConfig(app, cfg, "ads.example"), null);
        assertEquals("admob", AdReporter.getConfigByType("mediation").optString("network"));
        assertNull(AdReporter.getConfigByType("banner"));
    }

    @Test
    public void priorityAdShowsFirstAllowedChildAndFailsWhenNoneCan() throws Exception {
        final List<String> shown = new ArrayList<>();
        PriorityAd ad = (PriorityAd) AdReporter.createInterstitial(json("{\"type\":\"priority\",\"ad\":["
                + "{\"type\":\"google\",\"id\":\"g\"},{\"type\":\"facebook\",\"id\":\"f\"}]}"));
        ad.setListener(new InterstitialListener() {
            public void onAdLoaded(InterstitialAd a) { }
            public void onAdShown(InterstitialAd a, String info, String bid) { shown.add(a.getTag()); }
            public void onAdOpened(InterstitialAd a) { }
            public void onAdClicked(InterstitialAd a) { }
            public void onAdClosed(InterstitialAd a) { }
        });
        assertTrue(ad.show(null));
        assertTrue(ad.show(Ad.AdType.ADP_GOOGLE));
        assertEquals(Arrays.asList("g", "f"), shown);
        assertFalse(ad.show(Ad.AdType.ADP_INNER));
        assertFalse(ad.isLoaded(Ad.AdType.ADP_INNER));

        ad.setLevel(PriorityAd.PriorityLevel.PROVIDER_LEVEL);
        assertTrue(ad.showAny());
        assertTrue(ad.showAny());
        assertEquals(Arrays.asList("g", "f", "g", "f"), shown);

        PriorityAd googleOnly = (PriorityAd) AdReporter.createInterstitial(
                json("{\"type\":\"priority\",\"ad\":[{\"type\":\"google\",\"id\":\"g\"}]}"));
        googleOnly.setListener((InterstitialListener) null);
        assertFalse(googleOnly.show(Ad.AdType.ADP_GOOGLE));
    }

    @Test
    public void priorityBannerShowsHighestBidAndFailsWhenAllFail() throws Exception {
        AdSource low = AdReporter.createAdView(json("{\"type\":\"google\",\"id\":\"low\",\"bid\":0.5}"));
        AdSource high = AdReporter.createAdView(json("{\"type\":\"google\",\"id\":\"high\",\"bid\":1.0}"));
        PriorityBanner banner = new PriorityBanner(Arrays.asList(low, high));
        FrameLayout container = new FrameLayout(app);
        banner.setListener(bannerEvents);
        banner.show(container);
        ShadowLooper.idleMainLooper();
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
        assertTrue(events.isEmpty());
        ((BannerListener) b).onFailure(b);
        assertEquals(Arrays.asList("failure b"), events);
        assertFalse(failing.isReady());
    }

    @Test
    public void timedBannerRefreshesOnlyWhenStaleAndNotPaused() throws Exception {
        AdSource banner = AdReporter.createAdView(json("{\"type\":\"google\",\"id\":\"t\",\"valid\":30}"));
        banner.setListener(bannerEvents);
        ShadowLooper.idleMainLooper();
        assertEquals(1, events.size());
        // The next check (35-45 s later) only consumes the fresh result; the one after refreshes.
        ShadowLooper.idleMainLooper(50, SECONDS);
        assertEquals(1, events.size());
        ShadowLooper.idleMainLooper(50, SECONDS);
        assertEquals(2, events.size());
        banner.onPause(null);
        ShadowLooper.idleMainLooper(300, SECONDS);
        assertEquals(2, events.size());
    }
}
