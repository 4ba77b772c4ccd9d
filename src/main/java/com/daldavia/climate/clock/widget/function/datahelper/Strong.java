package com.daldavia.climate.clock.widget.function.datahelper;

import com.daldavia.climate.clock.widget.dataweather.complate.CompleteWeather;
import com.daldavia.climate.clock.widget.dataweather.complate.CompleteWeatherData;

/**
 * Contract for formatting complete weather: each value has a form taking explicit data and a
 * no-arg form that uses the implementation's cached data.
 */
interface Strong {
    int getConditionBigResId(CompleteWeather complateWeatherData);

    String getConditionDes(CompleteWeather complateWeatherData);

    int getConditionSmallResId(CompleteWeather complateWeatherData);

    /**
     * No-arg only; implementations use their cached observation time.
     */
    String getDayDes();

    String getFeelLikeTempDes(CompleteWeather complateWeatherData);

    String getHighLowTemperatureDes(CompleteWeather complateWeatherData);

    String getHighTemperatureDes(CompleteWeather complateWeatherData);

    String getHourlyTime(CompleteWeather complateWeatherData);

    String getHumidityDes(CompleteWeather complateWeatherData);

    String getLocalTime(CompleteWeather complateWeatherData);

    String getLowTemperatureDes(CompleteWeather complateWeatherData);

    String getPrecipitationProbabilityDes(CompleteWeather complateWeatherData);

    String getPressureDes(CompleteWeather complateWeatherData);

    /**
     * Sun values take CompleteWeatherData because the sun and moon times live there, not in
     * CompleteWeather.
     */
    String getSunRise(CompleteWeatherData complateWeatherData);

    float getSunRiseSetPercentage(CompleteWeatherData complateWeatherData);

    String getSunSet(CompleteWeatherData complateWeatherData);

    String getTemperatureDes(CompleteWeather completeWeatherData);

    String getVisibilityDes(CompleteWeather complateWeatherData);

    /**
     * Only the argument form exists; the argument is compared with the cached observation.
     */
    String getWeekDayDes(CompleteWeather complateWeatherData);

    CharSequence getWindDes(CompleteWeather complateWeatherData);

    String getWindDirectDes(CompleteWeather complateWeatherData);

    CharSequence getWindSpeedDes(CompleteWeather complateWeatherData);



    /**
     * These forms read cached data and need it set beforehand.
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
