/*
 * Builds the remote view for the layout-3 widget: the city name, the date and time, and a six-day
 * row of weekday labels with plain condition icons. The row is filled from two parallel view-id
 * tables indexed together.
 */
package com.daldavia.climate.clock.widget.appwidget;

import android.content.Context;
import android.widget.RemoteViews;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.orm.OrmCity;
import com.daldavia.climate.clock.widget.pages.weather.WeatherInfoHelper;

import java.util.Calendar;

public class WeatherWidget3 extends AbstractWeatherWidget {

    /**
     * The text-view ids and the icon ids are paired by index, so column i of the layout uses entry
     * i of both tables.
     */
    private static final int[] WEEK_DAY_TV_ID = new int[]{
            R.id.weekDayTv0,
            R.id.weekDayTv1,
            R.id.weekDayTv2,
            R.id.weekDayTv3,
            R.id.weekDayTv4,
            R.id.weekDayTv5
    };

    private static final int[] WEEK_DAY_CONDITION_IV_ID = new int[]{
            R.id.weekConditionIv0,
            R.id.weekConditionIv1,
            R.id.weekConditionIv2,
            R.id.weekConditionIv3,
            R.id.weekConditionIv4,
            R.id.weekConditionIv5
    };

    @Override
    protected RemoteViews renderWeather(Context context, WeatherInfoHelper weatherInfoHelper, OrmCity city) {
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_3);
        remoteViews.setTextViewText(R.id.city, city.name);
        // Unlike the digit-image widgets, date and time come from setDateAndTime, which also takes
        // the Context.
        WeatherWidgetUtils.setDateAndTime(context, remoteViews, Calendar.getInstance());
        // Index i is also the day passed to the helper, so the six columns show days 0 to 5. The
        // bound comes from the icon table, so WEEK_DAY_TV_ID must be at least as long.
        for (int i = 0; i < WEEK_DAY_CONDITION_IV_ID.length; i++) {
            remoteViews.setTextViewText(WEEK_DAY_TV_ID[i], weatherInfoHelper.getDailyWeek(i));
            remoteViews.setImageViewResource(WEEK_DAY_CONDITION_IV_ID[i], weatherInfoHelper.getDailyConditionResId(i));
        }
        return remoteViews;
    }

    @Override
    protected int getIndex() {
        return 3;
    }
}
