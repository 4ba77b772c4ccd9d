/*
 * Holds one table of digit image resource ids per widget style and turns an integer into up to
 * three of those ids for a row of image slots. In each table, indexes 0 to 9 hold the image for
 * that digit. The temperature tables add an eleventh entry at index 10, which convert places in
 * the leading slot of a negative value. A caller picks the table for its widget style and passes
 * it to convert with the value to show, and a -1 in the result means a blank slot. Every member is
 * static and the class cannot be instantiated.
 */
package com.daldavia.climate.clock.widget.function;

import com.daldavia.climate.clock.widget.R;

public final class Digit2ResHelper {

    /**
     * Eleven entries: digits 0 to 9 at their own index, then at index 10 the image convert uses to
     * lead a negative value. With this table, convert handles any value from -99 to 999.
     */
    public static final int[] WIDGET_5_TEM = {
            R.mipmap.appwidget_5_tem_0,
            R.mipmap.appwidget_5_tem_1,
            R.mipmap.appwidget_5_tem_2,
            R.mipmap.appwidget_5_tem_3,
            R.mipmap.appwidget_5_tem_4,
            R.mipmap.appwidget_5_tem_5,
            R.mipmap.appwidget_5_tem_6,
            R.mipmap.appwidget_5_tem_7,
            R.mipmap.appwidget_5_tem_8,
            R.mipmap.appwidget_5_tem_9,
            R.mipmap.appwidget_5_tem_x
    };
    /**
     * Only ten entries, digits 0 to 9, with no index 10. With this table, convert needs a value
     * from 0 to 999, since a negative value reads index 10 and throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] WIDGET_5_TIME = {
            R.mipmap.appwidget_5_time_0,
            R.mipmap.appwidget_5_time_1,
            R.mipmap.appwidget_5_time_2,
            R.mipmap.appwidget_5_time_3,
            R.mipmap.appwidget_5_time_4,
            R.mipmap.appwidget_5_time_5,
            R.mipmap.appwidget_5_time_6,
            R.mipmap.appwidget_5_time_7,
            R.mipmap.appwidget_5_time_8,
            R.mipmap.appwidget_5_time_9,
    };

    /**
     * Same layout as WIDGET_5_TEM: each digit sits at its own index and index 10 leads negatives.
     */
    public static final int[] WIDGET_2_TEM = {
            R.mipmap.appwidget_2_tem_0,
            R.mipmap.appwidget_2_tem_1,
            R.mipmap.appwidget_2_tem_2,
            R.mipmap.appwidget_2_tem_3,
            R.mipmap.appwidget_2_tem_4,
            R.mipmap.appwidget_2_tem_5,
            R.mipmap.appwidget_2_tem_6,
            R.mipmap.appwidget_2_tem_7,
            R.mipmap.appwidget_2_tem_8,
            R.mipmap.appwidget_2_tem_9,
            R.mipmap.appwidget_2_tem_x
    };
    /**
     * Ten digit images only, so convert can use it for values from 0 to 999.
     */
    public static final int[] WIDGET_2_TIME = {
            R.mipmap.appwidget_2_time_0,
            R.mipmap.appwidget_2_time_1,
            R.mipmap.appwidget_2_time_2,
            R.mipmap.appwidget_2_time_3,
            R.mipmap.appwidget_2_time_4,
            R.mipmap.appwidget_2_time_5,
            R.mipmap.appwidget_2_time_6,
            R.mipmap.appwidget_2_time_7,
            R.mipmap.appwidget_2_time_8,
            R.mipmap.appwidget_2_time_9,
    };

    /**
     * Eleven entries; entry 10 is what convert shows before the digits of a value below zero.
     */
    public static final int[] WIDGET_1_TEM = {
            R.mipmap.appwidget_1_tem_0,
            R.mipmap.appwidget_1_tem_1,
            R.mipmap.appwidget_1_tem_2,
            R.mipmap.appwidget_1_tem_3,
            R.mipmap.appwidget_1_tem_4,
            R.mipmap.appwidget_1_tem_5,
            R.mipmap.appwidget_1_tem_6,
            R.mipmap.appwidget_1_tem_7,
            R.mipmap.appwidget_1_tem_8,
            R.mipmap.appwidget_1_tem_9,
            R.mipmap.appwidget_1_tem_x
    };
    /**
     * Each digit sits at its own index; there is no entry for a sign.
     */
    public static final int[] WIDGET_1_TIME = {
            R.mipmap.appwidget_1_time_0,
            R.mipmap.appwidget_1_time_1,
            R.mipmap.appwidget_1_time_2,
            R.mipmap.appwidget_1_time_3,
            R.mipmap.appwidget_1_time_4,
            R.mipmap.appwidget_1_time_5,
            R.mipmap.appwidget_1_time_6,
            R.mipmap.appwidget_1_time_7,
            R.mipmap.appwidget_1_time_8,
            R.mipmap.appwidget_1_time_9,
    };

