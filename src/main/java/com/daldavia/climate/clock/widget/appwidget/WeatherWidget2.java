/*
 * Builds the remote view for the layout-2 widget: 24-hour time and temperature drawn with the
 * widget-2 digit tables, plus city, condition icon, wrapped condition text and date.
 */
package com.daldavia.climate.clock.widget.appwidget;

import android.content.Context;
import android.widget.RemoteViews;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.function.Digit2ResHelper;
import com.daldavia.climate.clock.widget.orm.OrmCity;
import com.daldavia.climate.clock.widget.pages.weather.WeatherInfoHelper;

import java.util.Calendar;

public class WeatherWidget2 extends AbstractWeatherWidget {

    @Override
    protected RemoteViews renderWeather(Context context, WeatherInfoHelper weatherInfoHelper, OrmCity city) {
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_2);
        // Both the time and the date are read from this one Calendar, so they can't straddle a
        // minute or day boundary.
        final Calendar calendar = Calendar.getInstance();
        WeatherWidgetUtils.setTimeIn24Hour(remoteViews, calendar, Digit2ResHelper.WIDGET_2_TIME);
        WeatherWidgetUtils.setTemperature(remoteViews, weatherInfoHelper, Digit2ResHelper.WIDGET_2_TEM);
        WeatherWidgetUtils.setCity(remoteViews, city);
        WeatherWidgetUtils.setSimpleWeatherImage(remoteViews, weatherInfoHelper);
        WeatherWidgetUtils.setConditionDescriptionAutoNewLine(remoteViews, weatherInfoHelper);
        WeatherWidgetUtils.setMonthDayWeekDate(remoteViews, calendar);
        return remoteViews;
    }


    @Override
    protected int getIndex() {
        return 2;
    }
}
