/*
 * Turns one WeatherInfo into display strings, resource ids and a share line, leaving units, labels
 * and icons to BaseHelper. One shared instance is created by init, where the first Context wins
 * and later calls return the same object; getWeatherInfoHelper returns null before init.
 * setWeatherInfo must be called before any instance getter, and setBaseHelper before those that
 * format through BaseHelper. Position arguments index straight into the hourly or daily list and
 * throw when out of range.
 */
package com.daldavia.climate.clock.widget.pages.weather;

import android.content.Context;
import android.text.TextUtils;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.function.Setting;
import com.daldavia.climate.clock.widget.function.datahelper.BaseHelper;

import app.util2.DateFormatter;

import java.util.Calendar;

public class WeatherInfoHelper {
    Context context;
    BaseHelper baseHelper;
    WeatherInfo weatherInfo;

    private static WeatherInfoHelper weatherInfoHelper;

    public WeatherInfoHelper(Context context) {
        this.context = context;
    }

    public static WeatherInfoHelper getWeatherInfoHelper() {
        return weatherInfoHelper;
    }

    public static synchronized WeatherInfoHelper init(Context context) {
        if(weatherInfoHelper == null) {
            weatherInfoHelper = new WeatherInfoHelper(context);
        }
        return weatherInfoHelper;
    }


    /**
     * Splits a seconds count into zero-padded hours and minutes, dropping leftover seconds: 23,400
     * gives 6 and 30, so "06:30".
     */
    public static String second2time(int sec) {
        int h = sec / 3600;
        int m = sec % 3600 / 60;
        return append02Number(h) + ":" + append02Number(m);
    }

    /**
     * Pads single digits only: 7 gives "07", 12 stays "12"; a negative number is also below 10 and
     * gets a leading "0".
     */
    public static String append02Number(int num) {
        String padded;
        if(num < 10) {
            padded = "0" + num;
        } else {
            padded = String.valueOf(num);
        }
        return padded;
    }


    /**
     * Wraps the feel-temperature label and the feels-like value in the format's full-width
     * parentheses; the MIN_VALUE sentinel is not checked here, so WeatherInfo.hasFeelsLike is the
     * test for a real value.
     */
    public String getSummaryFeelsLike() {
        String format = "（%s %s）";
        String feelsLikeTemperature = getFeelsLikeTemperature();
        String feelTemperature = context.getString(R.string.body_feel_temperature);
        return String.format(format, feelTemperature, feelsLikeTemperature);
    }

    /**
     * With no update stamp the stored local time is formatted as is. Otherwise the whole seconds
     * elapsed since the stamp (90 for an update 90,500 ms ago) go to the DateObject formatter,
     * with the 12/24-hour choice read from Setting.
     */
    public String getLocalTimeStr() {

        boolean use24HourSystem = Setting.instance.isUse24HourSystem();
        long lastUpdateTime = weatherInfo.lastUpdateUtcTime;
        if(lastUpdateTime <= 0) {
            if(use24HourSystem) {
                return weatherInfo.localTimeDateObject.toTimeStr24();
            } else {
                return weatherInfo.localTimeDateObject.toTimeStr12();
            }
        } else {
            int sec = (int)((DateFormatter.getLocalTimeMillis() - lastUpdateTime) / 1000);
            if(use24HourSystem) {
                return weatherInfo.localTimeDateObject.toTimeStr24(sec);
            } else {
                return weatherInfo.localTimeDateObject.toTimeStr12(sec);
            }
        }
    }

    public String getHourlyTimeBySetting(int position) {
        if(Setting.instance.isUse24HourSystem()) {
            return getHourlyTimeIn24Hour(position);
        } else {
            return getHourlyTimeIn12Hour(position);
        }
    }

    /**
     * Calendar.HOUR runs 0–11, so 0 is shown as 12: 00:30 gives "12:00 am", 13:45 gives "1:00 pm";
     * minutes are always printed as 00.
     */
    public String getHourlyTimeIn12Hour(int position) {
        Calendar observationTime = weatherInfo.hourly.get(position).observationTime;
        int hour = observationTime.get(Calendar.HOUR);
        hour = hour == 0 ? 12 : hour;
        String end = observationTime.get(Calendar.AM_PM) == Calendar.AM ? "am" : "pm";
        return hour + ":00 " + end;
    }

    /**
     * HOUR_OF_DAY runs 0–23 and is not zero-padded, so 9:15 gives "9:00" and 21:15 gives "21:00".
     */
    public String getHourlyTimeIn24Hour(int position) {
        Calendar observationTime = weatherInfo.hourly.get(position).observationTime;
        int hour = observationTime.get(Calendar.HOUR_OF_DAY);
        return hour + ":00";
    }

    public String getHourlyTemperature(int position) {
        int temperature = weatherInfo.hourly.get(position).temperature;
        return baseHelper.getTemperatureDesWithF(temperature);
    }

    public int getHourlyConditionResId(int position) {
        int conditionCode = weatherInfo.hourly.get(position).conditionCode;
        return baseHelper.getConditionBigResId(conditionCode);
    }

    public String getDailyDay(int position) {
        return baseHelper.getDayDes(weatherInfo.daily.get(position).observationTime);
    }

    /**
     * Passes the current observation time with the day's time, giving BaseHelper a reference date
     * for the weekday label.
     */
    public String getDailyWeek(int position) {
        return baseHelper.getWeekDayDes(weatherInfo.observationTime, weatherInfo.daily.get(position).observationTime);
    }

    public int getDailyConditionResId(int position) {
        int conditionCode = weatherInfo.daily.get(position).conditionCode;
        return baseHelper.getConditionBigResId(conditionCode);
    }

