/*
 * Holds a date and time of day as plain integer fields and formats the time as zero-padded 24-hour
 * or 12-hour text, optionally shifted by an offset in seconds that wraps within one day through
 * addSeconds.
 */
package com.daldavia.climate.clock.widget.dataweather;

import java.util.Calendar;
import java.util.Locale;

public class DateObject {
    public int year;
    public int month;
    public int day;
    public int hh;
    public int mm;
    public int ss;

    // The total is wrapped within one day before splitting into hours and minutes.
    public int[] addSeconds(int h, int m, int s) {
        // Result is time of day plus the offset in seconds, e.g. 23:30 with 3600 gives 88200 s,
        // which wraps to 1800 s, hours 0 and minutes 30; 00:30 with -3600 gives 23:30.
        int res = Math.floorMod(h * 60 * 60 + m * 60 + s, 24 * 3600);
        int hh = res / 3600;
        int mm = (res - hh * 3600) / 60;
        int[] results = new int[2];
        results[0] = hh;
        results[1] = mm;
        return results;
    }

    /**
     * Pads only values below 10 with one leading zero, so 7 gives "07" and 12 gives "12".
     */
    public String append(int i) {
        if (i < 10) {
            return "0" + i;
        } else {
            return i + "";
        }
    }

    /**
     * Seconds since midnight from the time fields, e.g. 01:02:03 gives 3600 + 120 + 3 = 3723.
     */
    public int getSecondFromZero() {
        return hh * 3600 + mm * 60 + ss;
    }


    public String toDateStr() {
        return String.format("%d/%d/%d %d:%d,", year, month, day, hh, mm);
    }


    /**
     * Maps hour 0 to 12 AM, 12 to 12 PM and 15 to 3 PM; the Calendar is used only to get the
     * default locale's short AM/PM label.
     */
    public String toTimeStr12() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR, 0);
        int hh;
        if (this.hh >= 12) {
            c.set(Calendar.AM_PM, Calendar.PM);
            hh = this.hh == 12 ? 12 : this.hh - 12;
        } else {
            c.set(Calendar.AM_PM, Calendar.AM);
            hh = this.hh == 0 ? 12 : this.hh;
        }
        String amPmStr = c.getDisplayName(Calendar.AM_PM, Calendar.SHORT, Locale.getDefault());
        return append(hh) + ":" + append(mm) + " " + amPmStr;
    }
    public String toTimeStr24() {
        return append(hh) + ":" + append(mm);
    }



    /**
     * The offset is in seconds and ss is not included, e.g. 22:45 with -7200 gives "20:45".
     */
    public String toTimeStr24(int zoneOffset) {
        int[] hhmm = addSeconds(hh, mm, zoneOffset);
        int hh = hhmm[0];
        int mm = hhmm[1];
        return append(hh) + ":" + append(mm);
    }

    /**
     * The offset is applied first, so the AM/PM choice uses the shifted hour.
     */
    public String toTimeStr12(int timeOffset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR, 0);

        // For example, 11:30 with 3600 becomes 12:30 and is shown as 12:30 PM.
        int[] hhmm = addSeconds(hh, mm, timeOffset);

        int hh = hhmm[0];
        int mm = hhmm[1];

        if (hh >= 12) {
            c.set(Calendar.AM_PM, Calendar.PM);
            hh = hh == 12 ? 12 : hh - 12;
        } else {
            c.set(Calendar.AM_PM, Calendar.AM);
            hh = hh == 0 ? 12 : hh;
        }
        String amPmStr = c.getDisplayName(Calendar.AM_PM, Calendar.SHORT, Locale.getDefault());
        return append(hh) + ":" + append(mm) + " " + amPmStr;
    }
}
