/*
 * Declares what a detailed-weather helper supplies to the widget pages: display text, icon
 * resource ids and a daylight fraction. Most methods come twice. One form takes a CompleteWeather
 * or CompleteWeatherData explicitly, and the other has no arguments; StrongDataHelper answers the
 * no-argument form from its cached objects.
 */
package com.daldavia.climate.clock.widget.function.datahelper;

import com.daldavia.climate.clock.widget.dataweather.complate.CompleteWeather;
import com.daldavia.climate.clock.widget.dataweather.complate.CompleteWeatherData;

interface Strong {
    int getConditionBigResId(CompleteWeather weather);

    String getConditionDes(CompleteWeather weather);

    int getConditionSmallResId(CompleteWeather weather);

    String getDayDes();

    String getFeelLikeTempDes(CompleteWeather weather);

    String getHighLowTemperatureDes(CompleteWeather weather);

    String getHighTemperatureDes(CompleteWeather weather);

    String getHourlyTime(CompleteWeather weather);

    String getHumidityDes(CompleteWeather weather);

    String getLocalTime(CompleteWeather weather);

    String getLowTemperatureDes(CompleteWeather weather);

    String getPrecipitationProbabilityDes(CompleteWeather weather);

    String getPressureDes(CompleteWeather weather);

    /**
     * The sun methods take the whole CompleteWeatherData rather than one CompleteWeather, because
     * StrongDataHelper reads sunrise and sunset from its sunAndMoon part.
     */
    String getSunRise(CompleteWeatherData completeWeatherData);

    float getSunRiseSetPercentage(CompleteWeatherData completeWeatherData);

    String getSunSet(CompleteWeatherData completeWeatherData);

    String getTemperatureDes(CompleteWeather weather);

    String getVisibilityDes(CompleteWeather weather);

    String getWeekDayDes(CompleteWeather weather);

    CharSequence getWindDes(CompleteWeather weather);

    String getWindDirectDes(CompleteWeather weather);

    CharSequence getWindSpeedDes(CompleteWeather weather);



    /**
     * No-argument forms. getDayDes exists only without arguments (declared above), and
     * getWeekDayDes only with one.
     */
    int getConditionBigResId();

    String getConditionDes();

    int getConditionSmallResId();

    String getFeelLikeTempDes();

    String getHighLowTemperatureDes();

    String getHighTemperatureDes();

    String getHourlyTime();

    String getHumidityDes();

    String getLocalTime();

    String getLowTemperatureDes();

    String getPrecipitationProbabilityDes();

    String getPressureDes();

    String getSunRise();

    float getSunRiseSetPercentage();

    String getSunSet();

    String getTemperatureDes();

    String getVisibilityDes();

    CharSequence getWindDes();

    String getWindDirectDes();

    CharSequence getWindSpeedDes();


}
