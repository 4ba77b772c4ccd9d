/*
 * Holds one weather snapshot plus hourly and daily lists of further WeatherInfo entries, filled
 * from either of two feed shapes. Both set overloads first call reset, which puts sentinel values
 * (Integer.MIN_VALUE, Float.NEGATIVE_INFINITY, null) into most current fields and empties the
 * lists. They then copy whatever the feed supplies, so fields a feed lacks keep the sentinel that
 * the has* checks look for. lastUpdateUtcTime is set only through setLastUpdateUtcTime and is
 * untouched by reset, so needRefresh does not depend on which feed was loaded.
 */
package com.daldavia.climate.clock.widget.pages.weather;

import android.text.format.DateUtils;

import com.daldavia.climate.clock.widget.dataweather.DateObject;
import com.daldavia.climate.clock.widget.dataweather.complate.CompleteWeather;
import com.daldavia.climate.clock.widget.dataweather.complate.CompleteWeatherData;
import com.daldavia.climate.clock.widget.dataweather.complate.SunAndMoon;
import com.daldavia.climate.clock.widget.dataweather.complate.Temperature;
import com.daldavia.climate.clock.widget.dataweather.simple.Atmosphere;
import com.daldavia.climate.clock.widget.dataweather.simple.SimpleWeather;
import com.daldavia.climate.clock.widget.dataweather.simple.SimpleWeatherData;
import com.daldavia.climate.clock.widget.dataweather.simple.Wind;
import com.daldavia.climate.clock.widget.function.datahelper.BaseHelper;

