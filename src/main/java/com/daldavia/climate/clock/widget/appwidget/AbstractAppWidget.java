/*
 * Base for home-screen widget providers. onUpdate renders one RemoteViews through the subclass's
 * render and applies it to every instance of the provider class. When updatePeriodMinutes is
 * non-zero, onEnabled starts a repeating alarm that rebroadcasts ACTION_APPWIDGET_UPDATE to that
 * class. onDisabled cancels the alarm by rebuilding an equal PendingIntent with the same
 * requestCode.
 */
package com.daldavia.climate.clock.widget.appwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.util.Calendar;

public abstract class AbstractAppWidget extends AppWidgetProvider {

	/**
	 * Rounds the current time down to the whole minute and steps back one minute; for example,
	 * 14:37:25.500 becomes 14:36:00.000. Because the start time is in the past, AlarmManager fires
	 * right away and then every updatePeriodMinutes × 60000 ms (60000 ms for one minute). RTC
	 * alarms do not wake a sleeping device.
	 */
	private void setSchedule(final Context context) {
		// Get all ids
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisWidget = new ComponentName(context, getClass());
		int[] appWidgetIds = widgetManager.getAppWidgetIds(thisWidget);

		Intent intent = new Intent(context, getClass());
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode(), intent, flags);

		final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (alarmManager == null) return;
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		calendar.clear();
		calendar.set(year, month, day, hour, minute);
		calendar.add(Calendar.MINUTE, -1);
		alarmManager.setRepeating(AlarmManager.RTC,
			calendar.getTimeInMillis(),
			updatePeriodMinutes() * 60 * 1000,
			pendingIntent);
	}

	protected abstract RemoteViews render(Context context);

	protected int updatePeriodMinutes() {
		return 0;
	}

	protected int requestCode() {
		return 0;
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		// Intent extras are ignored when PendingIntents are matched. This intent, which lacks the
		// id array, still finds the alarm set in setSchedule as long as requestCode returns the
		// same value.
		Intent intent = new Intent(context, getClass());
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode(), intent, flags);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (alarmManager == null) return;
		alarmManager.cancel(pendingIntent);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		if (updatePeriodMinutes() != 0) {
			setSchedule(context);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
		RemoteViews remoteViews = render(context);
		manager.updateAppWidget(new ComponentName(context, getClass()), remoteViews);
	}
}
