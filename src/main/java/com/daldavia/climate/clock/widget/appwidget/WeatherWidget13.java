/*
 * Draws widget layout 13 without a clock: temperature, precipitation through
 * setPrecipitationWithoutPercent, day and weekday date, city and a color weather image. Like
 * widget 12, it builds its single layout directly.
 */
package com.daldavia.climate.clock.widget.appwidget;

import android.content.Context;
import android.widget.RemoteViews;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.function.Digit2ResHelper;
import com.daldavia.climate.clock.widget.orm.OrmCity;
import com.daldavia.climate.clock.widget.pages.weather.WeatherInfoHelper;

import java.util.Calendar;

public class WeatherWidget13 extends AbstractWeatherWidget {

	@Override
	protected RemoteViews renderWeather(Context context, WeatherInfoHelper helper, OrmCity city) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_13);
		WeatherWidgetUtils.setTemperature(remoteViews, helper, Digit2ResHelper.WIDGET_13_TEM);
		WeatherWidgetUtils.setPrecipitationWithoutPercent(remoteViews, helper);
		WeatherWidgetUtils.setDayWeekDate(remoteViews, Calendar.getInstance());
		WeatherWidgetUtils.setCity(remoteViews, city);
		WeatherWidgetUtils.setColorWeatherImage(remoteViews, helper);
		return remoteViews;
	}

	/**
	 * Index 13 yields request code 113 for this widget's update alarm.
	 */
	@Override
	protected int getIndex() {
		return 13;
	}
}