    /**
     * Eleven entries, so convert can show a leading image for negatives with this table.
     */
    public static final int[] WIDGET_7_TEM = {
            R.mipmap.appwidget_7_tem_0,
            R.mipmap.appwidget_7_tem_1,
            R.mipmap.appwidget_7_tem_2,
            R.mipmap.appwidget_7_tem_3,
            R.mipmap.appwidget_7_tem_4,
            R.mipmap.appwidget_7_tem_5,
            R.mipmap.appwidget_7_tem_6,
            R.mipmap.appwidget_7_tem_7,
            R.mipmap.appwidget_7_tem_8,
            R.mipmap.appwidget_7_tem_9,
            R.mipmap.appwidget_1_tem_x
    };
    /**
     * Ten digit images; not usable by convert for values below zero.
     */
    public static final int[] WIDGET_7_TIME = {
            R.mipmap.appwidget_7_time_0,
            R.mipmap.appwidget_7_time_1,
            R.mipmap.appwidget_7_time_2,
            R.mipmap.appwidget_7_time_3,
            R.mipmap.appwidget_7_time_4,
            R.mipmap.appwidget_7_time_5,
            R.mipmap.appwidget_7_time_6,
            R.mipmap.appwidget_7_time_7,
            R.mipmap.appwidget_7_time_8,
            R.mipmap.appwidget_7_time_9,
    };

    /**
     * Only a temperature table is kept for this style, with digits at 0 to 9 and the negative lead
     * at 10.
     */
    public static final int[] WIDGET_8_TEM = {
            R.mipmap.appwidget_8_tem_0,
            R.mipmap.appwidget_8_tem_1,
            R.mipmap.appwidget_8_tem_2,
            R.mipmap.appwidget_8_tem_3,
            R.mipmap.appwidget_8_tem_4,
            R.mipmap.appwidget_8_tem_5,
            R.mipmap.appwidget_8_tem_6,
            R.mipmap.appwidget_8_tem_7,
            R.mipmap.appwidget_8_tem_8,
            R.mipmap.appwidget_8_tem_9,
            R.mipmap.appwidget_8_tem_x
    };

    /**
     * Same eleven-entry layout as the other temperature tables.
     */
    public static final int[] WIDGET_9_TEM = {
            R.mipmap.appwidget_9_tem_0,
            R.mipmap.appwidget_9_tem_1,
            R.mipmap.appwidget_9_tem_2,
            R.mipmap.appwidget_9_tem_3,
            R.mipmap.appwidget_9_tem_4,
            R.mipmap.appwidget_9_tem_5,
            R.mipmap.appwidget_9_tem_6,
            R.mipmap.appwidget_9_tem_7,
            R.mipmap.appwidget_9_tem_8,
            R.mipmap.appwidget_9_tem_9,
            R.mipmap.appwidget_9_tem_x
    };

    /**
     * Eleven entries with the negative lead at index 10.
     */
    public static final int[] WIDGET_10_TEM = {
            R.mipmap.appwidget_15_tem_0,
            R.mipmap.appwidget_10_tem_1,
            R.mipmap.appwidget_10_tem_2,
            R.mipmap.appwidget_10_tem_3,
            R.mipmap.appwidget_10_tem_4,
            R.mipmap.appwidget_10_tem_5,
            R.mipmap.appwidget_10_tem_6,
            R.mipmap.appwidget_10_tem_7,
            R.mipmap.appwidget_10_tem_8,
            R.mipmap.appwidget_10_tem_9,
            R.mipmap.appwidget_10_tem_x
    };
    /**
     * Ten digit images, indexed by digit.
     */
    public static final int[] WIDGET_10_TIME = {
            R.mipmap.appwidget_10_time_0,
            R.mipmap.appwidget_10_time_1,
            R.mipmap.appwidget_10_time_2,
            R.mipmap.appwidget_10_time_3,
            R.mipmap.appwidget_10_time_4,
            R.mipmap.appwidget_10_time_5,
            R.mipmap.appwidget_10_time_6,
            R.mipmap.appwidget_10_time_7,
            R.mipmap.appwidget_10_time_8,
            R.mipmap.appwidget_10_time_9,
    };

