/*
 * Turns raw weather readings, taken in Fahrenheit, miles, mph and millibar, into display strings
 * in the units chosen in Setting, and provides the unit and time conversions it uses. Each
 * formatting method asks Setting.instance for the current unit label and compares it with this
 * helper's own localized strings to pick a branch, so Setting.init must have run. One instance is
 * shared through initBaseHelper. Condition icons, colors and texts are passed on to a
 * ConditionHelper.
 */
package com.daldavia.climate.clock.widget.function.datahelper;

import android.content.Context;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.function.ConditionHelper;
import com.daldavia.climate.clock.widget.function.Setting;

import app.util2.DateFormatter;

import java.util.Calendar;

public class BaseHelper implements Helper {
   Context context;
   /**
    * Shared instance; null until initBaseHelper is first called, and getBaseHelper returns
    * whatever it holds.
    */
   public static BaseHelper baseHelper;
   ConditionHelper conditionHelper = new ConditionHelper();

   private BaseHelper(Context context) {
      this.context = context;
   }

   public static BaseHelper getBaseHelper() {
      return baseHelper;
   }

   public static BaseHelper initBaseHelper(Context context) {
      // Only the first call builds the instance; later calls ignore their context, so the first
      // context decides where strings are loaded from.
      if(baseHelper == null) {
         baseHelper = new BaseHelper(context);
      }

      return baseHelper;
   }

