/*
 * Tests one weather page of the main screen under Robolectric, reusing MainActivityTest's setUp,
 * start and tearDown for the server, the stored cities and the screen. Each test starts with
 * London stored as preferred and reads it on page 0. The temperature test drives setTemperature
 * with sample values. The long test tears the screen down and restarts it with new cities, a moved
 * system clock and edited public weather, then checks what each page shows.
 */
package com.daldavia.climate.clock.widget.pages.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.dataremote.YahooPublicApi;
import com.daldavia.climate.clock.widget.function.Setting;
import com.daldavia.climate.clock.widget.orm.PubWeather;
import com.daldavia.climate.clock.widget.pages.MainActivity;
import com.daldavia.climate.clock.widget.pages.MainActivityTest;

import app.util2.DateFormatter;
import app.util2.DensityUtil;

import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The weather page's own branches: the temperature digits, the summary's page height and the page's rules. */
@RunWith(RobolectricTestRunner.class)
// A 1080 x 1920 screen, as the start lays the window out; the page clock and the update time read the clock in app.util2.
@Config(qualifiers = "w360dp-h640dp-xxhdpi", instrumentedPackages = "app.util2")
public class WeatherPageTest {
    /**
     * Used as a helper, not run as a test from here: its setUp, start and tearDown wrap each test
     * of this class.
     */
    private final MainActivityTest app = new MainActivityTest();
    private MainActivity activity;
    private StrongWeatherFragment page;

    @Before
    public void setUp() throws Exception {
        app.setUp();
        MainActivityTest.storeCity("44418", "London", true);
        activity = app.start();
        // Page 0, the only city stored at this point.
        page = MainActivityTest.page(activity, 0);
    }

    @After
    public void tearDown() {
        app.tearDown();
    }

    @Test
    public void temperatureDigitsShowSignTensAndHundredsOnlyWhenNeeded() {
        // -23: the sign and the tens digit are shown and the hundreds hidden, with no shift
        // because no digit is 1.
        page.setTemperature(-23);
        assertEquals(View.VISIBLE, page.summarySubzeroIv.getVisibility());
        assertEquals(View.GONE, page.summaryTemperatureHunIv.getVisibility());
        assertEquals(View.VISIBLE, page.summaryTemperatureTenIv.getVisibility());
        assertEquals(0f, page.temperatureLl.getTranslationX(), 0f);

        // 7: a single digit, so the sign and the tens digit are hidden.
        page.setTemperature(7);
        assertEquals(View.GONE, page.summarySubzeroIv.getVisibility());
        assertEquals(View.GONE, page.summaryTemperatureTenIv.getVisibility());
        assertEquals(View.VISIBLE, page.summaryTemperatureBitIv.getVisibility());

        // -14 has 1 as its tens digit, so it gets the same left shift of mdp16 as 104 below.
        page.setTemperature(-14);
        assertEquals(-activity.getResources().getDimension(R.dimen.mdp16), page.temperatureLl.getTranslationX(), 0f);

        page.setTemperature(104);
        assertEquals(View.VISIBLE, page.summaryTemperatureHunIv.getVisibility());
        assertEquals(View.VISIBLE, page.summaryTemperatureTenIv.getVisibility());
        // A narrow 1 shifts the digits left to keep them centred.
        assertEquals(-activity.getResources().getDimension(R.dimen.mdp16), page.temperatureLl.getTranslationX(), 0f);
    }

    @Test
    public void summaryTakesThePageHeight() {
        // Sized once laid out, from the screen less the banner and the status bar.
        assertTrue(page.pageHeight > 0);
        assertEquals(page.pageHeight, page.summaryFl.getChildAt(0).getLayoutParams().height);
        // setPageHeight alone is not asserted; refreshSummaryPageHeight copies the stored 900 into
        // the summary's first child.
        page.setPageHeight(900);
        page.refreshSummaryPageHeight();
        assertEquals(900, page.summaryFl.getChildAt(0).getLayoutParams().height);
    }

    /** Public weather as the server gives it, at the given local clock, sunrise 6:59, wind 105° and code 44. */
    static void storePublicWeather(String woeid, String clock) {
        // A blocking fetch from the local server stores the real response first; that response is
        // then read back, edited and saved over the stored one.
        YahooPublicApi.getWeatherDataAsyn(woeid).toBlocking().single();
        JSONObject json = JSON.parseObject(PubWeather.getLastUpdatedWeather(woeid).jsonResponse);
        JSONObject channel = json.getJSONObject("query").getJSONObject("results").getJSONObject("channel");
        channel.put("lastBuildDate", "Mon, 14 Dec 2026 " + clock + " GMT");
        channel.getJSONObject("astronomy").put("sunrise", "6:59 am");
        channel.getJSONObject("wind").put("direction", 105);
        channel.getJSONObject("item").getJSONObject("condition").put("code", 44);
        // Saved with the current local time, so the stored time follows SystemClock as the caller
        // has set it.
        PubWeather.save(woeid, json.toJSONString(), DateFormatter.getLocalTimeMillis());
    }

