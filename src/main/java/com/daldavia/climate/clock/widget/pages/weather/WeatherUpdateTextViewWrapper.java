/*
 * Shows a refresh-time line in a TextView: a non-positive time clears the text, otherwise the time
 * goes through DateFormatter.toLocalMillis, is formatted without the year by BaseHelper and
 * follows the refresh_time label.
 */
package com.daldavia.climate.clock.widget.pages.weather;

import android.content.Context;
import android.widget.TextView;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.function.datahelper.BaseHelper;

import app.util2.DateFormatter;

import java.util.Calendar;

public class WeatherUpdateTextViewWrapper {
    Context context;
    TextView textView;

    public WeatherUpdateTextViewWrapper(Context context) {
        this.context = context;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    /**
     * setTextView must run first, since both branches write to textView; 0 counts as no update and
     * clears the text.
     */
    public void updateUi(long time) {
        if(time <= 0) {
            textView.setText("");
            return;
        }
        long localTimeMillis = DateFormatter.toLocalMillis(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(localTimeMillis);
        String timeDesNoYear = BaseHelper.getBaseHelper().getTimeDesNoYear(calendar);
        String lastUpdateFormat = "%s %s";
        String refreshTime = context.getString(R.string.refresh_time);
        String format = String.format(lastUpdateFormat, refreshTime, timeDesNoYear);
        textView.setText(format);
    }
}
