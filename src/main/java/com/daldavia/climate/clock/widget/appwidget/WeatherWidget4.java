/*
 * Builds the remote view for the layout-4 widget. It shows the city, the date and time, and a
 * six-day strip of weekday labels and icons, matching widget 3 except that the icons come from
 * getDailyConditionColorResId.
 */
package com.daldavia.climate.clock.widget.appwidget;

import android.content.Context;
import android.widget.RemoteViews;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.orm.OrmCity;
import com.daldavia.climate.clock.widget.pages.weather.WeatherInfoHelper;

import java.util.Calendar;

public class WeatherWidget4 extends AbstractWeatherWidget {

    /**
     * Parallel to WEEK_DAY_CONDITION_IV_ID: entry i of each table belongs to the same forecast
     * column.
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
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_4);
        remoteViews.setTextViewText(R.id.city, city.name);
        WeatherWidgetUtils.setDateAndTime(context, remoteViews, Calendar.getInstance());
        // Days 0 to 5 map directly to columns 0 to 5. The loop length follows the icon table, so
        // both tables must stay the same size.
        for (int i = 0; i < WEEK_DAY_CONDITION_IV_ID.length; i++) {
            remoteViews.setTextViewText(WEEK_DAY_TV_ID[i], weatherInfoHelper.getDailyWeek(i));
            remoteViews.setImageViewResource(WEEK_DAY_CONDITION_IV_ID[i], weatherInfoHelper.getDailyConditionColorResId(i));
        }
        return remoteViews;
    }

    @Override
    protected int getIndex() {
        return 4;
    }
}
