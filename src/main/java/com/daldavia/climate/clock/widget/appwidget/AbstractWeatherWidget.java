/*
 * Base for the weather widgets. render loads the last stored weather for the default city into the
 * shared WeatherInfoHelper, lets the subclass draw it with renderWeather, and then makes the root
 * view open MainActivity. Each subclass gets a one-minute update alarm and a request code derived
 * from its index.
 */
package com.daldavia.climate.clock.widget.appwidget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.dataweather.WeatherDataCenter;
import com.daldavia.climate.clock.widget.orm.OrmCity;
import com.daldavia.climate.clock.widget.pages.MainActivity;
import com.daldavia.climate.clock.widget.pages.weather.WeatherInfo;
import com.daldavia.climate.clock.widget.pages.weather.WeatherInfoHelper;

public abstract class AbstractWeatherWidget extends AbstractAppWidget {

	private static final int REQUEST_CODE_START = 100;

	@Override
	protected RemoteViews render(Context context) {
		OrmCity city = OrmCity.getDefaultCity();
		WeatherInfo weatherInfo = WeatherDataCenter.getWeatherDataCenter().getLastWeatherInfo(city);
		if (weatherInfo == null) {
			return renderEmpty(context);
		}
		WeatherInfoHelper helper = WeatherInfoHelper.getWeatherInfoHelper();
		// The helper is a shared singleton, so its weather must be set before renderWeather reads
		// from it.
		helper.setWeatherInfo(weatherInfo);
		RemoteViews remoteViews = renderWeather(context, helper, city);
		// Every widget uses request code 10001 with the same MainActivity intent, so all of them
		// share a single click PendingIntent.
		remoteViews.setOnClickPendingIntent(R.id.root_view, PendingIntent.getActivity(
			context,
			10001,
			new Intent(context, MainActivity.class),
			PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		return remoteViews;
	}

	@Override
	protected int requestCode() {
		// For example, index 14 gives request code 114.
		return getIndex() + REQUEST_CODE_START;
	}

	private RemoteViews renderEmpty(final Context context) {
		return null;
	}

	protected abstract RemoteViews renderWeather(Context context, WeatherInfoHelper helper, OrmCity city);

	protected abstract int getIndex();

	@Override
	protected int updatePeriodMinutes() {
		return 1;
	}
}
