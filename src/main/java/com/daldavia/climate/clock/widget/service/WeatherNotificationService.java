/*
 * Keeps an ongoing notification with the default city's weather, built on the base service's
 * hourly restart and worker thread. onRunAsyncTask fetches complete weather data by the city's
 * woeid, stores it and calls finishTask. The base class then calls onUpdateNotification on the
 * main thread, which builds the RemoteViews from the stored data. Before the first successful
 * fetch, the notification shows only the city name over the layout's defaults.
 */
package com.daldavia.climate.clock.widget.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.dataremote.YahooPrivateApi;
import com.daldavia.climate.clock.widget.dataweather.complate.CompleteWeatherData;
import com.daldavia.climate.clock.widget.dataweather.simple.SimpleWeatherData;
import com.daldavia.climate.clock.widget.function.datahelper.BaseHelper;
import com.daldavia.climate.clock.widget.orm.OrmCity;
import com.daldavia.climate.clock.widget.pages.MainActivity;
import com.daldavia.climate.clock.widget.pages.weather.WeatherInfo;
import com.daldavia.climate.clock.widget.pages.weather.WeatherInfoHelper;

import app.util2.DateFormatter;

import java.util.Calendar;

public class WeatherNotificationService extends AbstractNotificationService {

    /**
     * volatile because it is written on the worker thread and read on the main thread when the
     * notification is built.
     */
    private volatile CompleteWeatherData completeWeatherData;
    private volatile SimpleWeatherData simpleWeatherData;

    public WeatherNotificationService() {
        super(NotificationConst.ID_WEATHER);
    }

    private Notification createDefaultCityWeatherNotification() {
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_weather);
        if (completeWeatherData != null) {
            // Weather views are filled only when at least one hourly or daily entry exists;
            // otherwise the layout's defaults stay.
            if (completeWeatherData.hourly.size() != 0 || completeWeatherData.daily.size() != 0) {
                WeatherInfo weatherInfo = new WeatherInfo();
                weatherInfo.set(completeWeatherData);
                WeatherInfoHelper infoHelper = new WeatherInfoHelper(getApplicationContext());
                infoHelper.setBaseHelper(BaseHelper.getBaseHelper());
                infoHelper.setWeatherInfo(weatherInfo);
                remoteViews.setImageViewResource(R.id.conditionIv, infoHelper.getConditionResId());
                remoteViews.setTextViewText(R.id.appNameTv, getString(R.string.app_name));
                remoteViews.setTextViewText(R.id.updateTimeTv, DateFormatter.formatDateTime(Calendar.getInstance()));
                remoteViews.setTextViewText(R.id.temperatureTv, infoHelper.getTemperature());
                remoteViews.setTextViewText(R.id.highLowTv, infoHelper.getHighLowTemperature());
            }
        }
        // The location is set even when no weather data is available.
        OrmCity defaultCity = OrmCity.getDefaultCity();
        if (defaultCity != null) {
            remoteViews.setTextViewText(R.id.locationTv, defaultCity.name);
        }
        final int REQUEST_CODE = 0;
        // FLAG_CANCEL_CURRENT replaces the previous click intent on every rebuild, so the tap
        // always uses the newest intent.
        final int FLAGS = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE;
        Intent intent = MainActivity.createNotificationIntent(getApplicationContext());
        remoteViews.setOnClickPendingIntent(R.id.pendingLl, PendingIntent.getActivity(getApplicationContext(), REQUEST_CODE, intent, FLAGS));
        // On Android O and later the channel must exist before a notification is posted to it;
        // creating it again changes nothing.
        prepareChannel();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), NotificationConst.CHANNEL_NOTIFICATION);
        builder.setTicker(getString(R.string.ticker_new_weather));
        // Ongoing keeps it from being swiped away while the service runs in the foreground.
        builder.setOngoing(true);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContent(remoteViews);
        return builder.build();
    }

    private void prepareChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        Context context = getApplicationContext();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String chName = context.getString(R.string.weather_notification);
        notificationManager.createNotificationChannel(new NotificationChannel(NotificationConst.CHANNEL_NOTIFICATION, chName, NotificationManager.IMPORTANCE_DEFAULT));
    }

    public static void start(Context context) {
        context.startService(new Intent(context, WeatherNotificationService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, WeatherNotificationService.class));
    }

    @Override
    protected void onRunAsyncTask() {
        OrmCity defaultCity = OrmCity.getDefaultCity();
        // Without a default city nothing is fetched and finishTask is not called, so the
        // notification keeps its first content.
        if (defaultCity == null) return;
        try {
            this.completeWeatherData = YahooPrivateApi.getWeatherData(defaultCity.woeid);
            finishTask();
        } catch (Throwable throwable) {
            // A failed fetch skips finishTask, so the notification keeps its earlier content until
            // the next hourly start.
            throwable.printStackTrace();
        }
    }

    @Override
    protected Notification onUpdateNotification() {
        return createDefaultCityWeatherNotification();
    }

}
