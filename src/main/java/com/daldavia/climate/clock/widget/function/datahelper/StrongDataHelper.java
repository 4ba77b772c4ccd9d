/*
 * Formats the detailed weather response into widget display text, icon resource ids and a daylight
 * fraction. init creates the one shared instance through the private constructor. Before any
 * getter runs, callers supply a BaseHelper, the current CompleteWeather and the whole
 * CompleteWeatherData through setters. Each no-argument getter passes the cached object to its
 * explicit overload, which reads fields such as conditionCode, temperature, wind or sunAndMoon and
 * mostly hands them to BaseHelper. Times are copied into fresh Calendar instances, which carry the
 * device's default time zone.
 */
package com.daldavia.climate.clock.widget.function.datahelper;

import android.content.Context;

import com.daldavia.climate.clock.widget.dataweather.complate.CompleteWeather;
import com.daldavia.climate.clock.widget.dataweather.complate.CompleteWeatherData;
import com.daldavia.climate.clock.widget.dataweather.complate.Temperature;
import com.daldavia.climate.clock.widget.pages.weather.WeatherInfoHelper;

import java.util.Calendar;
import java.util.TimeZone;

public class StrongDataHelper implements Strong {
    public static StrongDataHelper strongDataHelper;
    /**
     * Suffix appended by getPrecipitationProbabilityDes.
     */
    String percentage = "%";

    /**
     * Entry described by the no-argument getters, apart from the sun getters; it is null until
     * setCompleteWeather is called.
     */
    CompleteWeather completeWeather;
    /**
     * Whole response; it supplies sunAndMoon for the sun getters and its observation's time as the
     * "now" date in getWeekDayDes.
     */
    CompleteWeatherData completeWeatherData;
    Context context;
    BaseHelper baseHelper;

    /**
     * Private, so init is the only way to obtain an instance.
     */
    private StrongDataHelper(Context context) {
        this.context = context;
    }

    public static StrongDataHelper getStrongDataHelper() {

        return strongDataHelper;
    }

    public static StrongDataHelper init(Context c) {

        // The first call creates the instance; later calls ignore their context and return the
        // existing one.
        if (strongDataHelper == null) {
            strongDataHelper = new StrongDataHelper(c);
        }
        return strongDataHelper;
    }

    public void setBaseHelper(BaseHelper baseHelper) {
        this.baseHelper = baseHelper;
    }

    @Override
    public int getConditionBigResId() {
        return getConditionBigResId(completeWeather);
    }

    @Override
    public String getConditionDes() {
        return getConditionDes(completeWeather);
    }

    @Override
    public int getConditionSmallResId() {
        return getConditionSmallResId(completeWeather);
    }

    @Override
    public String getDayDes() {
        // Copies the cached entry's observation time into a new Calendar before handing it to
        // BaseHelper, so the description is built in the device's default time zone.
        Calendar observationTime = Calendar.getInstance();
        observationTime.setTime(completeWeather.observationTime.getTime());
        return baseHelper.getDayDes(observationTime);
    }

    @Override
    public String getFeelLikeTempDes() {
        return getFeelLikeTempDes(completeWeather);
    }

    @Override
    public String getHighLowTemperatureDes() {
        return getHighLowTemperatureDes(completeWeather);
    }

    @Override
    public String getHighTemperatureDes() {
        return getHighTemperatureDes(completeWeather);
    }

    @Override
    public String getHourlyTime() {
        return getHourlyTime(completeWeather);
    }

    @Override
    public String getHumidityDes() {
        return getHumidityDes(completeWeather);
    }

    @Override
    public String getLocalTime() {
        return getLocalTime(completeWeather);
    }

    @Override
    public String getLowTemperatureDes() {
        return getLowTemperatureDes(completeWeather);
    }

    @Override
    public String getPrecipitationProbabilityDes() {
        return getPrecipitationProbabilityDes(completeWeather);
    }

    @Override
    public String getPressureDes() {
        return getPressureDes(completeWeather);
    }

    @Override
    public String getSunRise() {
        return getSunRise(completeWeatherData);
    }

    @Override
    public float getSunRiseSetPercentage() {
        return getSunRiseSetPercentage(completeWeatherData);
    }

    @Override
    public String getSunSet() {
        return getSunSet(completeWeatherData);
    }

    @Override
    public String getTemperatureDes() {
        return getTemperatureDes(completeWeather);
    }

    @Override
    public String getVisibilityDes() {
        return getVisibilityDes(completeWeather);
    }

    @Override
    public String getWeekDayDes(CompleteWeather weather) {
        // Compares the cached response's observation time with the argument's, both copied into
        // fresh calendars. The first needs setCompleteWeatherData to have run; the second comes
        // only from weather.
        Calendar calendarLocalTime = Calendar.getInstance();
        calendarLocalTime.setTime(this.completeWeatherData.observation.observationTime.getTime());
        Calendar calendarObservation = Calendar.getInstance();
        calendarObservation.setTime(weather.observationTime.getTime());
        return baseHelper.getWeekDayDes(calendarLocalTime, calendarObservation);
    }

    @Override
    public CharSequence getWindDes() {
        return getWindDes(completeWeather);
    }

    @Override
    public String getWindDirectDes() {
        return getWindDirectDes(completeWeather);
    }

