/*
 * Tests the sun-position and wind text of StrongDataHelper and SimpleDataHelper. Before each test
 * BaseHelper's singleton is cleared and built again from the current Setting. Each test also
 * clears its helper's singleton before init, then gives the helper that BaseHelper and hand-built
 * data. The sun percentage is the time since sunrise divided by the length of the day.
 */
package com.daldavia.climate.clock.widget.function.datahelper;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.daldavia.climate.clock.widget.dataweather.complate.CompleteWeather;
import com.daldavia.climate.clock.widget.dataweather.complate.CompleteWeatherData;
import com.daldavia.climate.clock.widget.dataweather.complate.ObservationTime;
import com.daldavia.climate.clock.widget.dataweather.complate.SunAndMoon;
import com.daldavia.climate.clock.widget.dataweather.simple.Astronomy;
import com.daldavia.climate.clock.widget.dataweather.simple.SimpleWeatherData;
import com.daldavia.climate.clock.widget.function.Setting;
import com.flurry.android.FlurryAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataHelpersTest {

    @Before
    public void initAsTheApplicationDoes() {
        Application app = RuntimeEnvironment.getApplication();
        Setting.init(app.getApplicationContext());
        // Cleared so the helper is built for this test's Setting and not carried over from an
        // earlier test.
        BaseHelper.baseHelper = null;
        BaseHelper.initBaseHelper(app.getApplicationContext());
    }

    @Test
    public void strongHelperGivesSunPercentageInTheAfternoonAndWindInSetUnit() {
        StrongDataHelper.strongDataHelper = null;
        StrongDataHelper helper = StrongDataHelper.init(RuntimeEnvironment.getApplication());
        helper.setBaseHelper(BaseHelper.getBaseHelper());
        CompleteWeatherData data = new CompleteWeatherData();
        data.sunAndMoon = new SunAndMoon();
        data.sunAndMoon.sunrise = 6 * 3600;
        data.sunAndMoon.sunset = 18 * 3600;
        data.observation = new CompleteWeather();
        data.observation.localTime = new ObservationTime();
        data.observation.localTime.timestamp = "2015-07-10T15:00:00.000";
        data.observation.windDirection = 90;
        data.observation.windSpeed = 10;
        // Both the whole data and its observation are set, since the sun times and the wind are
        // read from separate parts.
        helper.setCompleteWeatherData(data);
        helper.setCompleteWeather(data.observation);

        // From sunrise at 6 h to sunset at 18 h, 15:00 is (15 − 6) / (18 − 6) = 0.75 of the day.
        assertEquals(0.75f, helper.getSunRiseSetPercentage(), 0.0001f);
        assertEquals("06:00", helper.getSunRise());
        // Direction 90 gives E, and the default unit shows 10 mph as is.
        assertEquals("E 10mph", helper.getWindDes().toString());

        Setting.instance.setWindSpeedUnit(Setting.SPEED_UNIT_KM);
        // 10 mph × 1.609 = 16.09, shown as 16km/h.
        assertEquals("E 16km/h", helper.getWindDes().toString());
        List<FlurryAgent.Event> events = FlurryAgent.getEvents();
        // Changing the unit logs a FlurryAgent event, and the newest one names the setting
        // changed.
        assertEquals("windSpeedUnit", events.get(events.size() - 1).params.get("name"));
    }

    @Test
    public void simpleHelperReadsSunsetAsAfternoonTime() {
        SimpleDataHelper.simpleDataHelper = null;
        SimpleDataHelper helper = SimpleDataHelper.init(RuntimeEnvironment.getApplication());
        helper.setBaseHelper(BaseHelper.getBaseHelper());
        SimpleWeatherData data = new SimpleWeatherData();
        data.astronomy = new Astronomy();
        data.astronomy.sunrise = "6:00 am";
        data.astronomy.sunset = "6:00 pm";
        // 03:00 PM is read as 15:00 local time.
        data.lastBuildDate = "Fri, 10 Jul 2015 03:00 PM CEST";
        helper.setSimpleWeatherData(data);

        // seconds keep the current time, hence the tolerance of one minute
        assertEquals(0.75f, helper.getSunRiseSetPercentage(data), 60f / (12 * 3600));
        // "6:00 pm" is read as 18:00.
        assertEquals("18:00", helper.getSunSet());
    }
}
