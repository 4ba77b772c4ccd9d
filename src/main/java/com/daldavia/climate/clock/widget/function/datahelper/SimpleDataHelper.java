/*
 * Turns the cached simple weather objects into display strings, icon resource ids and a daylight
 * fraction for the widget pages. init makes one shared instance, which getSimpleDataHelper
 * returns. Callers then set a BaseHelper, a SimpleWeather and a SimpleWeatherData through the
 * setters. Each no-argument getter passes the matching cached object to its overload that takes
 * the object explicitly, and most overloads pick one field off it and hand that field to
 * BaseHelper. Sunrise and sunset strings are parsed here: the text before the first space is read
 * as hour and minute, and sunset is treated as an afternoon hour.
 */
package com.daldavia.climate.clock.widget.function.datahelper;

import android.content.Context;

import com.daldavia.climate.clock.widget.dataweather.simple.SimpleWeather;
import com.daldavia.climate.clock.widget.dataweather.simple.SimpleWeatherData;
import com.daldavia.climate.clock.widget.dataweather.simple.Wind;
import com.daldavia.climate.clock.widget.pages.weather.WeatherInfoHelper;

import java.util.Calendar;
import java.util.TimeZone;

public class SimpleDataHelper implements Simple {

    Context context;

    /**
     * Used by most getters for formatting and conversion, so it must be set before they run or
     * they throw NullPointerException.
     */
    BaseHelper baseHelper;

    /**
     * Cached forecast entry read by the no-argument condition, temperature and precipitation
     * getters and by getDayDes(); it is null until setSimpleWeather is called.
     */
    SimpleWeather simpleWeather;
    /**
     * Cached whole response read by the no-argument humidity, pressure, visibility, wind, sun and
     * local-time getters, and by getWeekDayDes for its "now" date.
     */
    SimpleWeatherData simpleWeatherData;
    /**
     * Shared instance; it stays null until init runs, so getSimpleDataHelper returns null before
     * that.
     */
    public static SimpleDataHelper simpleDataHelper;

    public SimpleDataHelper(Context context) {
        this.context = context;
    }


    public static SimpleDataHelper getSimpleDataHelper() {
        return simpleDataHelper;
    }

    /**
     * Creates the shared instance only on the first call; later calls return it unchanged and
     * ignore their context argument.
     */
    public static SimpleDataHelper init(Context context) {
        if (simpleDataHelper == null) {
            simpleDataHelper = new SimpleDataHelper(context);
        }
        return simpleDataHelper;
    }

    // use current weather data which is cached to fetch data
    @Override
    public int getConditionBigResId() {
        return getConditionBigResId(simpleWeather);
    }

    @Override
    public String getConditionDes() {
        return getConditionDes(simpleWeather);
    }

    @Override
    public int getConditionSmallResId() {
        return getConditionSmallResId(simpleWeather);
    }

    @Override
    public String getDayDes(Calendar calendar) {
        // Unlike the other no-argument-style getters, this one takes the date to describe from the
        // caller rather than from the cached forecast.
        return baseHelper.getDayDes(calendar);
    }

    @Override
    public String getHighLowTemperatureDes() {
        return getHighLowTemperatureDes(simpleWeather);
    }

    @Override
    public String getHighTemperatureDes() {
        return getHighTemperatureDes(simpleWeather);
    }

    @Override
    public String getHumidityDes() {
        return getHumidityDes(simpleWeatherData);
    }

    @Override
    public String getLocalTime() {
        return getLocalTime(simpleWeatherData);
    }

    @Override
    public String getLowTemperatureDes() {
        return getLowTemperatureDes(simpleWeather);
    }

    @Override
    public String getPrecipitationProbabilityDes() {
        return getPrecipitationProbabilityDes(simpleWeather);
    }

    @Override
    public String getPressureDes() {
        return getPressureDes(simpleWeatherData);
    }

    @Override
    public String getSunRise() {
        return getSunRise(simpleWeatherData);
    }