    @Override
    public CharSequence getWindSpeedDes() {
        return getWindSpeedDes(completeWeather);
    }

    public void setCompleteWeather(CompleteWeather completeWeather) {
        this.completeWeather = completeWeather;
    }

    public void setCompleteWeatherData(CompleteWeatherData completeWeatherData) {
        this.completeWeatherData = completeWeatherData;
    }

    @Override
    public int getConditionBigResId(CompleteWeather weather) {
        return baseHelper.getConditionBigResId(weather.conditionCode);
    }

    @Override
    public String getConditionDes(CompleteWeather weather) {
        return baseHelper.getConditionDes(weather.conditionCode);
    }

    @Override
    public int getConditionSmallResId(CompleteWeather weather) {
        return baseHelper.getConditionSmallResId(weather.conditionCode);
    }

    @Override
    public String getFeelLikeTempDes(CompleteWeather weather) {
        return baseHelper.getTemperatureDesWithF(weather.temperature.feelsLike);
    }

    @Override
    public String getHighLowTemperatureDes(CompleteWeather weather) {
        Temperature temperature = weather.temperature;
        return baseHelper.getHighLowTemperatureDes(temperature.high, temperature.low);
    }

    @Override
    public String getHighTemperatureDes(CompleteWeather weather) {
        return baseHelper.getTemperatureDesWithF(weather.temperature.high);
    }

    @Override
    public String getHourlyTime(CompleteWeather weather) {
        // The hour is printed as stored with ":00" appended, so hour 7 gives "7:00" without zero
        // padding.
        return weather.observationTime.hour + ":00";
    }

    @Override
    public String getHumidityDes(CompleteWeather weather) {
        return baseHelper.getHumidityDes(weather.humidity);
    }

    @Override
    public String getLocalTime(CompleteWeather weather) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(weather.localTime.getTime());

        // The time zone shown is the device default from Calendar.getInstance, not the location's.
        return calendar.get(Calendar.HOUR_OF_DAY) + ":" + WeatherInfoHelper.append02Number(calendar.get(Calendar.MINUTE)) + " " + calendar.getTimeZone().getDisplayName(false, TimeZone.SHORT);
    }

    @Override
    public String getLowTemperatureDes(CompleteWeather weather) {
        return baseHelper.getTemperatureDesWithF(weather.temperature.low);
    }


    /**
     * Appends a percent sign to the precipitation probability.
     */
    @Override
    public String getPrecipitationProbabilityDes(CompleteWeather weather) {
        // StringBuilder.append stringifies the value, so a probability of 40 becomes "40%".
        StringBuilder stringBuilder = new StringBuilder();
        return stringBuilder.append(weather.precipitationProbability).append(percentage).toString();
    }

    /**
     * Pressure comes in inches; converted to mm, then to mbar.
     */
    @Override
    public String getPressureDes(CompleteWeather weather) {
        // For 29.92 in, 29.92 × 25.4 = 759.97 mm is passed to mmhg2mbar, and that result goes to
        // the mbar formatter.
        return baseHelper.getPressureDesWithMbar(baseHelper.mmhg2mbar(weather.barometricPressure * 25.4F));
    }

    @Override
    public String getSunRise(CompleteWeatherData completeWeatherData) {

        // Returns sunAndMoon's own formatted text; no parsing or hour shift happens here, unlike
        // the simple helper.
        return completeWeatherData.sunAndMoon.getSunriseTime();
    }

    @Override
    public float getSunRiseSetPercentage(CompleteWeatherData completeWeatherData) {
        // Sunrise and sunset come already numeric from sunAndMoon, while the current time is the
        // observation's localTime converted by date2Second, so all three must share one unit. With
        // sunrise 21600, sunset 64800 and current 43200, the result is (43200 - 21600) / 43200 =
        // 0.5. Before sunrise it returns 0, and after sunset 1.
        CompleteWeather completeWeather = completeWeatherData.observation;
        Calendar localTime = Calendar.getInstance();
        localTime.setTime(completeWeather.localTime.getTime());
        float sunrise = completeWeatherData.sunAndMoon.sunrise;
        float current = baseHelper.date2Second(localTime);
        float sunset = completeWeatherData.sunAndMoon.sunset;

        if (current < sunrise) {
            return 0;
        } else if (current > sunset) {
            return 1;
        } else {
            return (current - sunrise) / (sunset - sunrise);
        }
    }

    @Override
    public String getSunSet(CompleteWeatherData completeWeatherData) {
        return completeWeatherData.sunAndMoon.getSunset();
    }

    @Override
    public String getTemperatureDes(CompleteWeather weather) {
        return baseHelper.getTemperatureDesWithF(weather.temperature.now);
    }

    @Override
    public String getVisibilityDes(CompleteWeather weather) {
        return baseHelper.getVisibilityDesWithMile(weather.visibility);
    }

    @Override
    public CharSequence getWindDes(CompleteWeather weather) {

        return baseHelper.getWindDes(weather.windDirection, weather.windSpeed);
    }

    @Override
    public String getWindDirectDes(CompleteWeather weather) {
        return baseHelper.getWindDirectDes(weather.windDirection);
    }

    @Override
    public CharSequence getWindSpeedDes(CompleteWeather weather) {
        return baseHelper.getWindSpeedDesWithMile(weather.windSpeed);
    }
}
