/*
 * Draws widget layout 1: the time in 24-hour form, the date, city, temperature, a white condition
 * image and description, plus six hourly forecast slots. A single Calendar instance feeds
 * createViewTime and the time and date setters, so they all read the same moment.
 */
package com.daldavia.climate.clock.widget.appwidget;

import android.content.Context;
import android.widget.RemoteViews;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.function.Digit2ResHelper;
import com.daldavia.climate.clock.widget.orm.OrmCity;
import com.daldavia.climate.clock.widget.pages.weather.WeatherInfoHelper;

import java.util.Calendar;

public class WeatherWidget1 extends AbstractWeatherWidget {

	/**
	 * Paired by position with HOURLY_CONDITION_IV_ID. The loop is bounded by this array, so both
	 * arrays must keep the same length (six).
	 */
	private static final int[] HOURLY_TIME_TV_ID = {R.id.hourlyTimeTv0, R.id.hourlyTimeTv1, R.id.hourlyTimeTv2,
		R.id.hourlyTimeTv3, R.id.hourlyTimeTv4, R.id.hourlyTimeTv5};

	private static final int[] HOURLY_CONDITION_IV_ID = {R.id.hourlyConditionIv0,  R.id.hourlyConditionIv1, R.id.hourlyConditionIv2,
		R.id.hourlyConditionIv3, R.id.hourlyConditionIv4, R.id.hourlyConditionIv5};

	/**
	 * Does nothing when the weather has no hourly data, leaving the hourly views as the layout
	 * defines them. Otherwise, slot i gets the time and condition icon of hourly entry i, for i
	 * from 0 to 5.
	 */
	private void setWeatherForecast(final RemoteViews remoteViews, final WeatherInfoHelper helper) {
		if (!helper.getWeatherInfo().hasHourly()) {
			return;
		}
		for (int i = 0; i < HOURLY_TIME_TV_ID.length; i++) {
			int timeTvId = HOURLY_TIME_TV_ID[i];
			int hourlyConditionIvId = HOURLY_CONDITION_IV_ID[i];
			remoteViews.setTextViewText(timeTvId, helper.getHourlyTimeIn24Hour(i));
			remoteViews.setImageViewResource(hourlyConditionIvId, helper.getHourlyConditionResId(i));
		}
	}

	@Override
	protected RemoteViews renderWeather(final Context context, final WeatherInfoHelper helper, final OrmCity city) {
		Calendar calendar = Calendar.getInstance();
		RemoteViews remoteViews = WeatherWidgetUtils.createViewTime(
			context,
			calendar,
			R.layout.appwidget_1,
			R.layout.appwidget_1_1);
		WeatherWidgetUtils.setTimeIn24Hour(remoteViews, calendar, Digit2ResHelper.WIDGET_1_TIME);
		WeatherWidgetUtils.setMonthDayWeekDate(remoteViews, calendar);
		WeatherWidgetUtils.setCity(remoteViews, city);
		WeatherWidgetUtils.setTemperature(remoteViews, helper, Digit2ResHelper.WIDGET_1_TEM);
		WeatherWidgetUtils.setWhiteWeatherImage(remoteViews, helper);
		WeatherWidgetUtils.setConditionDescription(remoteViews, helper);
		setWeatherForecast(remoteViews, helper);
		return remoteViews;
	}

	@Override
	protected int getIndex() {
		return 1;
	}
}
