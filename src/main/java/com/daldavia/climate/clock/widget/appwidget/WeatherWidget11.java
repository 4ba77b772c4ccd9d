/*
 * Draws widget layout 11: 12-hour time with an AM/PM image, temperature, city, a color condition
 * image and condition text. Its update alarm uses request code 111, and no date is shown.
 */
package com.daldavia.climate.clock.widget.appwidget;

import android.content.Context;
import android.widget.RemoteViews;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.function.Digit2ResHelper;
import com.daldavia.climate.clock.widget.orm.OrmCity;
import com.daldavia.climate.clock.widget.pages.weather.WeatherInfoHelper;

import java.util.Calendar;

public class WeatherWidget11 extends AbstractWeatherWidget {

	/**
	 * AM and PM marker images in that order, passed to setTimeIn12Hour.
	 */
	private static final int[] AM_PM_RES_ID = {R.mipmap.appwidget_11_time_am, R.mipmap.appwidget_11_time_pm};

	@Override
	protected RemoteViews renderWeather(final Context context, final WeatherInfoHelper helper, final OrmCity city) {
		Calendar calendar = Calendar.getInstance();
		// The Calendar read once here is shared by createViewTime and the time setter, so both see
		// the same instant.
		RemoteViews remoteViews = WeatherWidgetUtils.createViewTime(context, calendar, R.layout.appwidget_11, R.layout.appwidget_11_1);
		WeatherWidgetUtils.setTimeIn12Hour(remoteViews, calendar, Digit2ResHelper.WIDGET_11_TIME, AM_PM_RES_ID);
		WeatherWidgetUtils.setTemperature(remoteViews, helper, Digit2ResHelper.WIDGET_11_TEM);
		WeatherWidgetUtils.setCity(remoteViews, city);
		WeatherWidgetUtils.setColorWeatherImage(remoteViews, helper);
		WeatherWidgetUtils.setConditionDescription(remoteViews, helper);
		return remoteViews;
	}

    @Override
    protected int getIndex() {
        return 11;
    }
}
