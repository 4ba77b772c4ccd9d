/*
 * Builds the remote view for the layout-15 widget, which shows the city, the current temperature,
 * the high/low, the condition text and icon, the 24-hour time and the date, plus a four-day
 * forecast strip. renderWeather fills the fixed views through WeatherWidgetUtils and then fills
 * the strip from three parallel view-id tables, with formatDailyHighLowTemperature building each
 * slot's temperature text.
 */
package com.daldavia.climate.clock.widget.appwidget;

import android.content.Context;
import android.widget.RemoteViews;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.function.Digit2ResHelper;
import com.daldavia.climate.clock.widget.orm.OrmCity;
import com.daldavia.climate.clock.widget.pages.weather.WeatherInfoHelper;

import java.util.Calendar;

public class WeatherWidget15 extends AbstractWeatherWidget {

    /**
     * The three id tables are read at the same index i, so slot i of each must belong to the same
     * forecast column. The loop is bounded by WEEK_DAY_ID.length, so the other two tables need at
     * least that many entries.
     */
    private static final int[] WEEK_WEATHER_ID = new int[]{
            R.id.week_weather0,
            R.id.week_weather1,
            R.id.week_weather2,
            R.id.week_weather3
    };

    private static final int[] WEEK_HIGH_LOW_TEM_ID = new int[]{
            R.id.week_high_low_tem0,
            R.id.week_high_low_tem1,
            R.id.week_high_low_tem2,
            R.id.week_high_low_tem3
    };

    private static final int[] WEEK_DAY_ID = new int[]{
            R.id.week0,
            R.id.week1,
            R.id.week2,
            R.id.week3
    };

    /**
     * Drops the last character of the low value and keeps it on the high, so both share one
     * trailing character. For example, a low of "12C" and a high of "20C" give "12/20C". An empty
     * low string would make deleteCharAt throw.
     */
    private String formatDailyHighLowTemperature(WeatherInfoHelper weatherInfoHelper, int day) {
        final StringBuilder builder = new StringBuilder();
        builder.append(weatherInfoHelper.getDailyLow(day));
        builder.deleteCharAt(builder.length() - 1);
        builder.append("/").append(weatherInfoHelper.getDailyHigh(day));
        return builder.toString();
    }

    @Override
    protected RemoteViews renderWeather(Context context, WeatherInfoHelper weatherInfoHelper, OrmCity city) {
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_15);
        remoteViews.setTextViewText(R.id.city, city.name);
        WeatherWidgetUtils.setTemperature(remoteViews, weatherInfoHelper, Digit2ResHelper.WIDGET_15_TEM);
        WeatherWidgetUtils.setHighLowTemperature(remoteViews, weatherInfoHelper);
        WeatherWidgetUtils.setConditionDescriptionAutoNewLine(remoteViews, weatherInfoHelper);
        WeatherWidgetUtils.setSimpleWeatherImage(remoteViews, weatherInfoHelper);
        // One Calendar instance feeds both the time and the date, so they come from the same
        // instant.
        final Calendar calendar = Calendar.getInstance();
        WeatherWidgetUtils.setTimeIn24Hour(remoteViews, calendar, Digit2ResHelper.WIDGET_15_TIME);
        WeatherWidgetUtils.setMonthDayWeekDate(remoteViews, calendar);

        // Slot i shows day i + 1 of the helper's daily data, so the four slots cover days 1 to 4
        // and day 0 is not shown here.
        for (int i = 0; i < WEEK_DAY_ID.length; i++) {
            final int day = i + 1;
            remoteViews.setTextViewText(WEEK_DAY_ID[i], weatherInfoHelper.getDailyWeek(day));
            remoteViews.setTextViewText(WEEK_HIGH_LOW_TEM_ID[i], formatDailyHighLowTemperature(weatherInfoHelper, day));
            remoteViews.setImageViewResource(WEEK_WEATHER_ID[i], weatherInfoHelper.getDailyColorSimpleResId(day));
        }
        return remoteViews;
    }

    @Override
    protected int getIndex() {
        return 15;
    }
}
