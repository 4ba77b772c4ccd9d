/*
 * Runs the app's weather fetching end to end against a local WeatherServer. setUp sets up the same
 * singletons the app's start does, starts the server on the port taken from the configured URL,
 * and registers a Listener on RxBus. Each refresh through WeatherDataCenter is checked by the
 * tagged event that Listener records into events, which awaitEvent drains while it pumps the main
 * looper. The tests then compare the in-memory WeatherInfo with the stored copy read after the
 * server is stopped. tearDown undoes setUp in reverse, so no listener, server or database stays
 * open into the next test.
 */
package com.daldavia.climate.clock.widget.dataremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.dataweather.WeatherDataCenter;
import com.daldavia.climate.clock.widget.dataweather.city.DataCity;
import com.daldavia.climate.clock.widget.dataweather.complate.CompleteWeatherData;
import com.daldavia.climate.clock.widget.function.ConditionHelper;
import com.daldavia.climate.clock.widget.function.RxBus;
import com.daldavia.climate.clock.widget.function.Setting;
import com.daldavia.climate.clock.widget.function.datahelper.BaseHelper;
import com.daldavia.climate.clock.widget.orm.OrmCity;
import com.daldavia.climate.clock.widget.pages.weather.WeatherInfo;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.orm.SugarContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import okhttp3.OkHttpClient;
import java.util.ArrayList;
import java.util.List;

