/*
 * Holds the time fields of a reading and turns its timestamp text into either a DateObject of
 * separate numbers or a Date. The shared parser is kept per thread because SimpleDateFormat
 * instances are not thread safe.
 */
package com.daldavia.climate.clock.widget.dataweather.complate;

import com.daldavia.climate.clock.widget.dataweather.DateObject;

import app.util2.ErrorReporter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ObservationTime {
    private static final ThreadLocal<DateFormat> DATE_FORMAT = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        }
    };

    public int day;
    public int weekday;
    public int hour;
    public String timestamp;

    /**
     * Drops everything from the last '.' on, then splits the date and time at 'T', '-' and ':'.
     * The month is stored as written, 1 to 12. A timestamp with no '.' makes the substring call
     * throw.
     */
    public DateObject getDateObject() {
        DateObject date = new DateObject();
        String s = timestamp;
        s = s.substring(0,s.lastIndexOf('.'));
        String[] split = s.split("T");
        String[] dates = split[0].split("-");
        String[] times = split[1].split(":");
        date.year =Integer.parseInt( dates[0]);
        date.month = Integer.parseInt(dates[1]);
        date.day = Integer.parseInt(dates[2]);
        date.hh = Integer.parseInt(times[0]);
        date.mm = Integer.parseInt(times[1]);
        date.ss = Integer.parseInt(times[2]);

        return date;
    }

    /**
     * The pattern has no zone, so the text is read in the device's default time zone, and parse
     * ignores trailing text such as fractional seconds. On failure the error is logged and the
     * current time is returned.
     */
    public Date getTime() {
        try {
            return DATE_FORMAT.get().parse(timestamp);
        } catch (ParseException e) {
            ErrorReporter.logException(e);
        }
        return new Date();
    }
}
