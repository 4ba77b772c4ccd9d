/*
 * Builds the remote view for the layout-9 widget: the temperature from the widget-9 digit table,
 * the coloured condition icon, and the wrapped condition text.
 */
package com.daldavia.climate.clock.widget.appwidget;

import android.content.Context;
import android.widget.RemoteViews;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.function.Digit2ResHelper;
import com.daldavia.climate.clock.widget.orm.OrmCity;
import com.daldavia.climate.clock.widget.pages.weather.WeatherInfoHelper;

public class WeatherWidget9 extends AbstractWeatherWidget {

    @Override
    protected RemoteViews renderWeather(Context context, WeatherInfoHelper weatherInfoHelper, OrmCity city) {
        // No time, date or city is set, so the city parameter is not read by this layout.
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_9);
        WeatherWidgetUtils.setTemperature(remoteViews, weatherInfoHelper, Digit2ResHelper.WIDGET_9_TEM);
        WeatherWidgetUtils.setColorWeatherImage(remoteViews, weatherInfoHelper);
        WeatherWidgetUtils.setConditionDescriptionAutoNewLine(remoteViews, weatherInfoHelper);
        return remoteViews;
    }

    @Override
    protected int getIndex() {
        return 9;
    }
}
