/*
 * Formats a Calendar as year/month/day plus either a 12-hour time with a locale AM/PM marker or a
 * 24-hour time. It also shifts millisecond times by the default zone's raw offset, which leaves
 * out daylight saving.
 */
package app.util2;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatter {

    public static String formatDateTimeZone(Calendar calendar ) {
        int year, mon, day, hour, minute;
        year = calendar.get( Calendar.YEAR );
        // Calendar.MONTH counts from 0, so the third month reads 2 and prints as 3.
        mon = calendar.get( Calendar.MONTH) + 1;
        day = calendar.get( Calendar.DATE );
        hour = calendar.get( Calendar.HOUR );

        // HOUR reads 0 at noon and at midnight, and both show as 12.
        if ( hour==0) {
            hour = 12;
        }

        // The marker text follows the default locale, e.g. AM or PM in English.
        String sAmPm = calendar.getDisplayName( Calendar.AM_PM, Calendar.SHORT, Locale.getDefault() );

        minute = calendar.get( Calendar.MINUTE);


        // Month and day stay unpadded, while hour and minute get a leading zero below 10: hour 9
        // and minute 7 print as 09:07.
        return String.format( "%d/%d/%d", year, mon, day ) +" "+
                String.format( "%s:%s %s", (hour < 10) ? ("0"+hour) : (hour), (minute < 10) ? ("0" + minute) : (minute), sAmPm );
    }

    public static String formatDateTime(Calendar calendar ) {
        int year, mon, day, hour, minute;
        year = calendar.get( Calendar.YEAR );
        mon = calendar.get( Calendar.MONTH) + 1;
        day = calendar.get( Calendar.DATE );
        hour = calendar.get( Calendar.HOUR );

        // AM_PM is 1 after noon, so 3 PM reads HOUR 3 and becomes 15, while midnight stays 0 and
        // prints as 00.
        if (1 == calendar.get( Calendar.AM_PM)) {
            hour += 12;
        }

        minute = calendar.get( Calendar.MINUTE);


        return String.format( "%d/%d/%d", year, mon, day ) +" "+
                String.format( "%s:%s", (hour < 10) ? ("0"+hour) : (hour), (minute < 10) ? ("0" + minute) : (minute));
    }

    public static long getLocalTimeMillis() {
        // Subtracts the raw offset, while toLocalMillis adds it; in a zone at UTC+2 this returns
        // now minus 7,200,000 ms.
        return System.currentTimeMillis() - TimeZone.getDefault().getRawOffset();
    }

    public static long toLocalMillis( long ts ) {
        return ts + TimeZone.getDefault().getRawOffset();
    }
}