import app.util2.DateFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeatherInfo {
    /**
     * Child entries are created with new WeatherInfo() and never reset, so fields they do not
     * receive stay at Java's default 0 rather than a sentinel; hourly children carry time,
     * condition and current temperature.
     */
    public List<WeatherInfo> hourly;
    /**
     * Daily children carry time, condition, high and low; the SimpleWeatherData path fills only
     * this list, so hasHourly is false after it.
     */
    public List<WeatherInfo> daily;

    // current
    Calendar observationTime;
    DateObject observationTimeDateObject;

    Calendar localTime;
    DateObject localTimeDateObject;

    public int conditionCode;

    public int sunrise;
    public int sunset;

    public int feelsLike;
    public int temperature;

    public int highTemp;
    public int lowTemp;

    // negative when missing
    public int precipitationProbability;

    public int humidity;
    public float barometricPressure;

    // miles
    public float visibility;

    public int windDirection;
    public int windSpeed;

    /**
     * Update timestamp in milliseconds; zero or negative means never stamped, which needRefresh
     * and WeatherInfoHelper.getLocalTimeStr handle as a separate case.
     */
    long lastUpdateUtcTime;


    public boolean hasDaily() {
        return daily != null && daily.size() > 0;
    }

    /**
     * reset stores Integer.MIN_VALUE here, and only the CompleteWeatherData path overwrites it, so
     * this is false after a SimpleWeatherData load.
     */
    public boolean hasFeelsLike() {
        return feelsLike != Integer.MIN_VALUE;
    }

    public boolean hasHourly() {
        return hourly != null && hourly.size() > 0;
    }

    /**
     * Any negative value counts as missing, which covers the MIN_VALUE sentinel from reset; the
     * SimpleWeatherData path never sets this field.
     */
    public boolean hasPrecipitation() {
        return precipitationProbability >= 0;
    }

    /**
     * Stale when never stamped or when more than five minutes (300,000 ms) have passed: stamped at
     * 1,000,000 and checked at 1,300,001 gives 300,001 > 300,000, so true; exactly 300,000 later
     * is still fresh.
     */
    public boolean needRefresh() {
        if(lastUpdateUtcTime <= 0) {
            return true;
        }
        return DateFormatter.getLocalTimeMillis() - lastUpdateUtcTime > DateUtils.MINUTE_IN_MILLIS * 5;
    }

    public void reset() {
        sunrise = Integer.MIN_VALUE;
        sunset = Integer.MIN_VALUE;
        // Existing lists are cleared rather than replaced, so references already handed out keep
        // pointing at the live lists; 25 and 12 are only initial capacities.
        if(hourly == null) {
            hourly = new ArrayList<>(25);
        } else {
            hourly.clear();
        }
        if(daily == null) {
            daily = new ArrayList<>(12);
        } else {
            daily.clear();
        }

        highTemp = Integer.MIN_VALUE;
        temperature = Integer.MIN_VALUE;
        lowTemp = Integer.MIN_VALUE;
        feelsLike = Integer.MIN_VALUE;

        observationTime = null;
        observationTimeDateObject = null;
        localTime = null;
        conditionCode = 3200;

        humidity = Integer.MIN_VALUE;
        precipitationProbability = Integer.MIN_VALUE;
        visibility = Integer.MIN_VALUE; // Integer.MIN_VALUE < Float Number
        barometricPressure = Float.NEGATIVE_INFINITY;
        windDirection = Integer.MIN_VALUE;
        windSpeed = Integer.MIN_VALUE;
    }

    /**
     * Null input returns before reset, leaving the previous data in place. sunAndMoon, hourly,
     * daily and observation are dereferenced without checks, so a missing one throws after reset
     * has already cleared the old data.
     */
    public void set(CompleteWeatherData completeWeatherData) {
        if(completeWeatherData == null) {
            return;
        }
        reset();

        SunAndMoon sunAndMoon = completeWeatherData.sunAndMoon;
        sunrise = sunAndMoon.sunrise;
        sunset = sunAndMoon.sunset;

        int size = completeWeatherData.hourly.size();
        for (int i = 0; i < size; i++) {
            WeatherInfo weatherInfo = new WeatherInfo();
            CompleteWeather hourly = completeWeatherData.hourly.get(i);
            // Each entry gets its own new Calendar set from the feed's time, so entries never
            // share a Calendar instance.
            Calendar calendarHour = Calendar.getInstance();
            calendarHour.setTime(hourly.observationTime.getTime());
            weatherInfo.observationTime = calendarHour;
            weatherInfo.observationTimeDateObject = hourly.observationTime.getDateObject();
            weatherInfo.conditionCode = hourly.conditionCode;
            weatherInfo.temperature = hourly.temperature.now;
            this.hourly.add(weatherInfo);
        }

        size = completeWeatherData.daily.size();
        for (int i = 0; i < size; i++) {
            WeatherInfo weatherInfo = new WeatherInfo();
            CompleteWeather daily = completeWeatherData.daily.get(i);
            Calendar calendarDaily = Calendar.getInstance();
            calendarDaily.setTime(daily.observationTime.getTime());
            weatherInfo.observationTime = calendarDaily;
            weatherInfo.observationTimeDateObject = daily.observationTime.getDateObject();
            weatherInfo.conditionCode = daily.conditionCode;
            Temperature temperature = daily.temperature;
            weatherInfo.highTemp = temperature.high;
            weatherInfo.lowTemp = temperature.low;
            this.daily.add(weatherInfo);
        }

        // Current high, low and temperature come from the observation entry, not from the first
        // daily entry as in the SimpleWeatherData path.
        Temperature temperature = completeWeatherData.observation.temperature;
        highTemp = temperature.high;
        this.temperature = temperature.now;
        lowTemp = temperature.low;
        feelsLike = temperature.feelsLike;

        // record time
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(completeWeatherData.observation.observationTime.getTime());
        observationTime = calendar;
        observationTimeDateObject = completeWeatherData.observation.observationTime.getDateObject();


        Calendar localCalendar = Calendar.getInstance();
        localCalendar.setTime(completeWeatherData.observation.localTime.getTime());
        localTime = localCalendar;
        localTimeDateObject = completeWeatherData.observation.localTime.getDateObject();

        CompleteWeather completeWeather = completeWeatherData.observation;
        conditionCode = completeWeather.conditionCode;

        humidity = completeWeather.humidity;
        precipitationProbability = completeWeather.precipitationProbability;
        visibility = completeWeather.visibility;
        barometricPressure = completeWeather.barometricPressure;
        // Scales the reading by 25.4 and then 4/3, so 30.0 becomes 30.0 × 25.4 × 4 / 3 = 1016.0;
        // the SimpleWeatherData path stores its pressure unscaled.
        barometricPressure = barometricPressure * 25.4f * 4/3f; // unit conversion
        windDirection = completeWeather.windDirection;
        windSpeed = completeWeather.windSpeed;
    }

    public void setLastUpdateUtcTime(long lastUpdateUtcTime) {
        this.lastUpdateUtcTime = lastUpdateUtcTime;
    }


    /**
     * Splits on ':' and adds extraHour to the hour before calling BaseHelper.date2Second: "7:45"
     * with extraHour 12 passes 19 and 45. Input without ':' or with non-digit parts throws.
     */
    float timeStr2Second(String time, int extraHour) {
        String[] parts = time.split(":");
        int hour = Integer.parseInt(parts[0]);
        int min = Integer.parseInt(parts[1]);
        hour += extraHour;
        return BaseHelper.getBaseHelper().date2Second(hour, min);
    }

    public void set(SimpleWeatherData weatherData) {
        if (weatherData == null) {
            return;
        }
        reset();

        // set sunrise and sunset
        String sunrise = weatherData.astronomy.sunrise;
        // Keeps the text before the first space, so "6:12 am" becomes "6:12"; with no space
        // indexOf returns -1 and substring throws.
        String sunriseTime = sunrise.substring(0, sunrise.indexOf(' '));
        String sunset = weatherData.astronomy.sunset;
        String sunsetTime = sunset.substring(0, sunset.indexOf(' '));
        this.sunrise = (int)timeStr2Second(sunriseTime, 0);
        // Sunset always gets 12 extra hours, so "7:45 pm" is passed as 19:45.
        this.sunset = (int)timeStr2Second(sunsetTime, 12);

        // set daily
        for (int i = 0; i < weatherData.forecast.size(); i++) {
            WeatherInfo weatherInfo = new WeatherInfo();
            SimpleWeather forecast = weatherData.forecast.get(i);
            weatherInfo.observationTime = forecast.getDateForForecast();
            weatherInfo.conditionCode = forecast.code;
            weatherInfo.highTemp = forecast.high;
            weatherInfo.lowTemp = forecast.low;
            daily.add(weatherInfo);
        }

        // set current
        SimpleWeather today = weatherData.forecast.get(0);
        highTemp = today.high;
        temperature = weatherData.condition.temp;
        lowTemp = today.low;
        observationTime = weatherData.condition.getDateForCondition();
        localTime = weatherData.getLocalTime();
        localTimeDateObject = weatherData.getLocalTimeDateObject();
        conditionCode = weatherData.condition.code;
        Atmosphere atmosphere = weatherData.atmosphere;
        humidity = atmosphere.humidity;
        visibility = atmosphere.visibility;
        barometricPressure = atmosphere.pressure;
        Wind wind = weatherData.wind;
        windDirection = wind.direction;
        windSpeed = wind.speed;
    }

}
