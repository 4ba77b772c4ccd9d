/*
 * Builds the remote view for the layout-7 widget: temperature and 24-hour time from the widget-7
 * digit tables, the city, single-line condition text, and the simple condition icon.
 */
package com.daldavia.climate.clock.widget.appwidget;

import android.content.Context;
import android.widget.RemoteViews;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.function.Digit2ResHelper;
import com.daldavia.climate.clock.widget.orm.OrmCity;
import com.daldavia.climate.clock.widget.pages.weather.WeatherInfoHelper;

import java.util.Calendar;

public class WeatherWidget7 extends AbstractWeatherWidget {

    @Override
    protected RemoteViews renderWeather(Context context, WeatherInfoHelper weatherInfoHelper, OrmCity city) {
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_7);
        WeatherWidgetUtils.setTemperature(remoteViews, weatherInfoHelper, Digit2ResHelper.WIDGET_7_TEM);
        WeatherWidgetUtils.setCity(remoteViews, city);
        WeatherWidgetUtils.setConditionDescription(remoteViews, weatherInfoHelper);
        WeatherWidgetUtils.setSimpleWeatherImage(remoteViews, weatherInfoHelper);
        // The Calendar is read at render time, so the clock shows the moment this view was built
        // and changes only when the widget is re-rendered.
        final Calendar calendar = Calendar.getInstance();
        WeatherWidgetUtils.setTimeIn24Hour(remoteViews, calendar, Digit2ResHelper.WIDGET_7_TIME);
        return remoteViews;
    }

    @Override
    protected int getIndex() {
        return 7;
    }
}