    /**
     * Reads the message of the no-data child fragment; throws if the page has no such fragment.
     */
    static String message(Fragment page) {
        Fragment noData = page.getChildFragmentManager().findFragmentByTag("NoWeatherDataFragment");
        return ((TextView) noData.getView().findViewById(R.id.tv_message)).getText().toString();
    }

    @Test
    public void pageShowsWhatItsWeatherSays() throws Exception {
        // The pages are sized once the banner frame has its height.
        View banner = activity.findViewById(R.id.bannerFl);
        // pageHeight = drawer layout height - banner height - status bar height.
        assertTrue(banner.getHeight() > 0);
        assertEquals(activity.findViewById(R.id.drawerLayout).getHeight() - banner.getHeight()
                - DensityUtil.getStatusBarHeight(activity), page.pageHeight);

        // Leaving before the map's 4 s wait is over, and the server goes too: no crash after it.
        app.tearDown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // A city with no weather at all: the no-data text, also when a retry fails.
        MainActivityTest.storeCity("2122265", "Moscow", false);
        activity = app.start();
        StrongWeatherFragment moscow = MainActivityTest.page(activity, 1);
        assertEquals(activity.getString(R.string.weather_refresh_no_data), message(moscow));
        moscow.getChildFragmentManager().findFragmentByTag("NoWeatherDataFragment").getView()
                .findViewById(R.id.retryTv).performClick();
        // settle lets the retry run to its end before the text is read again.
        MainActivityTest.settle();
        assertEquals(activity.getString(R.string.weather_refresh_no_data), message(moscow));
        app.tearDown();

        // Public weather stored at midnight, read three minutes later on a 12-hour clock.
        app.setUp();
        // Midnight two days ahead, so both public weathers are saved at 00:00 local time.
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DAY_OF_YEAR, 2);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        SystemClock.setCurrentTimeMillis(midnight.getTimeInMillis());
        storePublicWeather("2459115", "11:58 PM");
        storePublicWeather("1105779", "12:15 AM");
        // Three minutes on: New York's 11:58 PM build clock plus 3 min reads 12:01 am, and
        // Sydney's 12:15 AM reads 12:18 am.
        SystemClock.setCurrentTimeMillis(midnight.getTimeInMillis() + 3 * 60_000);
        MainActivityTest.storeCity("2459115", "New York", false);
        MainActivityTest.storeCity("1105779", "Sydney", false);
        // A 12-hour system, so times read with am and pm.
        Setting.instance.setHourSystem(activity.getString(R.string.hour_system_12));
        activity = app.start();
        ViewPager pager = activity.findViewById(R.id.entryViewPager);
        // Pages 2 and 3 are the two cities just stored; false skips the smooth scroll.
        pager.setCurrentItem(2, false);
        MainActivityTest.settle();
        StrongWeatherFragment newYork = MainActivityTest.page(activity, 2);
        assertEquals("New York", newYork.titleTv.getText().toString());
        // With public weather the hourly frame stays hidden and the daily list holds 10 rows.
        assertEquals(View.GONE, newYork.emptyProgressB.getVisibility());
        assertEquals(View.GONE, newYork.hourlyFl.getVisibility());
        assertEquals(10, newYork.dailyRv.getAdapter().getItemCount());
        assertEquals("Partly cloudy", newYork.summaryConditionTv.getText().toString());
        assertEquals("12:01 am", newYork.weatherInfoHelper.getLocalTimeStr().toLowerCase(Locale.ROOT));
        // The update time is the midnight save time, shown as 12:00 am.
        assertTrue(newYork.summaryUpdateTimeTv.getText().toString().toLowerCase(Locale.ROOT).endsWith(" 12:00 am"));
        // The sunrise '6:59 am' is shown zero-padded as 06:59.
        assertEquals("06:59", newYork.sunRiseTv.getText().toString());
        // A wind direction of 105 degrees starts the wind text with 'EbS'.
        assertTrue(newYork.detailWindTv.getText().toString().startsWith("EbS "));
        // The city photo, from this machine after the page's 5 s wait.
        assertNull(newYork.cityBgIv.getDrawable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Polls up to 100 times at 50 ms, about 5 s real, for the photo load to finish off the
        // main thread.
        for (int i = 0; i < 100 && newYork.cityBgIv.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(newYork.cityBgIv.getDrawable());

        pager.setCurrentItem(3, false);
        MainActivityTest.settle();
        assertEquals("12:18 am", MainActivityTest.page(activity, 3).weatherInfoHelper.getLocalTimeStr().toLowerCase(Locale.ROOT));

        // Back to the first page, whose view was rebuilt: its map loads again.
        pager.setCurrentItem(0, false);
        MainActivityTest.settle();
        StrongWeatherFragment london = MainActivityTest.page(activity, 0);
        // The map frame is shown again, and its web view's last load is the small map page.
        assertEquals(View.VISIBLE, london.weatherMapFl.getVisibility());
        assertEquals("file:///android_asset/leaflet_openweathermap/example/index_small.html",
                shadowOf(london.weatherMapWbV).getLastLoadedUrl());
    }
}