    /**
     * Eleven entries; index 10 leads negative values in convert.
     */
    public static final int[] WIDGET_11_TEM = {
            R.mipmap.appwidget_11_tem_0,
            R.mipmap.appwidget_11_tem_1,
            R.mipmap.appwidget_11_tem_2,
            R.mipmap.appwidget_11_tem_3,
            R.mipmap.appwidget_11_tem_4,
            R.mipmap.appwidget_11_tem_5,
            R.mipmap.appwidget_11_tem_6,
            R.mipmap.appwidget_11_tem_7,
            R.mipmap.appwidget_11_tem_8,
            R.mipmap.appwidget_11_tem_9,
            R.mipmap.appwidget_11_tem_x
    };
    /**
     * Ten entries, so it has no image for a sign.
     */
    public static final int[] WIDGET_11_TIME = {
            R.mipmap.appwidget_11_time_0,
            R.mipmap.appwidget_11_time_1,
            R.mipmap.appwidget_11_time_2,
            R.mipmap.appwidget_11_time_3,
            R.mipmap.appwidget_11_time_4,
            R.mipmap.appwidget_11_time_5,
            R.mipmap.appwidget_11_time_6,
            R.mipmap.appwidget_11_time_7,
            R.mipmap.appwidget_11_time_8,
            R.mipmap.appwidget_11_time_9,
    };

    /**
     * Digits at 0 to 9 and the negative lead at 10.
     */
    public static final int[] WIDGET_15_TEM = {
            R.mipmap.appwidget_15_tem_0,
            R.mipmap.appwidget_15_tem_1,
            R.mipmap.appwidget_15_tem_2,
            R.mipmap.appwidget_15_tem_3,
            R.mipmap.appwidget_15_tem_4,
            R.mipmap.appwidget_15_tem_5,
            R.mipmap.appwidget_15_tem_6,
            R.mipmap.appwidget_15_tem_7,
            R.mipmap.appwidget_15_tem_8,
            R.mipmap.appwidget_15_tem_9,
            R.mipmap.appwidget_15_tem_x
    };
    /**
     * Ten digit images; values passed with it to convert must be 0 or more.
     */
    public static final int[] WIDGET_15_TIME = {
            R.mipmap.appwidget_15_time_0,
            R.mipmap.appwidget_15_time_1,
            R.mipmap.appwidget_15_time_2,
            R.mipmap.appwidget_15_time_3,
            R.mipmap.appwidget_15_time_4,
            R.mipmap.appwidget_15_time_5,
            R.mipmap.appwidget_15_time_6,
            R.mipmap.appwidget_15_time_7,
            R.mipmap.appwidget_15_time_8,
            R.mipmap.appwidget_15_time_9,
    };

    /**
     * Eleven entries, usable by convert from -99 to 999.
     */
    public static final int[] WIDGET_14_TEM = {
            R.mipmap.appwidget_14_tem_0,
            R.mipmap.appwidget_14_tem_1,
            R.mipmap.appwidget_14_tem_2,
            R.mipmap.appwidget_14_tem_3,
            R.mipmap.appwidget_14_tem_4,
            R.mipmap.appwidget_14_tem_5,
            R.mipmap.appwidget_14_tem_6,
            R.mipmap.appwidget_14_tem_7,
            R.mipmap.appwidget_14_tem_8,
            R.mipmap.appwidget_14_tem_9,
            R.mipmap.appwidget_14_tem_x
    };
    /**
     * Ten digit images, indexed by digit.
     */
    public static final int[] WIDGET_14_TIME = {
            R.mipmap.appwidget_14_time_0,
            R.mipmap.appwidget_14_time_1,
            R.mipmap.appwidget_14_time_2,
            R.mipmap.appwidget_14_time_3,
            R.mipmap.appwidget_14_time_4,
            R.mipmap.appwidget_14_time_5,
            R.mipmap.appwidget_14_time_6,
            R.mipmap.appwidget_14_time_7,
            R.mipmap.appwidget_14_time_8,
            R.mipmap.appwidget_14_time_9,
    };

