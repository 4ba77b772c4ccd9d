/*
 * Runs the ad library inside the app through MainActivityTest's setup, activity controller and
 * stored city. The clock is pinned before setup so the banner's freshness timing is repeatable.
 * The tests cover the banner showing again after leaving and returning, a single network receiver
 * after recreate, server config applied on the next start, answers that are refused, and the
 * scheme used to fetch config. Config results are read back from the "ConfigUDResult" events
 * logged through FlurryAgent.
 */
package com.daldavia.climate.clock.widget.pages;

import static com.daldavia.climate.clock.widget.pages.MainActivityTest.events;
import static com.daldavia.climate.clock.widget.pages.MainActivityTest.storeCity;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.SystemClock;

import com.daldavia.climate.clock.widget.AdConfig;
import com.flurry.android.FlurryAgent;
import com.utility.ad.common.ConnectivityReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.ads.AdManager;
import app.ads.manager.AdReporter;
import app.config.AppConfig;

/** The ad library as the running app uses it: banner timer, network receiver, remote config. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"app.util2", "ads.waterfall"}) // the banner's freshness reads the clock there
public class AdLibraryInAppTest {
    // Borrows MainActivityTest's setup, teardown and controller; events() and storeCity come from
    // it as static imports.
    private final MainActivityTest app = new MainActivityTest();
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Set before app.setUp, so everything created there starts from the same clock value.
        SystemClock.setCurrentTimeMillis(1_700_000_000_000L);
        app.setUp();
        storeCity("44418", "London", true);
    }

    @After
    public void tearDown() {
        app.tearDown();
    }

    @Test
    public void bannerRefreshesAfterHomeAndReturnAndReceiverAfterRecreate() throws Exception {
        app.start();
        // The first start shows exactly one banner.
        int shown = Collections.frequency(events(), "showAdmobBannerAd");
        assertEquals(1, shown);
        app.controller.pause().stop();
        app.controller.restart().resume();
        // Advances the main looper by 100 seconds so the banner's timer can fire after the return.
        ShadowLooper.idleMainLooper(100, SECONDS);
        assertTrue(Collections.frequency(events(), "showAdmobBannerAd") > shown);

        // After recreate exactly one ConnectivityReceiver may remain registered, so the old
        // activity's registration must not stay next to the new one.
        app.controller.recreate();
        int receivers = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(application).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof ConnectivityReceiver) {
                receivers++;
            }
        }
        assertEquals(1, receivers);
    }

    /** The result the last config update logged: its errcode. */
    private static String configResult() {
        // Keeps the last match, so the result is that of the newest update, or null if there was
        // none.
        String errcode = null;
        for (FlurryAgent.Event event : FlurryAgent.getEvents()) {
            if (event.name.equals("ConfigUDResult")) {
                errcode = event.params.get("errcode");
            }
        }
        return errcode;
    }

    @Test
    public void configFromTheServerIsAppliedAtTheNextStart() throws Exception {
        // The config server answers per package name.
        app.configServer.put(application.getPackageName(),
                "{\"ad\":{\"weather\":{\"type\":\"priority\",\"ad\":[{\"type\":\"facebook\",\"id\":\"served\"}]}}}");
        // What the app's start runs on its own thread (updateConfigAsync), here once the server is up.
        AdManager.getInstance().getSession().fetchConfig(application);
        // errcode "0" marks an update that was accepted.
        assertEquals("0", configResult());
        // onCreate runs again so the app reads the stored config, as it would on a new start.
        application.onCreate();
        app.start();
        assertEquals("served", AdReporter.getAdView(AdConfig.KEY_WEATHER).getLabel());
    }

    @Test
    public void answerWithoutAnAdGroupKeepsTheLocalAdsAndNonJsonIsRefused() throws Exception {
        // "ad" is a plain string here rather than a group, so the local ad setup must stay in
        // place.
        app.configServer.put(application.getPackageName(), "{\"ad\":\"off\"}");
        AdManager.getInstance().getSession().fetchConfig(application);
        application.onCreate();
        assertNotNull(AdReporter.getAdView(AdConfig.KEY_WEATHER));
        app.configServer.put(application.getPackageName(), "<html>busy</html>");
        AdManager.getInstance().getSession().fetchConfig(application);
        // An HTML body is refused with errcode "3".
        assertEquals("3", configResult());
    }

    @Test
    public void configIsFetchedOverHttpsUnlessItsAddressSaysHttp() throws Exception {
        // Debug mode makes the library log each download address under ADUNION; finally turns it
        // off again for other tests.
        AdManager.getInstance().setDebug(true);
        try {
            new AppConfig(application, "{}", "127.0.0.1:1").fetchConfig(application);
            new AppConfig(application, "{}", "http://127.0.0.1:1").fetchConfig(application);
        } finally {
            AdManager.getInstance().setDebug(false);
        }
        List<String> fetched = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ADUNION")) {
            if (item.msg.startsWith("config download from ")) {
                // "config download from " is 21 characters, and the cut at "/cgi-bin" leaves only
                // the scheme, host and port.
                fetched.add(item.msg.substring(21, item.msg.indexOf("/cgi-bin")));
            }
        }
        // An address with no scheme is fetched over https, and an explicit http is kept.
        assertEquals(Arrays.asList("https://127.0.0.1:1", "http://127.0.0.1:1"), fetched);
    }
}
