/*
 * Declares text and resource lookups for the simple weather model. Most come in pairs: one takes a
 * SimpleWeather or SimpleWeatherData, and the other takes no arguments. getWeekDayDes and
 * getSunRiseSetPercentage have no form without arguments.
 */
package com.daldavia.climate.clock.widget.function.datahelper;

import com.daldavia.climate.clock.widget.dataweather.simple.SimpleWeather;
import com.daldavia.climate.clock.widget.dataweather.simple.SimpleWeatherData;

import java.util.Calendar;

interface Simple {
   String getConditionDes(SimpleWeather weather);

   String getConditionDes();

   String getHumidityDes(SimpleWeatherData data);

   String getHumidityDes();

   CharSequence getWindSpeedDes(SimpleWeatherData data);

   CharSequence getWindSpeedDes();

   String getWindDirectDes(SimpleWeatherData data);

   String getWindDirectDes();

   CharSequence getWindDes(SimpleWeatherData data);

   CharSequence getWindDes();

   String getTemperatureDes(SimpleWeather weather);

   String getTemperatureDes();

   String getHighLowTemperatureDes(SimpleWeather weather);

   String getHighLowTemperatureDes();

   String getHighTemperatureDes(SimpleWeather weather);

   String getHighTemperatureDes();

   String getLowTemperatureDes(SimpleWeather weather);

   String getLowTemperatureDes();

   String getPressureDes(SimpleWeatherData data);

   String getPressureDes();

   String getVisibilityDes(SimpleWeatherData data);

   String getVisibilityDes();

   /**
    * getDayDes(Calendar) and getWeekDayDes(Calendar, Calendar) take the same arguments as Helper's
    * methods of those names.
    */
   String getDayDes(Calendar time);

   String getDayDes();

   String getWeekDayDes(SimpleWeather weather);

   String getWeekDayDes(Calendar now, Calendar day);

   String getPrecipitationProbabilityDes(SimpleWeather weather);

   String getPrecipitationProbabilityDes();

   String getLocalTime(SimpleWeatherData data);

   String getLocalTime();

   String getSunRise(SimpleWeatherData data);

   String getSunRise();

   String getSunSet(SimpleWeatherData data);

   String getSunSet();

   /**
    * Returns a float, unlike the sunrise and sunset methods, which return strings.
    */
   float getSunRiseSetPercentage(SimpleWeatherData data);

   int getConditionBigResId(SimpleWeather weather);

   int getConditionBigResId();

   int getConditionSmallResId(SimpleWeather weather);

   int getConditionSmallResId();
}
