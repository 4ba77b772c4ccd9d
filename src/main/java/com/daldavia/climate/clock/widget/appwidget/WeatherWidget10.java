/*
 * Draws widget layout 10: date, 12-hour time with an AM/PM image, city, wrapped condition text, a
 * simple weather image, high/low, current and feels-like temperatures, and wind speed. Its update
 * alarm uses request code 110.
 */
package com.daldavia.climate.clock.widget.appwidget;

import android.content.Context;
import android.widget.RemoteViews;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.function.Digit2ResHelper;
import com.daldavia.climate.clock.widget.orm.OrmCity;
import com.daldavia.climate.clock.widget.pages.weather.WeatherInfoHelper;

import java.util.Calendar;

public class WeatherWidget10 extends AbstractWeatherWidget {

	/**
	 * Image resources for the AM/PM marker, AM first and then PM, passed to setTimeIn12Hour.
	 */
	private static final int[] AM_PM_RES_ID = {R.mipmap.appwidget_10_time_am, R.mipmap.appwidget_10_time_pm};

	@Override
	protected RemoteViews renderWeather(final Context context, final WeatherInfoHelper helper, final OrmCity city) {
		Calendar calendar = Calendar.getInstance();
		// createViewTime receives the same Calendar as the date and time setters, so all three
		// read the same instant.
		RemoteViews remoteViews = WeatherWidgetUtils.createViewTime(context, calendar, R.layout.appwidget_10, R.layout.appwidget_10_1);
		WeatherWidgetUtils.setMonthDayWeekDate(remoteViews, calendar);
		WeatherWidgetUtils.setTimeIn12Hour(remoteViews, calendar, Digit2ResHelper.WIDGET_10_TIME, AM_PM_RES_ID);
		WeatherWidgetUtils.setCity(remoteViews, city);
		WeatherWidgetUtils.setConditionDescriptionAutoNewLine(remoteViews, helper);
		WeatherWidgetUtils.setSimpleWeatherImage(remoteViews, helper);
		WeatherWidgetUtils.setHighLowTemperature(remoteViews, helper);
		WeatherWidgetUtils.setTemperature(remoteViews, helper, Digit2ResHelper.WIDGET_10_TEM);
		WeatherWidgetUtils.setWindSpeed(remoteViews, helper);
		WeatherWidgetUtils.setFeelTemperature(remoteViews, helper);
		return remoteViews;
	}

    @Override
    protected int getIndex() {
        return 10;
    }
}