    /**
     * Only a temperature table is kept for this style; it has the same eleven-entry layout.
     */
    public static final int[] WIDGET_13_TEM = {
            R.mipmap.appwidget_13_tem_0,
            R.mipmap.appwidget_13_tem_1,
            R.mipmap.appwidget_13_tem_2,
            R.mipmap.appwidget_13_tem_3,
            R.mipmap.appwidget_13_tem_4,
            R.mipmap.appwidget_13_tem_5,
            R.mipmap.appwidget_13_tem_6,
            R.mipmap.appwidget_13_tem_7,
            R.mipmap.appwidget_13_tem_8,
            R.mipmap.appwidget_13_tem_9,
            R.mipmap.appwidget_13_tem_x
    };

    /**
     * Digits at 0 to 9 and the negative lead at 10.
     */
    public static final int[] WIDGET_12_TEM = {
            R.mipmap.appwidget_12_tem_0,
            R.mipmap.appwidget_12_tem_1,
            R.mipmap.appwidget_12_tem_2,
            R.mipmap.appwidget_12_tem_3,
            R.mipmap.appwidget_12_tem_4,
            R.mipmap.appwidget_12_tem_5,
            R.mipmap.appwidget_12_tem_6,
            R.mipmap.appwidget_12_tem_7,
            R.mipmap.appwidget_12_tem_8,
            R.mipmap.appwidget_12_tem_9,
            R.mipmap.appwidget_12_tem_x
    };
    /**
     * Ten digit images, indexed by digit.
     */
    public static final int[] WIDGET_12_TIME = {
            R.mipmap.appwidget_12_time_0,
            R.mipmap.appwidget_12_time_1,
            R.mipmap.appwidget_12_time_2,
            R.mipmap.appwidget_12_time_3,
            R.mipmap.appwidget_12_time_4,
            R.mipmap.appwidget_12_time_5,
            R.mipmap.appwidget_12_time_6,
            R.mipmap.appwidget_12_time_7,
            R.mipmap.appwidget_12_time_8,
            R.mipmap.appwidget_12_time_9,
    };

    /**
     * Private and empty, so the class is used only through its static tables and convert.
     */
    private Digit2ResHelper() {

    }

    /**
     * Returns three slots: a leading slot, then tens, then units. For -7 this gives {resMap[10],
     * -1, resMap[7]}, for 123 it gives {resMap[1], resMap[2], resMap[3]}, and for 42 it
     * gives {-1, resMap[4], resMap[2]}.
     */
    public static int[] convert(int temperature, int[] resMap) {
        // Every path below assigns all three slots, so none keeps the array's default 0.
        int[] res = new int[3];
        // Taken from the original value before it is negated or reduced modulo 100. After the
        // reduction 105 becomes 5, and without this flag the tens test could not tell it from a
        // plain 5.
        boolean hundreds = temperature >= 100;
        // The negative branch comes first, so for -42 slot 0 gets resMap[10] and 42 goes on to
        // fill the tens and units slots.
        if (temperature < 0) {
            // Index 10 exists only in the eleven-entry temperature tables; with a ten-entry time
            // table this line throws.
            res[0] = resMap[10];
            // No hundreds digit is placed for negatives, so the magnitude must stay below 100.
            // -100 becomes 100 and fills the tens slot with resMap[10], while -110 reads
            // resMap[11] and throws. Negating Integer.MIN_VALUE leaves it negative, which gives a
            // negative index.
            temperature = -temperature;
        } else if (temperature >= 100) {
            // Values from 100 to 999 give a hundreds digit of 1 to 9. From 1000 to 1099 the
            // quotient is 10, so slot 0 gets the index 10 image, and 1100 or more runs past the
            // table.
            res[0] = resMap[temperature / 100];
            // Only the last two digits remain for the tens and units slots; for example, 123
            // leaves 23.
            temperature = temperature % 100;
        } else {
            // Values from 0 to 99 have no leading image.
            res[0] = -1;
        }
        // Under 10 the tens slot stays empty (-1) unless a hundreds digit leads, for example 5
        // gives {-1, -1, resMap[5]} and 105 gives {resMap[1], resMap[0], resMap[5]}.
        res[1] = temperature < 10 && !hundreds ? -1 : resMap[temperature / 10];
        // The units slot is always filled, so 0 gives {-1, -1, resMap[0]} rather than three
        // blanks.
        res[2] = resMap[temperature % 10];
        // A -1 in the result marks a slot with no image; it is not a resource id.
        return res;
    }

}