import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeatherDataTest {
    /**
     * One server per test instance; tests stop it early to act as offline, and tearDown stops it
     * again.
     */
    private final WeatherServer server = new WeatherServer();
    /**
     * Listener fills this list and awaitEvent removes its entries in arrival order, so each assert
     * takes exactly one event; an extra event would shift every later assert.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * An inner class so its handlers can reach events; the tests expect both tags to carry the
     * city's woeid as the payload.
     */
    public class Listener {
        @Subscribe(tags = {@Tag("a_city_weather_loaded")})
        public void loaded(String woeid) {
            events.add("loaded " + woeid);
        }

        @Subscribe(tags = {@Tag("a_city_weather_error")})
        public void error(String woeid) {
            events.add("error " + woeid);
        }
    }

    private final Listener listener = new Listener();

    @Before
    public void setUp() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // As WeatherApplication.onCreate does.
        Setting.init(app);
        // Must come before storeCity, whose save goes through the Sugar database; tearDown
        // terminates it.
        SugarContext.init(app);
        OkHttpHelper.init(app);
        ConditionHelper.initDes(app);
        BaseHelper.initBaseHelper(app);
        // The server runs where the app's setting points.
        server.start(Uri.parse(app.getString(R.string.weather_server_url)).getPort());
        // Unregistered in tearDown so a later test's events do not reach a listener that holds an
        // old events list.
        RxBus.get().register(listener);
    }

    @After
    public void tearDown() {
        RxBus.get().unregister(listener);
        server.stop();
        SugarContext.terminate();
    }

    /**
     * Saves the city row first, and the saved instance is the one passed to WeatherDataCenter, so
     * its stored weather can be looked up again later.
     */
    private OrmCity storeCity(String name, String woeid) {
        OrmCity city = new OrmCity();
        city.name = name;
        city.woeid = woeid;
        city.save();
        return city;
    }

    /** Runs the main looper until an event arrives, as the io thread hands the result over. */
    private String awaitEvent() throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds; each round idles the main looper so
        // that results posted there run. On timeout it returns null, and the caller's assertEquals
        // fails instead of hanging.
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events.isEmpty() ? null : events.remove(0);
    }

    @Test
    public void fetchesWeatherOfTwoCitiesAndKeepsItOffline() throws Exception {
        OrmCity london = storeCity("London", "44418");
        WeatherDataCenter.getWeatherDataCenter().refreshWeatherWithTimeLimit(london);
        assertEquals("loaded 44418", awaitEvent());
        WeatherInfo londonInfo = WeatherDataCenter.getWeatherDataCenter().getWeatherInfo(london);
        assertEquals(24, londonInfo.hourly.size());
        assertEquals(10, londonInfo.daily.size());
        // needRefresh is false straight after a successful load.
        assertFalse(londonInfo.needRefresh());
        // Fresh data: the next refresh only tells the listeners.
        WeatherDataCenter.getWeatherDataCenter().refreshWeatherWithTimeLimit(london);
        assertEquals("loaded 44418", awaitEvent());

        // Direct API calls that skip WeatherDataCenter; a different local hour and sunrise for the
        // two woeids show the server answers per city rather than with one fixed body.
        CompleteWeatherData sydney = YahooPrivateApi.getWeatherData("1105779");
        CompleteWeatherData tokyo = YahooPrivateApi.getWeatherData("1118370");
        assertNotEquals(sydney.observation.localTime.hour, tokyo.observation.localTime.hour);
        assertNotEquals(sydney.sunAndMoon.sunrise, tokyo.sunAndMoon.sunrise);
        // conditionMap is keyed by the condition code written as a string.
        assertTrue(tokyo.conditionMap.containsKey(String.valueOf(tokyo.observation.conditionCode)));

        // The server is gone: the stored private weather comes back whole.
        server.stop();
        // Read after the server is stopped, so this data can only come from storage; an equal
        // temperature shows that the stored copy matches what was loaded.
        WeatherInfo stored = WeatherDataCenter.getWeatherDataCenter().getLastSaveWeather(london);
        assertEquals(24, stored.hourly.size());
        assertEquals(londonInfo.temperature, stored.temperature);
    }

    @Test
    public void searchesCitiesByNameAndGivesCentroid() {
        List<DataCity> cities = CityApi.queryCityByNameAsyn("lon", "en").toBlocking().single();
        List<String> names = new ArrayList<>();
        for (DataCity city : cities) {
            names.add(city.name + "/" + city.woeid);
        }
        assertEquals("[London/44418, London/4063, Barcelona/753692]", names.toString());

        String[] centroid = CityApi.queryCityCentroidAsyn("615702").toBlocking().single();
        assertEquals(48.8566, Double.parseDouble(centroid[1]), 1e-4);
        assertEquals(2.3522, Double.parseDouble(centroid[2]), 1e-4);
    }

    @Test
    public void fallsBackToPublicApiThenToStoredWeatherOffline() throws Exception {
        // OkHttpHelper.client is static and shared, so the original is kept and restored in
        // finally for the tests that follow.
        OkHttpClient original = OkHttpHelper.client;
        // The private API is down; the public one answers.
        OkHttpHelper.client = original.newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().contains("private")) {
                throw new IOException("private API down");
            }
            return chain.proceed(chain.request());
        }).build();
        try {
            OrmCity berlin = storeCity("Berlin", "638242");
            // A newly saved city has no stored weather yet.
            assertNull(WeatherDataCenter.getWeatherDataCenter().getLastSaveWeather(berlin));
            WeatherDataCenter.getWeatherDataCenter().refreshWeatherWithPrivate(berlin);
            assertEquals("loaded 638242", awaitEvent());
            WeatherInfo info = WeatherDataCenter.getWeatherDataCenter().getWeatherInfo(berlin);
            assertEquals(10, info.daily.size());
            // The public answer gives ten daily entries and no hourly part.
            assertFalse(info.hasHourly());

            // Offline: both APIs fail, the error is posted and the stored public weather comes back.
            server.stop();
            WeatherDataCenter.getWeatherDataCenter().refreshWeatherWithPrivate(berlin);
            assertEquals("error 638242", awaitEvent());
            WeatherInfo stored = WeatherDataCenter.getWeatherDataCenter().getLastSaveWeather(berlin);
            assertNotNull(stored);
            assertEquals(info.temperature, stored.temperature);
            // Index 3 needs at least four daily entries; the ten asserted above cover it.
            assertEquals(info.daily.get(3).highTemp, stored.daily.get(3).highTemp);
        } finally {
            OkHttpHelper.client = original;
        }
    }
}
