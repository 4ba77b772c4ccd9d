/*
 * Draws widget layout 14: date, 24-hour time, temperature, city, condition text, high/low, wind
 * speed, feels-like temperature and a simple weather image. Its update alarm uses request code
 * 114.
 */
package com.daldavia.climate.clock.widget.appwidget;

import android.content.Context;
import android.widget.RemoteViews;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.function.Digit2ResHelper;
import com.daldavia.climate.clock.widget.orm.OrmCity;
import com.daldavia.climate.clock.widget.pages.weather.WeatherInfoHelper;

import java.util.Calendar;

public class WeatherWidget14 extends AbstractWeatherWidget {

	@Override
	protected RemoteViews renderWeather(Context context, WeatherInfoHelper helper, OrmCity city) {
		// Read once and reused by createViewTime and by both the date and time setters, so every
		// field shows the same instant even if the minute turns during rendering.
		final Calendar calendar = Calendar.getInstance();
		RemoteViews remoteViews = WeatherWidgetUtils.createViewTime(
			context,
			calendar,
			R.layout.appwidget_14,
			R.layout.appwidget_14_1);
		WeatherWidgetUtils.setMonthDayWeekDate(remoteViews, calendar);
		WeatherWidgetUtils.setTimeIn24Hour(remoteViews, calendar, Digit2ResHelper.WIDGET_14_TIME);
		WeatherWidgetUtils.setTemperature(remoteViews, helper, Digit2ResHelper.WIDGET_14_TEM);
		WeatherWidgetUtils.setCity(remoteViews, city);
		WeatherWidgetUtils.setConditionDescription(remoteViews, helper);
		WeatherWidgetUtils.setHighLowTemperature(remoteViews, helper);
		WeatherWidgetUtils.setWindSpeed(remoteViews, helper);
		WeatherWidgetUtils.setFeelTemperature(remoteViews, helper);
		WeatherWidgetUtils.setSimpleWeatherImage(remoteViews, helper);
		return remoteViews;
	}

	@Override
	protected int getIndex() {
		return 14;
	}
}
