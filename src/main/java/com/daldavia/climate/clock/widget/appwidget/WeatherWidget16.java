/*
 * Builds the remote view for the layout-16 widget: temperature, high/low, condition icon and text,
 * 24-hour time, date, city and wind speed. Its temperature and time digit images come from its own
 * mipmap tables rather than from Digit2ResHelper.
 */
package com.daldavia.climate.clock.widget.appwidget;

import android.content.Context;
import android.widget.RemoteViews;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.orm.OrmCity;
import com.daldavia.climate.clock.widget.pages.weather.WeatherInfoHelper;

import java.util.Calendar;

public class WeatherWidget16 extends AbstractWeatherWidget {

    /**
     * Digit images indexed by value 0 to 9, plus an eleventh entry at index 10,
     * appwidget_16_tem_x, all passed to setTemperature as one table.
     */
    private static final int[] TEM = new int[]{
            R.mipmap.appwidget_16_tem_0,
            R.mipmap.appwidget_16_tem_1,
            R.mipmap.appwidget_16_tem_2,
            R.mipmap.appwidget_16_tem_3,
            R.mipmap.appwidget_16_tem_4,
            R.mipmap.appwidget_16_tem_5,
            R.mipmap.appwidget_16_tem_6,
            R.mipmap.appwidget_16_tem_7,
            R.mipmap.appwidget_16_tem_8,
            R.mipmap.appwidget_16_tem_9,
            R.mipmap.appwidget_16_tem_x
    };

    /**
     * Ten time-digit images, where index n holds the image for digit n.
     */
    private static final int[] TIME = new int[]{
            R.mipmap.appwidget_16_time_0,
            R.mipmap.appwidget_16_time_1,
            R.mipmap.appwidget_16_time_2,
            R.mipmap.appwidget_16_time_3,
            R.mipmap.appwidget_16_time_4,
            R.mipmap.appwidget_16_time_5,
            R.mipmap.appwidget_16_time_6,
            R.mipmap.appwidget_16_time_7,
            R.mipmap.appwidget_16_time_8,
            R.mipmap.appwidget_16_time_9
    };

    @Override
    protected RemoteViews renderWeather(Context context, WeatherInfoHelper weatherInfoHelper, OrmCity city) {
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_16);
        // A single Calendar keeps the time and the date consistent with each other.
        final Calendar calendar = Calendar.getInstance();
        WeatherWidgetUtils.setTemperature(remoteViews, weatherInfoHelper, TEM);
        WeatherWidgetUtils.setHighLowTemperature(remoteViews, weatherInfoHelper);
        WeatherWidgetUtils.setSimpleWeatherImage(remoteViews, weatherInfoHelper);
        WeatherWidgetUtils.setTimeIn24Hour(remoteViews, calendar, TIME);
        WeatherWidgetUtils.setMonthDayWeekDate(remoteViews, calendar);
        WeatherWidgetUtils.setCity(remoteViews, city);
        WeatherWidgetUtils.setConditionDescriptionAutoNewLine(remoteViews, weatherInfoHelper);
        WeatherWidgetUtils.setWindSpeed(remoteViews, weatherInfoHelper);
        return remoteViews;
    }

    @Override
    protected int getIndex() {
        return 16;
    }
}
