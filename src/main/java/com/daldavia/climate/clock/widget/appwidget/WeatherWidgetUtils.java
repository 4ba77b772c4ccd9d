package com.daldavia.climate.clock.widget.appwidget;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.dataweather.DateObject;
import com.daldavia.climate.clock.widget.function.Digit2ResHelper;
import com.daldavia.climate.clock.widget.function.Setting;
import com.daldavia.climate.clock.widget.orm.OrmCity;
import com.daldavia.climate.clock.widget.pages.weather.WeatherInfoHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Fills the views that the widget layouts share: digit-image clocks and temperatures, dates, city,
 * condition images and texts, high/low, wind, feels-like and precipitation.
 */
public final class WeatherWidgetUtils {

    /**
     * Clock digit slots: hour tens, hour units, minute tens, minute units.
     */
    private static final int[] TIME_ID = {R.id.time0, R.id.time1, R.id.time2, R.id.time3};

    /**
     * Temperature slots in the order Digit2ResHelper.convert fills them: leading (sign or
     * hundreds), tens, units.
     */
    private static final int[] TEM_ID = {R.id.tem0, R.id.tem1, R.id.tem2};

    private WeatherWidgetUtils() {

    }

    /**
     * Day layout from 6:00 to 17:59, night layout otherwise.
     */
    public static RemoteViews createViewTime(Context context, Calendar calendar, int dayLayout, int nightLayout) {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int layout = hour >= 6 && hour < 18 ? dayLayout : nightLayout;
        return new RemoteViews(context.getPackageName(), layout);
    }