   @Override
   public float date2Second(Calendar time) {
      // HOUR_OF_DAY is 0-23, e.g. 15:30:00 gives 55800.
      return this.date2Second(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), time.get(Calendar.SECOND));
   }

   public int getConditionBigColorResId(int condition) {
      return this.conditionHelper.getColorResId(condition);
   }

   @Override
   public int getConditionBigResId(int condition) {
      return this.conditionHelper.getResIdBig(condition);
   }

   public int getConditionBigSimpleColorResId(int condition) {
      return this.conditionHelper.getSimpleColorResId(condition);
   }

   @Override
   public String getConditionDes(int condition) {
      return this.conditionHelper.getConditionDes(condition);
   }

   @Override
   public int getConditionSmallResId(int condition) {
      return this.conditionHelper.getResId(condition);
   }

   @Override
   public String getDayDes(Calendar time) {
      // Integer addition happens before string concatenation, and MONTH counts from 0: March 5
      // gives 2 + 1 = 3 and "3/5".
      return time.get(Calendar.MONTH) + 1 + "/" + time.get(Calendar.DAY_OF_MONTH);
   }

   @Override
   public String getHighLowTemperatureDes(int highF, int lowF) {
      String unit = Setting.instance.getTempUnit();
      String degree = this.context.getString(R.string.unit_temperature_degree);
      // In Celsius mode each value is converted and rounded separately, so 77 and 59 give 25 and
      // 15, each followed by the degree string. Any other unit label shows the Fahrenheit input
      // unchanged.
      return this.context.getString(R.string.unit_temperature_celsius).equals(unit)?Math.round(this.f2c(highF)) + degree + " / " + Math.round(this.f2c(lowF)) + degree:highF + degree + " / " + lowF + degree;
   }

   public String getHighTemperatureDes(int highF) {
      String unit = Setting.instance.getTempUnit();
      String degree = this.context.getString(R.string.unit_temperature_degree);
      return this.context.getString(R.string.unit_temperature_celsius).equals(unit)?Math.round(this.f2c(highF)) + degree:highF + degree;
   }

   @Override
   public String getHumidityDes(int humidity) {
      return humidity + "%";
   }

   public String getLowTemperatureDes(int lowF) {
      String unit = Setting.instance.getTempUnit();
      String degree = this.context.getString(R.string.unit_temperature_degree);
      return this.context.getString(R.string.unit_temperature_celsius).equals(unit)?Math.round(this.f2c(lowF)) + degree:lowF + degree;
   }

   @Override
   public String getPressureDesWithMbar(float mbar) {
      String unit = Setting.instance.getPressureUnit();
      // hPa and any unmatched label print the millibar value as is, since 1 hPa equals 1 mbar;
      // mmHg uses mbar2mmhg, and inHg divides that result by 25.4. For example, 1013.2 gives
      // 1013.2, 759.9 and 29.9. String.format uses the default locale, so the decimal separator
      // follows it.
      return this.context.getString(R.string.unit_air_pressure_hpa).equals(unit)?String.format("%.1f%s", mbar, unit):(this.context.getString(R.string.unit_air_pressure_mmhg).equals(unit)?String.format("%.1f%s", this.mbar2mmhg(mbar), unit):(this.context.getString(R.string.unit_in_hg).equals(unit)?String.format("%.1f%s", this.mbar2mmhg(mbar) / 25.4F, unit):String.format("%.1f%s", mbar, unit)));
   }

   @Override
   public String getTemperatureDesWithF(int f) {
      String unit = Setting.instance.getTempUnit();
      return this.context.getString(R.string.unit_temperature_celsius).equals(unit)?this.getTemperatureValueBySetting(f) + this.context.getString(R.string.unit_temperature_degree):this.getTemperatureValueBySetting(f) + this.context.getString(R.string.unit_temperature_degree);
   }

   public int getTemperatureValueBySetting(int f) {
      String unit = Setting.instance.getTempUnit();
      // Rounds to the nearest whole degree in Celsius mode: 33°F gives 0.56 and then 1.
      return this.context.getString(R.string.unit_temperature_celsius).equals(unit)?Math.round(this.f2c(f)):f;
   }

   @Override
   public String getTimeDes(Calendar time) {
      // The formatter is chosen by the hour-system setting, which is read fresh from Setting on
      // each call.
      return Setting.instance.isUse24HourSystem()?DateFormatter.formatDateTime(time):DateFormatter.formatDateTimeZone(time);
   }

   public String getTimeDesNoYear(Calendar time) {
      String timeDes = this.getTimeDes(time);
      // Everything up to the first slash is dropped, and the whole string is
      // returned when there is none.
      return timeDes.substring(timeDes.indexOf('/') + 1);
   }

   @Override
   public String getVisibilityDesWithMile(float mile) {
      String unit = Setting.instance.getLengthUnit();
      // Only the km label triggers conversion: 6.2 miles gives round(9.98) = 10. The mile label,
      // or any other, rounds the input unchanged.
      return this.context.getString(R.string.km).equals(unit)?Math.round(1.609344F * mile) + unit:Math.round(mile) + unit;
   }

   @Override
   public String getWeekDayDes(Calendar now, Calendar day) {
      // Only the day of the year is compared, so the same date in another year also reads as
      // today.
      int todayOfYear = now.get(Calendar.DAY_OF_YEAR);
      // DAY_OF_WEEK is 1 for Sunday, so the week_des array must start with Sunday and hold
      // seven entries.
      return day.get(Calendar.DAY_OF_YEAR) == todayOfYear?this.context.getString(R.string.today):this.context.getResources().getStringArray(R.array.week_des)[day.get(Calendar.DAY_OF_WEEK) - 1];
   }

   @Override
   public CharSequence getWindDes(int direct, int speed) {
      // The speed part goes through getWindSpeedDesWithMile, so it follows the same unit branches.
      return this.getWindDirectDes(direct) + " " + this.getWindSpeedDesWithMile(speed).toString();
   }

   @Override
   public String getWindDirectDes(int direct) {
      // Entry i names the 15-degree sector with index i from computeWindDirectionDesIndex,
      // starting at north and going clockwise through east at index 6 and south at index 12.
      String[] des = new String[]{this.context.getString(R.string.north), this.context.getString(R.string.nne2), this.context.getString(R.string.nne), this.context.getString(R.string.north_east), this.context.getString(R.string.ene), this.context.getString(R.string.ene2), this.context.getString(R.string.east), this.context.getString(R.string.ese2), this.context.getString(R.string.ese), this.context.getString(R.string.south_east), this.context.getString(R.string.sse), this.context.getString(R.string.sse2), this.context.getString(R.string.south), this.context.getString(R.string.ssw2), this.context.getString(R.string.ssw), this.context.getString(R.string.south_west), this.context.getString(R.string.wsw), this.context.getString(R.string.wsw2), this.context.getString(R.string.west), this.context.getString(R.string.wnw2), this.context.getString(R.string.wnw), this.context.getString(R.string.north_west), this.context.getString(R.string.nnw), this.context.getString(R.string.wnw3)};
      // The int direction is widened to float for the sector lookup: 45 falls in 37.5 to 52.5,
      // which is index 3, the north_east string.
      return des[this.computeWindDirectionDesIndex(direct)];
   }

   @Override
   public CharSequence getWindSpeedDesWithMile(int speed) {
      String unit = Setting.instance.getWindSpeedUnit();
      // Three branches: the wind-level label gives the force level; the km/h label converts, so 10
      // mph gives 16; any other label prints the mph value unchanged.
      return unit.equals(this.context.getString(R.string.unit_wind_level))?this.computeWindLevel(speed) + unit:(unit.equals(this.context.getString(R.string.km_pre_hour))?Math.round(1.609344F * speed) + unit:speed + unit);
   }

   @Override
   public float date2Second(float hour, float minute) {
      return this.date2Second(hour, minute, 0.0F);
   }

   // Maps a direction in degrees to one of 24 sectors of 15 degrees each
   private int computeWindDirectionDesIndex(float direct) {
      // Each sector includes its lower bound and excludes its upper bound. Any value below 7.5, or
      // from 352.5 up (including 360 and beyond), reaches the final 0, north.
      return 352.5F <= direct && direct < 7.5F?0:(7.5D <= direct && direct < 22.5D?1:(22.5D <= direct && direct < 37.5D?2:(37.5D <= direct && direct < 52.5D?3:(52.5D <= direct && direct < 67.5D?4:(67.5D <= direct && direct < 82.5D?5:(82.5D <= direct && direct < 97.5D?6:(97.5D <= direct && direct < 112.5D?7:(112.5D <= direct && direct < 127.5D?8:(127.5D <= direct && direct < 142.5D?9:(142.5D <= direct && direct < 157.5D?10:(157.5D <= direct && direct < 172.5D?11:(172.5D <= direct && direct < 187.5D?12:(187.5D <= direct && direct < 202.5D?13:(202.5D <= direct && direct < 217.5D?14:(217.5D <= direct && direct < 232.5D?15:(232.5D <= direct && direct < 247.5D?16:(247.5D <= direct && direct < 262.5D?17:(262.5D <= direct && direct < 277.5D?18:(277.5D <= direct && direct < 292.5D?19:(292.5D <= direct && direct < 307.5D?20:(307.5D <= direct && direct < 322.5D?21:(322.5D <= direct && direct < 337.5D?22:(337.5D <= direct && direct < 352.5D?23:0)))))))))))))))))))))));
   }

   @Override
   public float c2f(float c) {
      // For example, 25 gives 77.
      return c * 9.0F / 5.0F + 32.0F;
   }

   // Speed in mph, converted to m/s and mapped to a wind force level (0-12)
   @Override
   public int computeWindLevel(float speed) {
      float m_s = speed * 1.609344F / 3.6F;
      // Upper bounds are inclusive: 10 mph is 4.47 m/s, above 3.3 and at most 5.4, so it is level
      // 3. Anything over 32.6 m/s, about 73 mph, is level 12.
      return m_s <= 0.3F?0:(m_s <= 1.5F?1:(m_s <= 3.3D?2:(m_s <= 5.4D?3:(m_s <= 7.9D?4:(m_s <= 10.7D?5:(m_s <= 13.8D?6:(m_s <= 17.1D?7:(m_s <= 20.7D?8:(m_s <= 24.4D?9:(m_s <= 28.4D?10:(m_s <= 32.6D?11:12)))))))))));
   }

   @Override
   public float date2Second(float hour, float minute, float second) {
      // Seconds since midnight: 8:15 gives 29700.
      return hour * 3600.0F + minute * 60.0F + second;
   }

   @Override
   public float f2c(float f) {
      // For example, 77 gives 25.
      return (f - 32.0F) * 5.0F / 9.0F;
   }

   @Override
   public float mbar2mmhg(float mbar) {
      // Uses a factor of 3/4, so 1000 gives 750; mmhg2mbar reverses it.
      return mbar * 3.0F / 4.0F;
   }

   @Override
   public float mmhg2mbar(float mmhg) {
      return mmhg * 4.0F / 3.0F;
   }
}