    /**
     * Reads the argument, not the cached fields. Sunrise and sunset such as "6:30 am" and "7:45
     * pm" are cut at the first space, giving 6:30 and 7:45. Sunset is then shifted by 12 hours to
     * 19:45, and both times plus the local time go through baseHelper.date2Second. The result is
     * clamped: 0 before sunrise, 1 after sunset, otherwise the linear fraction, so a time halfway
     * between gives 0.5. A string with no space makes indexOf return -1, and substring then
     * throws.
     */
    @Override
    public float getSunRiseSetPercentage(SimpleWeatherData data) {
        String sunriseStr = data.astronomy.sunrise;
        String sunriseHourMinute = sunriseStr.substring(0, sunriseStr.indexOf(' '));
        String sunsetStr = data.astronomy.sunset;
        String sunsetHourMinute = sunsetStr.substring(0, sunsetStr.indexOf(' '));
        float sunrise = timeStr2Second(sunriseHourMinute, 0);
        float current = baseHelper.date2Second(data.getLocalTime());
        float sunset = timeStr2Second(sunsetHourMinute, 12);
        if (current < sunrise) {
            return 0;
        } else if (current > sunset) {
            return 1;
        } else {
            return (current - sunrise) / (sunset - sunrise);
        }
    }

    @Override
    public String getSunSet() {
        return getSunSet(simpleWeatherData);
    }

    @Override
    public String getTemperatureDes() {
        return getTemperatureDes(simpleWeather);
    }

    @Override
    public String getVisibilityDes() {
        return getVisibilityDes(simpleWeatherData);
    }

    @Override
    public String getWeekDayDes(Calendar calendarLocalTime, Calendar calendarObservation) {
        return baseHelper.getWeekDayDes(calendarLocalTime, calendarObservation);
    }

    @Override
    public CharSequence getWindDes() {
        return getWindDes(simpleWeatherData);
    }

    @Override
    public String getWindDirectDes() {
        return getWindDirectDes(simpleWeatherData);
    }

    @Override
    public CharSequence getWindSpeedDes() {
        return getWindSpeedDes(simpleWeatherData);
    }

    public void setBaseHelper(BaseHelper baseHelper) {
        this.baseHelper = baseHelper;
    }

    public void setSimpleWeather(SimpleWeather simpleWeather) {
        this.simpleWeather = simpleWeather;
    }

    public void setSimpleWeatherData(SimpleWeatherData simpleWeatherData) {
        this.simpleWeatherData = simpleWeatherData;
    }

    // parses "h:mm", shifting the hour by hourOffset
    float timeStr2Second(String timeStr, int hourOffset) {
        // The string is split on ':', so "6:30" with offset 0 calls date2Second(6, 30) and "7:45"
        // with offset 12 calls date2Second(19, 45). A missing colon leaves one element and index 1
        // throws ArrayIndexOutOfBoundsException; non-digit parts make parseInt throw
        // NumberFormatException.
        String[] hourMinStrs = timeStr.split(":");
        int hour = Integer.parseInt(hourMinStrs[0]) + hourOffset;
        int min = Integer.parseInt(hourMinStrs[1]);
        return baseHelper.date2Second(hour, min);
    }

    @Override
    public int getConditionBigResId(SimpleWeather simpleWeather) {
        return baseHelper.getConditionBigResId(simpleWeather.code);
    }

    @Override
    public String getConditionDes(SimpleWeather simpleWeather) {
        return baseHelper.getConditionDes(simpleWeather.code);
    }

    @Override
    public int getConditionSmallResId(SimpleWeather simpleWeather) {
        return baseHelper.getConditionSmallResId(simpleWeather.code);
    }

    @Override
    public String getDayDes() {
        // Describes the cached forecast's own date, whereas getDayDes(Calendar) takes its date
        // from the caller.
        return baseHelper.getDayDes(simpleWeather.getDateForForecast());
    }

    @Override
    public String getHighLowTemperatureDes(SimpleWeather simpleWeather) {
        return baseHelper.getHighLowTemperatureDes(simpleWeather.high, simpleWeather.low);
    }

