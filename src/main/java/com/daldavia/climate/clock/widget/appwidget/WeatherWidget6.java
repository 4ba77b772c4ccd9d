/*
 * Builds the remote view for the layout-6 widget: city, wrapped condition text, date, a text
 * clock, condition icon, high/low and the current temperature.
 */
package com.daldavia.climate.clock.widget.appwidget;

import android.content.Context;
import android.widget.RemoteViews;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.function.Digit2ResHelper;
import com.daldavia.climate.clock.widget.orm.OrmCity;
import com.daldavia.climate.clock.widget.pages.weather.WeatherInfoHelper;

import java.util.Calendar;
import java.util.Locale;

public class WeatherWidget6 extends AbstractWeatherWidget {

    @Override
    protected RemoteViews renderWeather(Context context, WeatherInfoHelper weatherInfoHelper, OrmCity city) {
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_6);
        WeatherWidgetUtils.setCity(remoteViews, city);
        WeatherWidgetUtils.setConditionDescriptionAutoNewLine(remoteViews, weatherInfoHelper);
        final Calendar calendar = Calendar.getInstance();
        WeatherWidgetUtils.setMonthDayWeekDate(remoteViews, calendar);
        // The time is written as text, not digit images, using the 24-hour field and zero-padding
        // both parts. For example, 9:05 becomes "09:05" and 21:30 becomes "21:30".
        remoteViews.setTextViewText(R.id.time, String.format(Locale.getDefault(), "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
        WeatherWidgetUtils.setSimpleWeatherImage(remoteViews, weatherInfoHelper);
        WeatherWidgetUtils.setHighLowTemperature(remoteViews, weatherInfoHelper);
        // The temperature digits come from the WIDGET_10_TEM table, not a widget-6 table.
        WeatherWidgetUtils.setTemperature(remoteViews, weatherInfoHelper, Digit2ResHelper.WIDGET_10_TEM);
        return remoteViews;
    }

    @Override
    protected int getIndex() {
        return 6;
    }
}