    public String getDailyHigh(int position) {
        int temperature = weatherInfo.daily.get(position).highTemp;
        return baseHelper.getTemperatureDesWithF(temperature);
    }

    public String getDailyLow(int position) {
        int temperature = weatherInfo.daily.get(position).lowTemp;
        return baseHelper.getTemperatureDesWithF(temperature);
    }

    public String getDailyHighLowTemperature(int position) {
        WeatherInfo day = this.weatherInfo.daily.get(position);
        return baseHelper.getHighLowTemperatureDes(day.highTemp, day.lowTemp);
    }

    public String getHighLowTemperature() {
        return baseHelper.getHighLowTemperatureDes(weatherInfo.highTemp, weatherInfo.lowTemp);
    }

    public String getLowTemperature() {
        return baseHelper.getLowTemperatureDes(weatherInfo.lowTemp);
    }

    public String getHighTemperature() {
        return baseHelper.getHighTemperatureDes(weatherInfo.highTemp);
    }

    public String getFeelsLikeTemperature() {
        return baseHelper.getTemperatureDesWithF(weatherInfo.feelsLike);
    }

    public String getTemperature() {
        return baseHelper.getTemperatureDesWithF(weatherInfo.temperature);
    }

    public int getTemperatureValueBySetting() {
        return baseHelper.getTemperatureValueBySetting(weatherInfo.temperature);
    }


    public String getWindDescription() {
        return baseHelper.getWindDes(weatherInfo.windDirection, weatherInfo.windSpeed).toString();
    }

    public String getWindSpeed() {
        return baseHelper.getWindSpeedDesWithMile(weatherInfo.windSpeed).toString();
    }

    public String getVisibility() {
        return baseHelper.getVisibilityDesWithMile(weatherInfo.visibility);
    }

    public String getPressure() {
        return baseHelper.getPressureDesWithMbar(weatherInfo.barometricPressure);
    }

    public String getHumidity() {
        return baseHelper.getHumidityDes(weatherInfo.humidity);
    }

    /**
     * Negative values, including the reset sentinel, show as "--"; 40 shows as "40".
     */
    public String getPrecipitationWithoutPercent() {
        int precipitation = weatherInfo.precipitationProbability;
        if(precipitation < 0) {
            return "--";
        } else {
            return String.valueOf(precipitation);
        }
    }

    /**
     * No missing-value check: 40 gives "40%", and an unset value prints the raw negative number
     * followed by "%".
     */
    public String getPrecipitation() {
        return weatherInfo.precipitationProbability + "%";
    }

    /**
     * Clamps to 0 before sunrise and 1 after sunset, otherwise takes the linear share: sunrise
     * 21,600, sunset 64,800 and local 43,200 give 21,600 / 43,200 = 0.5. If sunrise equals sunset
     * and the local time equals both, the division is 0/0 and returns NaN.
     */
    public float getSunPercentage() {
        float sunriseSecond = weatherInfo.sunrise;
        float localTimeSecond = weatherInfo.localTimeDateObject.getSecondFromZero();
        float sunsetSecond = weatherInfo.sunset;
        float percentage;
        if (localTimeSecond < sunriseSecond) {
            percentage = 0;
        } else if (localTimeSecond > sunsetSecond) {
            percentage = 1;
        } else {
            // share of the daylight span already passed
            percentage = (localTimeSecond - sunriseSecond) / (sunsetSecond - sunriseSecond);
        }
        return percentage;
    }

    public String getSunRise() {
        int sec = weatherInfo.sunrise;
        return second2time(sec);
    }

    public String getSunSet() {
        int sec = weatherInfo.sunset;
        return second2time(sec);
    }

    public String getConditionDescription() {
        return baseHelper.getConditionDes(weatherInfo.conditionCode);
    }

    /**
     * Returns an empty string unless all four parts are non-empty, so one missing part drops the
     * whole line rather than leaving a gap.
     */
    public String getWeatherShareString() {
        String conditionDescription = getConditionDescription();
        String temperature = getTemperature();
        String summaryLow = getHighLowTemperature();
        String summaryWind = getWindDescription();

        String shareTextWeather = "";
        if(!TextUtils.isEmpty(conditionDescription) && !TextUtils.isEmpty(temperature) && !TextUtils.isEmpty(summaryLow) && !TextUtils.isEmpty(summaryWind)) {
            shareTextWeather = String.format("%s, %s, %s, %s", conditionDescription, temperature, summaryLow, summaryWind);
        }

        return shareTextWeather;
    }

    public int getConditionResId() {
        return baseHelper.getConditionBigResId(weatherInfo.conditionCode);
    }

    public int getConditionColorResId() {
        return baseHelper.getConditionBigColorResId(weatherInfo.conditionCode);
    }

    public int getConditionSimpleColorResId() {
        return baseHelper.getConditionBigSimpleColorResId(weatherInfo.conditionCode);
    }

    public int getDailyConditionColorResId(int position) {
        int conditionCode = weatherInfo.daily.get(position).conditionCode;
        return baseHelper.getConditionBigColorResId(conditionCode);
    }

    public int getDailyColorSimpleResId(int position) {
        int conditionCode = weatherInfo.daily.get(position).conditionCode;
        return baseHelper.getConditionBigSimpleColorResId(conditionCode);
    }

    public void setBaseHelper(BaseHelper baseHelper) {
        this.baseHelper = baseHelper;
    }


    public WeatherInfo getWeatherInfo() {
        return weatherInfo;
    }

    public void setWeatherInfo(WeatherInfo weatherInfo) {
        this.weatherInfo = weatherInfo;
    }
}
