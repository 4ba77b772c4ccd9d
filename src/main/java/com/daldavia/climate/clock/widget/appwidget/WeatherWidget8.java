/*
 * Builds the remote view for the layout-8 widget, which shows only the simple condition icon and
 * the current temperature from the widget-8 digit table.
 */
package com.daldavia.climate.clock.widget.appwidget;

import android.content.Context;
import android.widget.RemoteViews;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.function.Digit2ResHelper;
import com.daldavia.climate.clock.widget.orm.OrmCity;
import com.daldavia.climate.clock.widget.pages.weather.WeatherInfoHelper;

public class WeatherWidget8 extends AbstractWeatherWidget {

    @Override
    protected RemoteViews renderWeather(Context context, WeatherInfoHelper weatherInfoHelper, OrmCity city) {
        // Unlike most layouts, no Calendar or city is used, so this view depends only on the
        // weather helper.
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_8);
        WeatherWidgetUtils.setSimpleWeatherImage(remoteViews, weatherInfoHelper);
        WeatherWidgetUtils.setTemperature(remoteViews, weatherInfoHelper, Digit2ResHelper.WIDGET_8_TEM);
        return remoteViews;
    }

    @Override
    protected int getIndex() {
        return 8;
    }
}
