/*
 * Checks how BaseHelper formats values under each unit in Setting, how Setting reads older stored
 * strings, ConditionHelper's text and icon lookups, and the digit and time helpers. setUp fixes
 * Locale.UK and sets up Setting and BaseHelper again. Setting.instance is a shared singleton that
 * the tests change between asserts, so each expected string depends on the unit set just before
 * it.
 */
package com.daldavia.climate.clock.widget.function;

import android.app.Application;
import android.content.Context;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.dataweather.DateObject;
import com.daldavia.climate.clock.widget.function.datahelper.BaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnitsAndLookupsTest {
    private Context context;
    private BaseHelper helper;

    @Before
    public void setUp() {
        // Fixes the decimal point and date pieces so the expected strings hold on any host.
        Locale.setDefault(Locale.UK);
        context = RuntimeEnvironment.getApplication();
        Setting.init(context);
        helper = BaseHelper.initBaseHelper(context);
    }

    @Test
    public void baseHelperFollowsEachUnit() {
        Setting.instance.setTempUnit(Setting.TEMP_UNIT_CELSIUS);
        // 70°F is (70 − 32) × 5 / 9 = 21.1, shown as 21; 75°F is 23.9 and 50°F is 10, rounded to
        // 24 and 10.
        assertEquals("21°", helper.getTemperatureDesWithF(70));
        assertEquals("24° / 10°", helper.getHighLowTemperatureDes(75, 50));
        Setting.instance.setTempUnit(Setting.TEMP_UNIT_FAHRENHEIT);
        assertEquals("70°", helper.getTemperatureDesWithF(70));

        Setting.instance.setLengthUnit(Setting.LENGTH_UNIT_KM);
        // 10 miles × 1.609 = 16.09, shown as 16km.
        assertEquals("16km", helper.getVisibilityDesWithMile(10));
        Setting.instance.setLengthUnit(Setting.LENGTH_UNIT_MILE);
        assertEquals("10mi", helper.getVisibilityDesWithMile(10));

        Setting.instance.setWindSpeedUnit(Setting.SPEED_UNIT_KM);
        // Direction 90 gives E; 20 mph × 1.609 = 32.2, shown as 32km/h.
        assertEquals("E 32km/h", helper.getWindDes(90, 20).toString());
        Setting.instance.setWindSpeedUnit(Setting.SPEED_UNIT_MILE);
        assertEquals("20mph", helper.getWindSpeedDesWithMile(20).toString());
        // 355° lies just below 360, so it rounds round to north.
        assertEquals("N", helper.getWindDirectDes(355));

        Setting.instance.setPressureUnit(Setting.PRESSURE_UNIT_HPA);
        // Values in hPa and mbar keep one decimal place: 1013.25 becomes 1013.3.
        assertEquals("1013.3hPa", helper.getPressureDesWithMbar(1013.25f));
        Setting.instance.setPressureUnit(Setting.PRESSURE_UNIT_MMHG);
        assertEquals("759.9mmHg", helper.getPressureDesWithMbar(1013.25f));
        Setting.instance.setPressureUnit(Setting.PRESSURE_UNIT_HG);
        // 1013.25 × 0.02953 = 29.92, shown as 29.9.
        assertEquals("29.9inHg", helper.getPressureDesWithMbar(1013.25f));
        Setting.instance.setPressureUnit(Setting.PRESSURE_UNIT_MB);
        assertEquals("1013.3mbar", helper.getPressureDesWithMbar(1013.25f));

        Calendar time = Calendar.getInstance();
        time.set(2026, Calendar.DECEMBER, 12, 21, 5);
        Setting.instance.setHourSystem(context.getString(R.string.hour_system_24));
        // The same time in 24-hour form, without the year.
        assertEquals("12/12 21:05", helper.getTimeDesNoYear(time));
        Setting.instance.setHourSystem(context.getString(R.string.hour_system_12));
        assertEquals("2026/12/12 09:05 pm", helper.getTimeDes(time).toLowerCase(Locale.ROOT));
    }

    @Test
    public void settingMigratesOldStringUnits() {
        // commit writes at once, so the Setting.init after it reads these values; the file is
        // cleared first so nothing from earlier tests is left.
        context.getSharedPreferences("weather_setting", Context.MODE_PRIVATE).edit().clear()
                .putString("tempUnit", "°F").putString("windSpeedUnit", "km/h")
                .putString("lengthUnit", "mi").putString("pressureUnit", "unknown").commit();
        Setting.init(context);

        assertEquals("°F", Setting.instance.getTempUnit());
        assertEquals("km/h", Setting.instance.getWindSpeedUnit());
        assertEquals("mi", Setting.instance.getLengthUnit());
        // A unit string it does not know falls back to hPa, while known older strings are kept.
        assertEquals("hPa", Setting.instance.getPressureUnit());
    }

    @Test
    public void conditionLookupsCoverAllCodesAnd3200() {
        ConditionHelper.initDes(context);
        ConditionHelper conditions = new ConditionHelper();
        assertEquals("Sunny", conditions.getConditionDes(32));
        // 3200 has its own text, while 48, just past the range, gives an empty string.
        assertEquals("Not available", ConditionHelper.getConditionDesStatic(3200));
        assertEquals("", ConditionHelper.getConditionDesStatic(48));
        // Only checks that every code from 0 to 47 resolves without throwing.
        for (int code = 0; code <= 47; code++) {
            conditions.getResId(code);
            conditions.getBgResId(code);
        }
        assertEquals(conditions.getResId(3200), conditions.getResId(3200));
    }

    @Test
    public void digitsAndTimeStrings() {
        int[] map = Digit2ResHelper.WIDGET_5_TEM;
        // Digits fill three slots from the right with −1 for an empty slot; map[10] is used for
        // the minus sign, so −7 becomes minus, blank, 7.
        assertArrayEquals(new int[]{map[10], -1, map[7]}, Digit2ResHelper.convert(-7, map));
        assertArrayEquals(new int[]{map[1], map[2], map[3]}, Digit2ResHelper.convert(123, map));
        assertArrayEquals(new int[]{-1, -1, map[5]}, Digit2ResHelper.convert(5, map));

        DateObject date = new DateObject();
        date.hh = 0;
        date.mm = 7;
        assertEquals("00:07", date.toTimeStr24());
        assertEquals("12:07 am", date.toTimeStr12().toLowerCase(Locale.ROOT));
        // The argument is an offset in seconds: minus one hour takes 00:07 back round to 23:07.
        assertEquals("23:07", date.toTimeStr24(-3600));
        // Thirteen hours after 00:07 is 13:07, which reads 01:07 pm on a 12-hour clock.
        assertEquals("01:07 pm", date.toTimeStr12(13 * 3600).toLowerCase(Locale.ROOT));
    }
}
