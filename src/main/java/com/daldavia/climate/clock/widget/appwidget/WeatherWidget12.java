/*
 * Draws the compact widget layout 12: 12-hour time with an AM/PM image, temperature and a simple
 * weather image, with no city or date.
 */
package com.daldavia.climate.clock.widget.appwidget;

import android.content.Context;
import android.widget.RemoteViews;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.function.Digit2ResHelper;
import com.daldavia.climate.clock.widget.orm.OrmCity;
import com.daldavia.climate.clock.widget.pages.weather.WeatherInfoHelper;

import java.util.Calendar;

public class WeatherWidget12 extends AbstractWeatherWidget {

	private static final int[] AM_PM_IDS = new int[]{
		R.mipmap.appwidget_12_time_am, R.mipmap.appwidget_12_time_pm
	};


	@Override
	protected RemoteViews renderWeather(Context context, WeatherInfoHelper helper, OrmCity city) {
		// Uses its single layout directly, rather than createViewTime, which the other clock
		// widgets call with two layouts.
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_12);
		WeatherWidgetUtils.setTimeIn12Hour(remoteViews, Calendar.getInstance(), Digit2ResHelper.WIDGET_12_TIME, AM_PM_IDS);
		WeatherWidgetUtils.setTemperature(remoteViews, helper, Digit2ResHelper.WIDGET_12_TEM);
		WeatherWidgetUtils.setSimpleWeatherImage(remoteViews, helper);
		return remoteViews;
	}

    /**
     * Index 12 gives this widget's alarm request code 112.
     */
    @Override
    protected int getIndex() {
        return 12;
    }

}
