/*
 * Holds sunrise, sunset and moon phase, and formats second counts as hh:mm text.
 */
package com.daldavia.climate.clock.widget.dataweather.complate;

/**
 * sunrise、sunset 为一天中的秒数，moonPhase 为月相
 */
public class SunAndMoon {
    public int sunrise;
    public int sunset;
    public int moonPhase;

    /**
     * Pads values under 10 with one leading zero, so 7 gives "07".
     */
    public static String append0(int i) {
        if (i >= 10) {
            return String.valueOf(i);
        } else {
            return "0" + i;
        }
    }

    /**
     * Keeps whole hours and leftover minutes and drops the seconds: 23400 gives 6 and 30, so
     * "06:30". Hours are not wrapped at 24.
     */
    public static String second2time(int second) {
        int hour = second / 3600;
        int minute = second % 3600 / 60;
        return append0(hour) + ":" + append0(minute);
    }

    public String getSunriseTime() {
        return second2time(sunrise);
    }

    public String getSunset() {
        return second2time(sunset);
    }
}
