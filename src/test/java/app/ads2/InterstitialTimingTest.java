/*
 * Tests interstitial timing under a fixed clock: the retry schedule of RetryInterstitialAd, the
 * restart of a pending load, CooldownTimer's expiry and the gap between shows of
 * TimedInterstitialAd. SlowAd counts doLoad calls and never reads as loaded, so a test calls
 * onAdLoaded itself and then checks how many loads have been started. Time moves through
 * SystemClock and by idling the main looper.
 */
package app.ads2;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;

import ad.interstitial.RetryInterstitialAd;
import app.ads.AdManager;
import app.timing.CooldownTimer;

import com.daldavia.climate.clock.widget.AdConfig;
import com.utility.ad.facebook.FacebookAdParser;
import com.utility.ad.google.GoogleAdAdParser;
import com.utility.ad.parser.AdParser;
import com.utility.ad.parser.PriorityAdParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = {"ad.interstitial", "app.timing"})
public class InterstitialTimingTest {

    /** A network ad whose load never completes by itself: the test answers for the network. */
    static class SlowAd extends RetryInterstitialAd {
        /**
         * Number of doLoad calls, the only thing these tests observe about loading.
         */
        int loads;

        @Override protected void doLoad() { loads++; }
        /**
         * Always reports not loaded, so isReady stays false however often onAdLoaded is called.
         */
        @Override protected boolean checkLoaded() { return false; }
        @Override public boolean showAny() { return false; }
        @Override public String describe() { return "slow"; }
        @Override public String getTag() { return "slow"; }
        @Override public AdType getType() { return AdType.ADP_GOOGLE; }
    }

    @Before
    public void setUp() {
        SystemClock.setCurrentTimeMillis(1_700_000_000_000L);
    }

    @Test
    public void retriesEvery30sOnlyWhileInFrontAndAtMostThreeTimes() {
        // While paused, 60 s bring no load beyond the first.
        SlowAd ad = new SlowAd();
        ad.setListener(null);
        ad.onAdLoaded(ad);
        ad.pause(null);
        ShadowLooper.idleMainLooper(60, SECONDS);
        assertEquals(1, ad.loads);

        ad.resume(null);
        // Once resumed, each 30 s step starts exactly one more load, up to 4 loads in all, which
        // is three retries.
        for (int retry = 2; retry <= 4; retry++) {
            ShadowLooper.idleMainLooper(30, SECONDS);
            assertEquals(retry, ad.loads);
            ad.onAdLoaded(ad);
        }
        // With the retries used up, 60 s more bring no load.
        ShadowLooper.idleMainLooper(60, SECONDS);
        assertEquals(4, ad.loads);
        // Once retries are used up, asking again starts a fresh load.
        assertFalse(ad.isReady());
        // Asking for readiness starts a fifth load, while isReady itself still reports false.
        assertEquals(5, ad.loads);
    }

    @Test
    public void pendingLoadRestartsOnlyAfterTwoMinutes() {
        SlowAd ad = new SlowAd();
        ad.setListener(null);
        ad.onAdLoaded(ad);
        // 100 s after the load began is not enough to restart it.
        ad.pause(null); // paused, the retry timer only waits
        ShadowLooper.idleMainLooper(100, SECONDS);
        assertFalse(ad.isReady());
        assertEquals(1, ad.loads);
        // 21 s more makes 121 s, past two minutes, so the next isReady restarts the load and the
        // count becomes 2.
        ShadowLooper.idleMainLooper(21, SECONDS);
        assertFalse(ad.isReady());
        assertEquals(2, ad.loads);
    }

    @Test
    public void cooldownExpiresOnlyAfterMoreThanItsLimit() {
        // The limit is 1000 ms. A timer that has never recorded a time reads as expired.
        CooldownTimer timer = new CooldownTimer(1000);
        assertTrue(timer.isExpired());
        timer.recordTime();
        // Exactly 1000 ms after recordTime the timer is still running, and 1001 ms after it has
        // expired, so expiry needs strictly more than the limit.
        SystemClock.setCurrentTimeMillis(1_700_000_001_000L);
        assertFalse(timer.isExpired());
        SystemClock.setCurrentTimeMillis(1_700_000_001_001L);
        assertTrue(timer.isExpired());
    }

    @Test
    public void interstitialAfterRefreshWaits90sBetweenShows() {
        Application app = RuntimeEnvironment.getApplication();
        // TimedInterstitialAd draws its ad from the AdManager, which must be initialised first.
        AdManager.getInstance().init(app, "ads.example", AdConfig.getLocalConfig(),
                Arrays.<AdParser>asList(new PriorityAdParser(), new GoogleAdAdParser(), new FacebookAdParser()));
        // The singleton accessor returns the base type, hence the cast to reach attach.
        TimedInterstitialAd ads = (TimedInterstitialAd) TimedInterstitialAd.getInstance();
        // Hands the local config's interstitial to the singleton.
        ads.attach(AdConfig.getInterstitialAd());
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        final List<String> events = new ArrayList<>();
        // Records each callback as text, so the whole show sequence can be compared at once.
        InterstitialAd.Listener listener = new InterstitialAd.Listener() {
            public void onInsertOver(boolean isPopup) { events.add("over " + isPopup); }
            public void onAdOpen() { events.add("open"); }
        };

        // The first show opens the ad and ends with isPopup true.
        ads.show(activity, listener);
        assertEquals(Arrays.asList("open", "over true"), events);
        // After exactly 90 s the show is refused, reported as "over false" with no open.
        ShadowLooper.idleMainLooper(90, SECONDS);
        ads.show(activity, listener);
        assertEquals("over false", events.get(2));
        // One more second makes 91 s, more than 90, and the ad opens again.
        ShadowLooper.idleMainLooper(1, SECONDS);
        ads.show(activity, listener);
        assertEquals(Arrays.asList("open", "over true", "over false", "open", "over true"), events);
    }
}
