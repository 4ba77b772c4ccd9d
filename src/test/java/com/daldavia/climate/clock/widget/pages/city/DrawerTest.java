/*
 * Tests the city drawer inside MainActivity as the launcher starts it. Each test calls
 * start(count), which starts the weather and ad-config servers, saves count cities with the first
 * preferred, builds the activity and polls until the first page shows a title; tearDown only stops
 * the servers. The helpers click and then pump the main looper, read the drawer's rows and the
 * pages' texts, and find the page the pager shows from its scroll position. Tests cover opening,
 * preferring and removing cities, the rating gate and ten-city cap on adding, and the unit, clock
 * and notification settings.
 */
package com.daldavia.climate.clock.widget.pages.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.orm.OrmCity;
import com.daldavia.climate.clock.widget.pages.MainActivity;
import com.daldavia.climate.clock.widget.service.WeatherNotificationService;
import com.orm.SugarRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import configserver.ConfigServer;
import weatherserver.WeatherServer;

/** The drawer (SettingAndCityFragment) in MainActivity, as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * Only three names and ids are fixed; store uses "City i" and the index itself for any further
     * index.
     */
    private static final String[] NAMES = {"London", "Paris", "Tokyo"}, WOEIDS = {"44418", "615702", "1118370"};
    private final Application app = RuntimeEnvironment.getApplication();
    private final WeatherServer server = new WeatherServer();
    private final ConfigServer configServer = new ConfigServer();
    private MainActivity activity;
    private View drawer;

    /** Stores count cities (the first preferred), starts the app, waits for the first page's weather. */
    private void start(int count) throws Exception {
        server.start(Uri.parse(app.getString(R.string.weather_server_url)).getPort());
        configServer.start(Uri.parse(app.getString(R.string.ad_config_server_url)).getPort());
        for (int i = 0; i < count; i++) {
            store(i);
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer = activity.getSupportFragmentManager().findFragmentByTag("SettingAndCityFragment").getView();
        // Up to 50 idle rounds, stopping early once the first page's title is filled in.
        for (int i = 0; i < 50 && text(pager().getChildAt(0), R.id.titleTv).isEmpty(); i++) {
            idle();
        }
    }

    private static void store(int i) {
        OrmCity city = new OrmCity();
        city.name = i < 3 ? NAMES[i] : "City " + i;
        city.woeid = i < 3 ? WOEIDS[i] : String.valueOf(i);
        // Only index 0 is saved as preferred.
        city.preferred = i == 0;
        city.save();
    }

    @After
    public void tearDown() {
        server.stop();
        configServer.stop();
    }

    /**
     * Twenty rounds of 20 ms real sleep and 500 ms of looper time: about 0.4 s of real time and 10
     * s of looper time, so delayed tasks also run.
     */
    private void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    private void click(View view) throws InterruptedException {
        view.performClick();
        idle();
    }

    private void click(View parent, int id) throws InterruptedException {
        click(parent.findViewById(id));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int degrees(View page) {
        // Strips all but digits and minus signs, so "-3°" becomes -3.
        return Integer.parseInt(text(page, R.id.summaryHighTv).replaceAll("[^-0-9]", ""));
    }

    private static String hourlyTime(View page) {
        // The time text of the first hourly row.
        return text(((ViewGroup) page.findViewById(R.id.hourlyRv)).getChildAt(0), R.id.timeTv);
    }

    private View row(int index) {
        return ((ViewGroup) drawer.findViewById(R.id.cityListLl)).getChildAt(index);
    }

    private List<String> drawerCities() {
        List<String> names = new ArrayList<>();
        // getChildAt returns null past the last row, which ends the loop.
        for (int i = 0; row(i) != null; i++) {
            names.add(text(row(i), R.id.nameTv));
        }
        return names;
    }

    private boolean startedAddCity() {
        // Each call takes the next started intent off the queue, so it checks one launch; with
        // none queued it gives false.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent != null && intent.getComponent().equals(new ComponentName(app, AddCityActivity.class));
    }

    private ViewPager pager() {
        return activity.findViewById(R.id.entryViewPager);
    }

    /** The city title on the page the pager shows, its scroll run to the end as drawing would. */
    private String shownCity() throws InterruptedException {
        ViewPager pager = pager();
        for (int tries = 0; tries < 50; tries++) {
            // computeScroll moves the pager's scroller on as drawing would, so the page whose left
            // edge equals the scroll position is the one shown; after 50 tries without one it
            // gives null.
            pager.computeScroll();
            idle();
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (page.getLeft() == pager.getScrollX() && !text(page, R.id.titleTv).isEmpty()) {
                    return text(page, R.id.titleTv);
                }
            }
        }
        return null;
    }

    private String firstPageCity() throws InterruptedException {
        // Jumps with no animation.
        pager().setCurrentItem(0, false);
        return shownCity();
    }

    private List<String> storedCities() {
        // The stored order with the preferred city first, the order the drawer rows are expected
        // to follow.
        return OrmCity.listWithPreferredFirst().stream().map(city -> city.name).collect(Collectors.toList());
    }

    @Test
    public void showsPrefersAndRemovesCities() throws Exception {
        start(3);
        assertEquals(List.of("London", "Paris", "Tokyo"), drawerCities());

        activity.openDrawer();
        idle();
        // Clicking a row's name brings that city's page into view.
        click(row(2), R.id.nameTv);
        assertEquals("Tokyo", shownCity());

        // Preferring moves that city's page first; the rows keep the pages' order.
        click(row(2), R.id.preferTv);
        click(row(2), R.id.preferTv);
        assertEquals(List.of("Paris", "Tokyo", "London"), drawerCities());
        click(row(1), R.id.preferTv);
        assertEquals(List.of("Tokyo", "Paris", "London"), drawerCities());
        assertEquals("Tokyo", firstPageCity());

        // London, stored first, removed: it stays gone, with its page.
        click(row(2), R.id.removeTv);
        assertEquals(List.of("Tokyo", "Paris"), storedCities());
        assertEquals(storedCities(), drawerCities());
        assertEquals(2, pager().getAdapter().getCount());
        // The preferred city removed: the other takes the preference.
        click(row(0), R.id.removeTv);
        assertEquals(List.of("Paris"), storedCities());
        // With Tokyo, the preferred city, removed, the only one left must now be the default and
        // preferred.
        assertTrue(OrmCity.getDefaultCity().preferred);
        assertEquals("Paris", firstPageCity());

        // Removing the last city finishes the main screen and opens the add-city screen.
        click(row(0), R.id.removeTv);
        assertEquals(0, SugarRecord.count(OrmCity.class));
        assertTrue(activity.isFinishing());
        assertTrue(startedAddCity());
    }

    @Test
    public void addsThroughTheRatingGateUpToTenCities() throws Exception {
        start(3);
        // With three cities saved, adding opens the add-city screen directly.
        click(drawer, R.id.addCityTv);
        assertTrue(startedAddCity());

        // From the fourth city the rating prompt comes first; rating lets the add go on.
        store(3);
        click(drawer, R.id.addCityTv);
        assertFalse(startedAddCity());
        AlertDialog gate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.function_locker_rt_message),
                ((TextView) gate.findViewById(android.R.id.message)).getText().toString());
        click(gate.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(startedAddCity());

        // Indexes 4 to 9 bring the saved count to ten, and the next add is refused with a toast.
        for (int i = 4; i < 10; i++) {
            store(i);
        }
        click(drawer, R.id.addCityTv);
        assertFalse(startedAddCity());
        assertEquals(app.getString(R.string.city_count_is_max_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "en-rGB")
    public void settingsChangePageValuesAndNotification() throws Exception {
        start(1);
        View page = pager().getChildAt(0);
        // Read before any toggle, to compare with the Fahrenheit value afterwards.
        int celsius = degrees(page);
        assertTrue(text(page, R.id.detailPressureTv).endsWith("hPa"));
        assertTrue(hourlyTime(page).matches("\\d+:00 [ap]m"));

        click(drawer, R.id.tempUnitTv);
        click(drawer, R.id.lengthUnitTv);
        click(drawer, R.id.windUnitTv);
        click(drawer, R.id.pressureUnitTv);
        // Two clicks step the pressure unit from hPa through one more unit to mmHg.
        click(drawer, R.id.pressureUnitTv);
        click(drawer, R.id.hourSystemTv);
        // Fahrenheit is C times 1.8 plus 32 within one degree of rounding, so 10 becomes 50.
        assertEquals(celsius * 1.8 + 32, degrees(page), 1);
        assertTrue(text(page, R.id.detailVisibilityTv).endsWith("mi"));
        assertTrue(text(page, R.id.detailWindTv).endsWith("mph"));
        assertTrue(text(page, R.id.detailPressureTv).endsWith("mmHg"));
        assertTrue(hourlyTime(page).matches("\\d+:00"));

        // On by default, the app starts the notification service; the drawer stops and restarts it.
        ComponentName service = new ComponentName(app, WeatherNotificationService.class);
        assertEquals(service, shadowOf(app).getNextStartedService().getComponent());
        click(drawer, R.id.notificationTv);
        assertEquals(service, shadowOf(app).getNextStoppedService().getComponent());
        click(drawer, R.id.notificationTv);
        assertEquals(service, shadowOf(app).getNextStartedService().getComponent());
    }
}
