/*
 * Builds the remote view for the layout-5 widget: temperature and 24-hour time from the widget-5
 * digit tables, the city, single-line condition text, and the coloured condition icon.
 */
package com.daldavia.climate.clock.widget.appwidget;

import android.content.Context;
import android.widget.RemoteViews;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.function.Digit2ResHelper;
import com.daldavia.climate.clock.widget.orm.OrmCity;
import com.daldavia.climate.clock.widget.pages.weather.WeatherInfoHelper;

import java.util.Calendar;

public class WeatherWidget5 extends AbstractWeatherWidget {

    @Override
    protected RemoteViews renderWeather(Context context, WeatherInfoHelper weatherInfoHelper, OrmCity city) {
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_5);
        WeatherWidgetUtils.setTemperature(remoteViews, weatherInfoHelper, Digit2ResHelper.WIDGET_5_TEM);
        WeatherWidgetUtils.setCity(remoteViews, city);
        // This widget uses setConditionDescription rather than the auto-new-line variant, so the
        // condition text is set without the wrapping step.
        WeatherWidgetUtils.setConditionDescription(remoteViews, weatherInfoHelper);
        final Calendar calendar = Calendar.getInstance();
        WeatherWidgetUtils.setTimeIn24Hour(remoteViews, calendar, Digit2ResHelper.WIDGET_5_TIME);
        // The coloured icon set is used here instead of the simple one used by most other layouts.
        WeatherWidgetUtils.setColorWeatherImage(remoteViews, weatherInfoHelper);
        return remoteViews;
    }

    @Override
    protected int getIndex() {
        return 5;
    }
}
