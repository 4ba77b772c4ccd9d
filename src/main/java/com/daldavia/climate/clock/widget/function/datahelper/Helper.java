/*
 * Declares the unit conversions and display-string builders that BaseHelper implements: time to
 * seconds, temperature, pressure, wind, visibility, humidity, dates and weather-condition
 * resources. The interface is package-private, so only code in this package can name it.
 */
package com.daldavia.climate.clock.widget.function.datahelper;

import java.util.Calendar;

interface Helper {
   float date2Second(float hour, float minute, float second);

   float date2Second(float hour, float minute);

   float date2Second(Calendar time);

   float c2f(float c);

   float f2c(float f);

   float mmhg2mbar(float mmhg);

   float mbar2mmhg(float mbar);

   int getConditionBigResId(int condition);

   int getConditionSmallResId(int condition);

   String getConditionDes(int condition);

   String getDayDes(Calendar time);

   String getHumidityDes(int humidity);

   String getTimeDes(Calendar time);

   String getWindDirectDes(int direct);

   /**
    * BaseHelper reads the speed as mph, and the wind-level label switches the output to a force
    * level.
    */
   CharSequence getWindSpeedDesWithMile(int speed);

   int computeWindLevel(float speed);

   CharSequence getWindDes(int direct, int speed);

   String getTemperatureDesWithF(int f);

   String getHighLowTemperatureDes(int highF, int lowF);

   String getPressureDesWithMbar(float mbar);

   String getVisibilityDesWithMile(float mile);

   String getWeekDayDes(Calendar now, Calendar day);
}