    /**
     * For example 9:05 shows the images for 0, 9, 0 and 5.
     */
    public static void setTimeIn24Hour(RemoteViews remoteViews, Calendar calendar, int[] digitRes) {
        setTime(remoteViews, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), digitRes);
    }

    /**
     * Hour 0 is shown as 12, as DateObject.toTimeStr12 does; amPmRes holds the AM image first,
     * then the PM one. For example 21:07 shows 0, 9, 0, 7 and the PM image.
     */
    public static void setTimeIn12Hour(RemoteViews remoteViews, Calendar calendar, int[] digitRes, int[] amPmRes) {
        // Calendar.HOUR runs from 0 to 11, so noon and midnight both read 0 here.
        int hour = calendar.get(Calendar.HOUR);
        setTime(remoteViews, hour == 0 ? 12 : hour, calendar.get(Calendar.MINUTE), digitRes);
        // AM_PM is Calendar.AM or Calendar.PM, which picks amPmRes[0] or amPmRes[1].
        remoteViews.setImageViewResource(R.id.am_pm, amPmRes[calendar.get(Calendar.AM_PM) == Calendar.AM ? 0 : 1]);
    }

    /**
     * digitRes must hold one image for each digit 0 to 9, indexed by the digit. Hours stay below
     * 24, so the hour tens digit is at most 2.
     */
    private static void setTime(RemoteViews remoteViews, int hour, int minute, int[] digitRes) {
        // For example, 21:07 gives {2, 1, 0, 7}. A leading zero is drawn, not hidden.
        int[] digits = {hour / 10, hour % 10, minute / 10, minute % 10};
        for (int i = 0; i < TIME_ID.length; i++) {
            remoteViews.setImageViewResource(TIME_ID[i], digitRes[digits[i]]);
        }
    }

    /**
     * For example "Mar 5 Tue".
     */
    public static void setMonthDayWeekDate(RemoteViews remoteViews, Calendar calendar) {
        // A new formatter is built on each call because a shared SimpleDateFormat is not
        // thread-safe. Month and weekday names follow the default locale.
        remoteViews.setTextViewText(R.id.date, new SimpleDateFormat("MMM d EEE", Locale.getDefault()).format(calendar.getTime()));
    }

    /**
     * For example "5 Tue".
     */
    public static void setDayWeekDate(RemoteViews remoteViews, Calendar calendar) {
        remoteViews.setTextViewText(R.id.date, new SimpleDateFormat("d EEE", Locale.getDefault()).format(calendar.getTime()));
    }

    /**
     * The date as the system writes it with the weekday, and the time as text on the clock the
     * user chose in the settings.
     */
    public static void setDateAndTime(Context context, RemoteViews remoteViews, Calendar calendar) {
        // FORMAT_ABBREV_ALL shortens the month and weekday names. The wording follows the device
        // locale.
        remoteViews.setTextViewText(R.id.date, DateUtils.formatDateTime(context, calendar.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_ALL));
        DateObject time = new DateObject();
        // hh is given as 0 to 23 even when the 12-hour text is shown.
        time.hh = calendar.get(Calendar.HOUR_OF_DAY);
        time.mm = calendar.get(Calendar.MINUTE);
        remoteViews.setTextViewText(R.id.time, Setting.instance.isUse24HourSystem() ? time.toTimeStr24() : time.toTimeStr12());
    }

    public static void setCity(RemoteViews remoteViews, OrmCity city) {
        // A null city throws NullPointerException here.
        remoteViews.setTextViewText(R.id.city, city.name);
    }

    /**
     * The temperature in the unit of the settings, one image per digit; a slot is hidden
     * when convert leaves it empty (-1).
     */
    public static void setTemperature(RemoteViews remoteViews, WeatherInfoHelper helper, int[] digitRes) {
        // res must hold at least TEM_ID.length entries, aligned slot for slot with TEM_ID.
        int[] res = Digit2ResHelper.convert(helper.getTemperatureValueBySetting(), digitRes);
        for (int i = 0; i < TEM_ID.length; i++) {
            if (res[i] == -1) {
                // Visibility is set in both branches. A RemoteViews update can land on views where
                // an earlier update hid a slot, and that slot would stay GONE unless it is made
                // VISIBLE again.
                remoteViews.setViewVisibility(TEM_ID[i], View.GONE);
            } else {
                remoteViews.setViewVisibility(TEM_ID[i], View.VISIBLE);
                remoteViews.setImageViewResource(TEM_ID[i], res[i]);
            }
        }
    }

    /**
     * The plain (white) condition icon.
     */
    public static void setWhiteWeatherImage(RemoteViews remoteViews, WeatherInfoHelper helper) {
        remoteViews.setImageViewResource(R.id.weather, helper.getConditionResId());
    }

    /**
     * The coarse colour icon that groups of conditions share.
     */
    public static void setSimpleWeatherImage(RemoteViews remoteViews, WeatherInfoHelper helper) {
        remoteViews.setImageViewResource(R.id.weather, helper.getConditionSimpleColorResId());
    }

    public static void setColorWeatherImage(RemoteViews remoteViews, WeatherInfoHelper helper) {
        remoteViews.setImageViewResource(R.id.weather, helper.getConditionColorResId());
    }

    public static void setConditionDescription(RemoteViews remoteViews, WeatherInfoHelper helper) {
        remoteViews.setTextViewText(R.id.condition, helper.getConditionDescription());
    }

    /**
     * One word a line, for example "Partly Cloudy" becomes "Partly\nCloudy".
     */
    public static void setConditionDescriptionAutoNewLine(RemoteViews remoteViews, WeatherInfoHelper helper) {
        // Every space is replaced, so three words give three lines.
        remoteViews.setTextViewText(R.id.condition, helper.getConditionDescription().replace(' ', '\n'));
    }

    public static void setHighLowTemperature(RemoteViews remoteViews, WeatherInfoHelper helper) {
        remoteViews.setTextViewText(R.id.high_low_tem, helper.getHighLowTemperature());
    }

    public static void setWindSpeed(RemoteViews remoteViews, WeatherInfoHelper helper) {
        remoteViews.setTextViewText(R.id.wind, helper.getWindSpeed());
    }

    public static void setFeelTemperature(RemoteViews remoteViews, WeatherInfoHelper helper) {
        remoteViews.setTextViewText(R.id.feel_tem, helper.getFeelsLikeTemperature());
    }

    public static void setPrecipitationWithoutPercent(RemoteViews remoteViews, WeatherInfoHelper helper) {
        remoteViews.setTextViewText(R.id.precipitation, helper.getPrecipitationWithoutPercent());
    }
}
