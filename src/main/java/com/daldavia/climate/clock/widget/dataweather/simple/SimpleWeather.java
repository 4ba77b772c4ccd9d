/*
 * Holds a current condition or one forecast day, and parses the feed's date text into Calendar
 * values for either shape.
 */
package com.daldavia.climate.clock.widget.dataweather.simple;

import com.daldavia.climate.clock.widget.function.ConditionHelper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class SimpleWeather {
    /**
     * Condition code that ConditionHelper maps to display text.
     */
    public int code;
    public int temp;
    /**
     * 当前状态，多云，雨，雷等
     */
    public String text;
    /**
     * 日期预报用于时间展示 eg:10 Jul 2015
     */
    public String date;
    /**
     * Mon, Tue ... 周
     */
    public String day;
    /**
     * 日期预报用于温度展示
     */
    public int high;
    /**
     * 日期预报用于温度展示
     */
    public int low;
    /**
     * 本地日期，由 SimpleWeatherData.updateDate 设置
     */
    public Calendar localDate;

    static List<String> monthEnglishSummary = Arrays.asList("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec");

    /**
     * Returns the zero-based position in the month list, which matches Calendar's month numbering.
     * Unknown or differently cased text gives -1.
     */
    public static int convertMonth(String month) {
        return monthEnglishSummary.indexOf(month);
    }


    public String getAppConditionDes() {
        return ConditionHelper.getConditionDesStatic(code);
    }

    public void updateConditionDate() {

    }

    public void updateForcastDate() {

    }

    public Calendar getDateForCondition() {
        return getDateForCondition(date);
    }

    public Calendar getDateForForecast() {
        return getDateForForecast(date);
    }

    /**
     * Skips past the first comma and its space, then keeps the text up to the fourth following
     * space, so "Day, DD Mon YYYY hh:mm am ..." yields "DD Mon YYYY hh:mm". The time part is then
     * ignored. If the fourth space is missing, the substring call throws.
     */
    public static Calendar getDateForCondition(String date) {
        int start = date.indexOf(',') + 2;
        int space1 = date.indexOf(' ', start);
        int space2 = date.indexOf(' ', space1 + 1);
        int space3 = date.indexOf(' ', space2 + 1);
        int space4 = date.indexOf(' ', space3 + 1);

        String month_day_year = date.substring(start, space4);

        return getDateForForecast(month_day_year);
    }

    /**
     * Expects "DD Mon YYYY" and sets only year, month and day on the current time, so hour, minute
     * and second stay as now. A month of -1 rolls the lenient calendar back to December of the
     * year before.
     */
    public static Calendar getDateForForecast(String date) {
        Calendar now = Calendar.getInstance();
        String[] split = date.split(" ");
        int day = Integer.parseInt(split[0]);
        int month = convertMonth(split[1]);
        int year = Integer.parseInt(split[2]);

        now.set(year, month, day);
        return now;
    }

}