    @Override
    public String getHighTemperatureDes(SimpleWeather simpleWeather) {
        return baseHelper.getTemperatureDesWithF(simpleWeather.high);
    }

    @Override
    public String getHumidityDes(SimpleWeatherData simpleWeatherData) {
        return baseHelper.getHumidityDes(simpleWeatherData.atmosphere.humidity);
    }

    @Override
    public String getLocalTime(SimpleWeatherData simpleWeatherData) {
        // The hour is HOUR_OF_DAY printed as a plain int, so single-digit hours get no leading
        // zero. getDisplayName(false, SHORT) gives the zone's standard-time short name even while
        // daylight saving is in effect.
        Calendar calendar = simpleWeatherData.getLocalTime();
        return calendar.get(Calendar.HOUR_OF_DAY) + ":" + WeatherInfoHelper.append02Number(calendar.get(Calendar.MINUTE)) +
                " " + calendar.getTimeZone().getDisplayName(false, TimeZone.SHORT);
    }

    @Override
    public String getLowTemperatureDes(SimpleWeather simpleWeather) {
        return baseHelper.getTemperatureDesWithF(simpleWeather.low);
    }

    /**
     * Simple Api have no precipitation now
     */
    @Override
    public String getPrecipitationProbabilityDes(SimpleWeather simpleWeather) {
        return "";
    }

    @Override
    public String getPressureDes(SimpleWeatherData simpleWeatherData) {
        return baseHelper.getPressureDesWithMbar(simpleWeatherData.atmosphere.pressure);
    }

    @Override
    public String getSunRise(SimpleWeatherData data) {
        // Returns the part before the first space unchanged, so "6:30 am" becomes "6:30"; unlike
        // getSunSet, no 12-hour shift is applied.
        String sunrise = data.astronomy.sunrise;
        int index = sunrise.indexOf(' ');
        String sunriseHourMinute = sunrise.substring(0, index);
        return sunriseHourMinute;
    }

    @Override
    public String getSunSet(SimpleWeatherData data) {
        // Drops the text after the first space and adds 12 to the hour, turning "7:45 pm" into
        // "19:45"; the minute text is kept as given.
        String sunset = data.astronomy.sunset;
        int index = sunset.indexOf(' ');
        String sunsetHourMinute = sunset.substring(0, index);
        String[] hourMinute = sunsetHourMinute.split(":");
        int hour = Integer.parseInt(hourMinute[0]) + 12;
        return hour + ":" + hourMinute[1];
    }

    @Override
    public String getTemperatureDes(SimpleWeather simpleWeather) {
        return baseHelper.getTemperatureDesWithF(simpleWeather.temp);
    }

    @Override
    public String getVisibilityDes(SimpleWeatherData simpleWeatherData) {
        return baseHelper.getVisibilityDesWithMile(simpleWeatherData.atmosphere.visibility);
    }

    @Override
    public String getWeekDayDes(SimpleWeather simpleWeather) {
        // The "now" date comes from the cached SimpleWeatherData's condition, not from the
        // argument, so setSimpleWeatherData must have been called. Only the forecast date comes
        // from simpleWeather.
        Calendar calendarNow = simpleWeatherData.condition.getDateForCondition();
        Calendar calendarForecast = simpleWeather.getDateForForecast();
        return baseHelper.getWeekDayDes(calendarNow, calendarForecast);
    }

    @Override
    public CharSequence getWindDes(SimpleWeatherData simpleWeatherData) {
        Wind wind = simpleWeatherData.wind;
        return baseHelper.getWindDes(wind.direction, wind.speed);
    }

    @Override
    public String getWindDirectDes(SimpleWeatherData simpleWeatherData) {
        return baseHelper.getWindDirectDes(simpleWeatherData.wind.direction);
    }

    @Override
    public CharSequence getWindSpeedDes(SimpleWeatherData simpleWeatherData) {
        return baseHelper.getWindSpeedDesWithMile(simpleWeatherData.wind.speed);
    }
}
