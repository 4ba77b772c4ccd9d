/*
 * Drives MainActivity under Robolectric against a local weather server and an ad-config server,
 * started on the ports of the URLs in the app's string resources. setUp starts both servers; start
 * builds the activity through its lifecycle, lays its window out at 1080x1920 and runs the looper
 * for about a second; tearDown destroys the activity held in controller and stops both servers.
 * The static helpers save cities, pump the looper, fire a pull to refresh, fetch page fragments,
 * list Flurry event names and search view trees, and AdsInAppTest imports several of them. Tests
 * cover page filling from the server, the first-start guide, pull to refresh, offline fallbacks,
 * the map screen, sharing, going home and crash handling.
 */
package com.daldavia.climate.clock.widget.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.WeatherApplication;
import com.daldavia.climate.clock.widget.function.Setting;
import com.daldavia.climate.clock.widget.orm.OrmCity;
import com.daldavia.climate.clock.widget.orm.PriWeather;
import com.daldavia.climate.clock.widget.pages.weather.StrongWeatherFragment;
import com.flurry.android.FlurryAgent;
import com.orm.SugarRecord;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import configserver.ConfigServer;
import weatherserver.WeatherServer;

/** The main screen as the launcher starts it, against the stand-in weather server. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.util2") // the refresh limit reads the clock there
public class MainActivityTest {
    private final WeatherServer server = new WeatherServer();
    final ConfigServer configServer = new ConfigServer();
    /**
     * Set by each start call; tearDown destroys it and sets it to null, so a test that never
     * starts an activity skips that step.
     */
    ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The port is taken from the app's own server URL, so the app's requests reach this server
        // without other changes.
        server.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.weather_server_url)).getPort());
        configServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.ad_config_server_url)).getPort());
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
        server.stop();
        configServer.stop();
    }

    /**
     * Every city gets the same coordinates whatever its name; the map test relies on the 51.5
     * latitude.
     */
    public static void storeCity(String woeid, String name, boolean preferred) {
        OrmCity city = new OrmCity();
        city.woeid = woeid;
        city.name = name;
        city.lat = 51.5;
        city.longt = -0.1;
        city.preferred = preferred;
        city.save();
    }

    /**
     * Twenty rounds of 50 ms real sleep and 50 ms of looper time, about one second in all; the
     * sleep lets work on other threads finish and post back, and idleFor runs what is due on the
     * main thread.
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    public MainActivity start() throws InterruptedException {
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    MainActivity start(Intent launch) throws InterruptedException {
        // setup takes the activity through creation to resumed; the controller is kept so tearDown
        // can end it.
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        // Without a fixed measure and layout the views would have zero size, and later height and
        // position checks would mean nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        settle();
        return activity;
    }

    /** The pull gesture's end: PtrFrameLayout enters loading and calls the app's handler. */
    static void pull(MainActivity activity) throws Exception {
        PtrFrameLayout ptr = activity.ptrFl;
        Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        handler.setAccessible(true);
        // The pull counts only if the app's handler allows a refresh; if it refuses, the assertion
        // fails before anything is refreshed.
        assertTrue(((PtrHandler) handler.get(ptr)).checkCanDoRefresh(ptr, null, null));
        Field status = PtrFrameLayout.class.getDeclaredField("mStatus");
        status.setAccessible(true);
        // The status is set to loading by reflection, as the end of a real drag would set it,
        // before the private performRefresh is called.
        status.setByte(ptr, PtrFrameLayout.PTR_STATUS_LOADING);
        Method refresh = PtrFrameLayout.class.getDeclaredMethod("performRefresh");
        refresh.setAccessible(true);
        refresh.invoke(ptr);
    }

    public static StrongWeatherFragment page(MainActivity activity, int index) {
        // instantiateItem hands back the adapter's fragment for that position; the cast assumes
        // every page is a StrongWeatherFragment.
        return (StrongWeatherFragment) activity.entryViewPager.getAdapter().instantiateItem(activity.entryViewPager, index);
    }

    /**
     * Names come in recording order with duplicates kept, so callers can count how often an event
     * fired.
     */
    static List<String> events() {
        List<String> names = new ArrayList<>();
        for (FlurryAgent.Event event : FlurryAgent.getEvents()) {
            names.add(event.name);
        }
        return names;
    }

    static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search of the tree; contentEquals compares the characters, so styled text still
     * matches. A view with no matching TextView gives false.
     */
    static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void startsWithOnePagePerCityFilledFromTheServer() throws Exception {
        storeCity("44418", "London", true);
        storeCity("615702", "Paris", false);
        MainActivity activity = start();
        // Two saved cities give two pages; the preferred one, London, is page 0.
        assertEquals(2, activity.entryViewPager.getAdapter().getCount());
        StrongWeatherFragment london = page(activity, 0);
        assertEquals("London", text(london, R.id.titleTv));
        assertEquals(View.VISIBLE, london.getView().findViewById(R.id.summaryTemperatureBitIv).getVisibility());
        assertTrue(text(london, R.id.summaryConditionTv).length() > 0);
        assertTrue(text(london, R.id.summaryHighTv).endsWith("°"));
        assertTrue(((RecyclerView) london.getView().findViewById(R.id.hourlyRv)).getAdapter().getItemCount() > 0);
        // The daily list holds exactly ten rows.
        assertEquals(10, ((RecyclerView) london.getView().findViewById(R.id.dailyRv)).getAdapter().getItemCount());
        assertTrue(text(london, R.id.detailHumidityTv).endsWith("%"));

        activity.entryViewPager.setCurrentItem(1);
        settle();
        assertEquals("Paris", text(page(activity, 1), R.id.titleTv));
    }

    @Test
    public void guideShowsOnTheFirstStartOnly() throws Exception {
        storeCity("44418", "London", true);
        MainActivity activity = start();
        String hint = activity.getString(R.string.guide_pull_refresh);
        assertTrue(showsText(activity.getWindow().getDecorView(), hint));
        // The flag is set during the first start, and the second start reads it and skips the
        // hint.
        assertTrue(Setting.instance.isHasShowNewHelp());
        // The first activity is ended here; the next start call replaces controller, so tearDown
        // then ends only the second activity.
        controller.pause().stop().destroy();

        activity = start();
        assertFalse(showsText(activity.getWindow().getDecorView(), hint));
    }

    @Test
    public void pullToRefreshAsksTheServerAgain() throws Exception {
        storeCity("44418", "London", true);
        MainActivity activity = start();
        // Cached weather deleted so that a count of one afterwards proves the pull fetched again.
        SugarRecord.deleteAll(PriWeather.class);
        // Six minutes lies past the five-minute refresh limit, so the pull is not refused as too
        // soon.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 6 * 60_000);
        pull(activity);
        settle();
        assertEquals(1, SugarRecord.count(PriWeather.class));
        assertTrue(events().contains("userRefreshWeather"));
    }

    @Test
    public void serverDownShowsTheNoDataPageOrTheLastData() throws Exception {
        // With the server stopped before the first start there is no weather at all, so the page
        // shows the no-data fragment and a toast.
        server.stop();
        storeCity("44418", "London", true);
        MainActivity activity = start();
        assertNotNull(page(activity, 0).getChildFragmentManager().findFragmentByTag("NoWeatherDataFragment"));
        assertEquals(activity.getString(R.string.weather_refresh_no_data), ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();

        // Restarted on the same port, so the second start fetches and stores weather.
        server.start(Uri.parse(activity.getString(R.string.weather_server_url)).getPort());
        activity = start();
        assertNull(page(activity, 0).getChildFragmentManager().findFragmentByTag("NoWeatherDataFragment"));
        server.stop();
        // Past the five-minute limit the page asks again, and the server is gone.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 6 * 60_000);
        pull(activity);
        settle();
        // The failed refresh keeps the last data on the page and only shows a toast.
        assertEquals(activity.getString(R.string.can_not_visit_server_show_last_tip_pull_refresh), ShadowToast.getTextOfLatestToast());
        assertNull(page(activity, 0).getChildFragmentManager().findFragmentByTag("NoWeatherDataFragment"));
    }

    @Test
    public void weatherCoverOpensTheMapScreen() throws Exception {
        storeCity("44418", "London", true);
        MainActivity activity = start();
        page(activity, 0).getView().findViewById(R.id.weatherCoverV).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeatherMapActivity.class.getName(), map.getComponent().getClassName());
        // 51.5 is the latitude storeCity gives every city.
        assertEquals(51.5, map.getDoubleExtra("lat", 0), 0.001);
        WeatherMapActivity mapScreen = Robolectric.buildActivity(WeatherMapActivity.class, map).setup().get();
        // The WebView is taken as the first child of the content frame.
        WebView webView = (WebView) ((ViewGroup) mapScreen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/leaflet_openweathermap/example/index_small.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void drawerSharesThePageWeatherWithAChosenApp() throws Exception {
        // A share target is registered for plain-text ACTION_SEND so the share dialog has an entry
        // to pick.
        ResolveInfo messenger = new ResolveInfo();
        messenger.activityInfo = new ActivityInfo();
        messenger.activityInfo.packageName = "org.example.messenger";
        messenger.activityInfo.name = "org.example.messenger.Send";
        messenger.nonLocalizedLabel = "Messenger";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), messenger);
        storeCity("44418", "London", true);
        MainActivity activity = start();
        activity.findViewById(R.id.shareTv).performClick();
        settle();
        GridView grid = firstOf(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class);
        // Clicking item 0 of the first GridView in the dialog picks the registered target.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.example.messenger.Send", sent.getComponent().getClassName());
        String weather = sent.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must hold the page's condition followed by a comma; the message shows
        // the actual text if it fails.
        assertTrue(weather, weather.contains(text(page(activity, 0), R.id.summaryConditionTv) + ", "));
    }

    @Test
    public void homeGoesToTheLauncherAndACrashReachesTheSystemHandler() {
        // Only built, not set up: backHome needs no lifecycle.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        activity.backHome();
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        WeatherApplication app = (WeatherApplication) RuntimeEnvironment.getApplication();
        List<Throwable> handed = new ArrayList<>();
        // The previous handler is kept and put back in finally, so later tests keep the default
        // handler whatever happens here.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handed.add(e));
        try {
            // onCreate runs after the recording handler is installed; the assertions then show the
            // crash was passed to that handler and MainActivity was started again.
            app.onCreate();
            RuntimeException crash = new RuntimeException("start");
            app.uncaughtException(Thread.currentThread(), crash);
            assertEquals(Collections.singletonList(crash), handed);
            assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    /**
     * Pre-order depth-first search: the view itself first, then each child in order; null if
     * nothing in the tree is of that type.
     */
    public static <T extends View> T firstOf(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = firstOf(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
