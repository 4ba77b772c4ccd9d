/*
 * Holds a parsed public feed channel and derives local times from its lastBuildDate text.
 * getLocalTime and getLocalTimeDateObject share the same text parsing. updateDate needs condition
 * and forecast already set, and PublicWeatherConverter calls it last.
 */
package com.daldavia.climate.clock.widget.dataweather.simple;

import com.daldavia.climate.clock.widget.dataweather.DateObject;

import java.util.Calendar;
import java.util.List;

public class SimpleWeatherData {
    public String lastBuildDate;
    public Wind wind;
    public Atmosphere atmosphere;
    public Astronomy astronomy;
    public SimpleWeather condition;
    public List<SimpleWeather> forecast;

    /**
     * The hour is the two characters before the first colon, and the minutes are the two after it.
     * Am or pm starts four characters after the colon. For example, "09:30 pm" gives 21:30, and
     * "12:15 am" gives 00:15. Seconds keep the current time.
     */
    public Calendar getLocalTime() {
        // The date part comes from getDateForCondition, and the parsed hour and minute then
        // replace the current time of day; milliseconds also stay as now.
        Calendar c = SimpleWeather.getDateForCondition(this.lastBuildDate);
        int colon = lastBuildDate.indexOf(":");
        int space1 = colon + 4;

        String h = lastBuildDate.substring(colon - 2, colon);
        String mm = lastBuildDate.substring(colon + 1, colon + 3);
        String am = lastBuildDate.substring(space1, space1 + 2).toLowerCase();
        int hour = Integer.parseInt(h);

        // 12 % 12 is 0, so "12:05 pm" gives 0 + 12 = 12.
        int fullHour = hour % 12 + (am.equals("pm") ? 12 : 0);

        c.set(Calendar.HOUR_OF_DAY, fullHour);
        c.set(Calendar.MINUTE, Integer.parseInt(mm));

        return c;
    }


    /**
     * Uses the same parse as getLocalTime, but the month stays zero-based as Calendar returns it,
     * so January is 0, and seconds are set to 0.
     */
    public DateObject getLocalTimeDateObject() {
        Calendar c = SimpleWeather.getDateForCondition(this.lastBuildDate);
        int colon = lastBuildDate.indexOf(":");
        int space1 = colon + 4;

        String h = lastBuildDate.substring(colon - 2, colon);
        String mm = lastBuildDate.substring(colon + 1, colon + 3);
        String am = lastBuildDate.substring(space1, space1 + 2).toLowerCase();
        int hour = Integer.parseInt(h);

        int fullHour = hour % 12 + (am.equals("pm") ? 12 : 0);

        DateObject dateObject = new DateObject();
        dateObject.year = c.get(Calendar.YEAR);
        dateObject.month = c.get(Calendar.MONTH);
        dateObject.day = c.get(Calendar.DAY_OF_MONTH);
        dateObject.hh = fullHour;
        dateObject.mm = Integer.parseInt(mm);
        dateObject.ss = 0;
        return dateObject;
    }

    /**
     * The condition gets the current moment, and forecast entry i gets the current moment moved i
     * days ahead, ignoring its own date text. Going past the last day of the year rolls into the
     * next year on the lenient calendar, so index 3 on day 364 of a 365-day year gives day 2.
     */
    public void updateDate() {
        condition.localDate = Calendar.getInstance();
        for (int i = 0; i < forecast.size(); i++) {
            SimpleWeather simpleWeather = forecast.get(i);
            simpleWeather.localDate = Calendar.getInstance();
            simpleWeather.localDate.set(Calendar.DAY_OF_YEAR, simpleWeather.localDate.get(Calendar.DAY_OF_YEAR) + i);
        }
    }

}
