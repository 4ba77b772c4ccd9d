/*
 * Maps an integer condition code to display resources for the widget: a text description, a plain
 * icon, a colour icon, a simplified colour icon and a background image. Descriptions live in one
 * static map shared by all instances and stay empty until initDes is called with a Context, which
 * reads them from a string array resource. The image maps belong to each instance and are filled
 * by the constructor through four init methods. Image lookups cover codes 0 through 47 plus 3200,
 * while description lookups fall back to an empty string for any unmapped code.
 */
package com.daldavia.climate.clock.widget.function;

import android.content.Context;

import com.daldavia.climate.clock.widget.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Each image map is many-to-one, with several codes sharing one drawable, and the grouping differs
 * from map to map, so each map has to be edited on its own terms.
 */
public class ConditionHelper {
    /**
     * Static and shared by every instance and by the static accessor; it is empty until initDes
     * runs, so descriptions requested earlier come back as "". Its keys are array indexes plus
     * 3200.
     */
    private static Map<Integer, String> code2Des = new HashMap<Integer, String>();
    /**
     * Plain icon per code, filled by initIcon and read by both getResId and getResIdBig.
     */
    private final Map<Integer, Integer> code2ResId = new HashMap<Integer, Integer>();
    /**
     * Colour icon per code, filled by initColorIcon and read by getColorResId.
     */
    private final Map<Integer, Integer> code2ColorResId = new HashMap<Integer, Integer>();
    /**
     * Simplified colour icon per code, grouped more coarsely than the other maps; for example 13
     * through 18 all go to bg_snow.
     */
    private final Map<Integer, Integer> code2SimpleColorIcon = new HashMap<Integer, Integer>();
    /**
     * Background image per code, filled by initBg; for 3200 it uses its own bg resource rather
     * than the not-3200 image that the three icon maps share.
     */
    private final Map<Integer, Integer> code2BgResId = new HashMap<Integer, Integer>();


    /**
     * Each construction rebuilds all four image maps from scratch, 49 entries each. The calls
     * write to separate maps, so their order does not matter. The description map is not touched
     * here, so initDes must still be called separately.
     */
    public ConditionHelper() {
        initIcon();
        initColorIcon();
        initColorSimpleColorIcon();
        initBg();
    }

    /**
     * Needs no instance, so text can be fetched without building the image maps. It returns ""
     * rather than null, both for codes missing from the array and when initDes has not run yet.
     */
    public static String getConditionDesStatic(int code) {
        String des = code2Des.get(code);
        return des == null ? "" : des;
    }

    /**
     * Must run before descriptions are needed. The array position becomes the code, so a 48-item
     * array yields codes 0 through 47 and the resource must stay in code order. Entries are only
     * put, never cleared, so a later call with a shorter array leaves the old higher keys in
     * place.
     */
    public static void initDes(Context context) {
        //添加描述
        String[] descs = context.getResources().getStringArray(R.array.weather_conditions);
        for (int i = 0; i < descs.length; i++) {
            code2Des.put(i, descs[i]);
        }
        // Put after the loop, so if the array ever reached index 3200 this string would replace
        // that item.
        code2Des.put(3200, context.getString(R.string.weather_condition_available));
    }

    /**
     * Unboxes the map value, so a code outside 0 to 47 and 3200, for example 48, gets null from
     * the map and throws NullPointerException instead of returning a default. The same holds for
     * the other image getters.
     */
    public int getBgResId(int code) {
        return code2BgResId.get(code);
    }

    public int getColorResId(int code) {
        return code2ColorResId.get(code);
    }

    /**
     * Instance wrapper over the static lookup, so it reads the shared map and returns "" for
     * unknown codes rather than throwing like the image getters.
     */
    public String getConditionDes(int code) {
        return getConditionDesStatic(code);
    }

    public int getResId(int code) {
        return code2ResId.get(code);
    }

    /**
     * Returns exactly the same resource as getResId; there is no separate large-icon map.
     */
    public int getResIdBig(int code) {
        return getResId(code);
    }

    /**
     * Follows the same lookup rule as getBgResId: only 0 to 47 and 3200 are present.
     */
    public int getSimpleColorResId(int code) {
        return code2SimpleColorIcon.get(code);
    }

    /**
     * Keys 0 through 47 are filled in order, then 3200. The resource names carry the codes that
     * share them; for example 37, 38, 39, 45 and 47 all map to one shared background.
     */
    void initBg() {
        code2BgResId.put(0, R.mipmap.weather_condition_bg_tornado_0);
        code2BgResId.put(1, R.mipmap.weather_condition_bg_hurricane_1_2);
        code2BgResId.put(2, R.mipmap.weather_condition_bg_hurricane_1_2);
        code2BgResId.put(3, R.mipmap.weather_condition_bg_thunderstorns_3_4);
        code2BgResId.put(4, R.mipmap.weather_condition_bg_thunderstorns_3_4);
        code2BgResId.put(5, R.mipmap.weather_condition_bg_sleet_5_6_7_18);
        code2BgResId.put(6, R.mipmap.weather_condition_bg_sleet_5_6_7_18);
        code2BgResId.put(7, R.mipmap.weather_condition_bg_sleet_5_6_7_18);
        code2BgResId.put(8, R.mipmap.weather_condition_bg_rain_8_10);
        code2BgResId.put(9, R.mipmap.weather_condition_bg_rain_8_10);
        code2BgResId.put(10, R.mipmap.weather_condition_bg_rain_8_10);
        code2BgResId.put(11, R.mipmap.weather_condition_bg_showers_11_12_40);
        code2BgResId.put(12, R.mipmap.weather_condition_bg_showers_11_12_40);
        code2BgResId.put(13, R.mipmap.weather_condition_bg_sleet_13_14_16);
        code2BgResId.put(14, R.mipmap.weather_condition_bg_sleet_13_14_16);
        code2BgResId.put(15, R.mipmap.weather_condition_bg_snow_15);
        code2BgResId.put(16, R.mipmap.weather_condition_bg_sleet_13_14_16);
        code2BgResId.put(17, R.mipmap.weather_condition_bg_hail_17_35);
        code2BgResId.put(18, R.mipmap.weather_condition_bg_sleet_5_6_7_18);
        code2BgResId.put(19, R.mipmap.weather_condition_bg_haze_19_21);
        code2BgResId.put(20, R.mipmap.weather_condition_bg_foggy_20);
        code2BgResId.put(21, R.mipmap.weather_condition_bg_haze_19_21);
        code2BgResId.put(22, R.mipmap.weather_condition_bg_smoky_22);
        code2BgResId.put(23, R.mipmap.weather_condition_bg_windy_23);
        code2BgResId.put(24, R.mipmap.weather_condition_bg_windy_24);
        code2BgResId.put(25, R.mipmap.weather_condition_bg_cold_25);
        code2BgResId.put(26, R.mipmap.weather_condition_bg_cloudy_26_28);
        code2BgResId.put(27, R.mipmap.weather_condition_bg_cloudy_27_29);
        code2BgResId.put(28, R.mipmap.weather_condition_bg_cloudy_26_28);
        code2BgResId.put(29, R.mipmap.weather_condition_bg_cloudy_27_29);
        code2BgResId.put(30, R.mipmap.weather_condition_bg_cloudy_30_44);
        code2BgResId.put(31, R.mipmap.weather_condition_bg_fair_31_33);
        code2BgResId.put(32, R.mipmap.weather_condition_bg_sunny_32_34);
        code2BgResId.put(33, R.mipmap.weather_condition_bg_fair_31_33);
        code2BgResId.put(34, R.mipmap.weather_condition_bg_sunny_32_34);
        code2BgResId.put(35, R.mipmap.weather_condition_bg_hail_17_35);
        code2BgResId.put(36, R.mipmap.weather_condition_bg_hot_36);
        code2BgResId.put(37, R.mipmap.weather_condition_bg_thunderstorns37_38_39_45_47);
        code2BgResId.put(38, R.mipmap.weather_condition_bg_thunderstorns37_38_39_45_47);
        code2BgResId.put(39, R.mipmap.weather_condition_bg_thunderstorns37_38_39_45_47);
        code2BgResId.put(40, R.mipmap.weather_condition_bg_showers_11_12_40);
        code2BgResId.put(41, R.mipmap.weather_condition_bg_snow_41_43);
        code2BgResId.put(42, R.mipmap.weather_condition_bg_snow_42_46);
        code2BgResId.put(43, R.mipmap.weather_condition_bg_snow_41_43);
        code2BgResId.put(44, R.mipmap.weather_condition_bg_cloudy_30_44);
        code2BgResId.put(45, R.mipmap.weather_condition_bg_thunderstorns37_38_39_45_47);
        code2BgResId.put(46, R.mipmap.weather_condition_bg_snow_42_46);
        code2BgResId.put(47, R.mipmap.weather_condition_bg_thunderstorns37_38_39_45_47);
        // 3200 is the only key outside 0 to 47, and it is the same key initDes gives a
        // description, so text and image stay paired for it.
        code2BgResId.put(3200, R.mipmap.weather_condition_bg_not_3200);
    }

    /**
     * Groups codes differently from initIcon. Here 3 shares an image with 4 and 37, while 38 and
     * 39 go to the thunderrain icon; initIcon puts 3, 4, 37, 38 and 39 together.
     */
    void initColorIcon() {
        code2ColorResId.put(0, R.mipmap.color_weather_condition_tornado_0);
        code2ColorResId.put(1, R.mipmap.color_weather_condition_storm_1_2);
        code2ColorResId.put(2, R.mipmap.color_weather_condition_storm_1_2);
        code2ColorResId.put(3, R.mipmap.color_weather_condition_thunderstorms_3_4_37);
        code2ColorResId.put(4, R.mipmap.color_weather_condition_thunderstorms_3_4_37);
        code2ColorResId.put(5, R.mipmap.color_weather_condition_rainsnow_5_6_7);
        code2ColorResId.put(6, R.mipmap.color_weather_condition_rainsnow_5_6_7);
        code2ColorResId.put(7, R.mipmap.color_weather_condition_rainsnow_5_6_7);
        code2ColorResId.put(8, R.mipmap.color_weather_condition_rain_8_9);
        code2ColorResId.put(9, R.mipmap.color_weather_condition_rain_8_9);
        code2ColorResId.put(10, R.mipmap.color_weather_condition_freezingrain_10);
        code2ColorResId.put(11, R.mipmap.color_weather_condition_shower_11_12_40);
        code2ColorResId.put(12, R.mipmap.color_weather_condition_shower_11_12_40);
        code2ColorResId.put(13, R.mipmap.color_weather_condition_snow_13_15);
        code2ColorResId.put(14, R.mipmap.color_weather_condition_lightsnow_14);
        code2ColorResId.put(15, R.mipmap.color_weather_condition_snow_13_15);
        code2ColorResId.put(16, R.mipmap.color_weather_condition_snow_16);
        code2ColorResId.put(17, R.mipmap.color_weather_condition_hail_17);
        code2ColorResId.put(18, R.mipmap.color_weather_condition_sleet_18);
        code2ColorResId.put(19, R.mipmap.color_weather_condition_dust_19);
        code2ColorResId.put(20, R.mipmap.color_weather_condition_foggy_20_22);
        code2ColorResId.put(21, R.mipmap.color_weather_condition_haze_21);
        code2ColorResId.put(22, R.mipmap.color_weather_condition_foggy_20_22);
        code2ColorResId.put(23, R.mipmap.color_weather_condition_blustery_23);
        code2ColorResId.put(24, R.mipmap.color_weather_condition_windy_24);
        code2ColorResId.put(25, R.mipmap.color_weather_condition_cold_25);
        code2ColorResId.put(26, R.mipmap.color_weather_condition_cloudy_26);
        code2ColorResId.put(27, R.mipmap.color_weather_condition_mostlycloudy_27_29);
        code2ColorResId.put(28, R.mipmap.color_weather_condition_mostlycloudy_28_30);
        code2ColorResId.put(29, R.mipmap.color_weather_condition_mostlycloudy_27_29);
        code2ColorResId.put(30, R.mipmap.color_weather_condition_mostlycloudy_28_30);
        code2ColorResId.put(31, R.mipmap.color_weather_condition_clear_31_33);
        code2ColorResId.put(32, R.mipmap.color_weather_condition_sunny_32_34);
        code2ColorResId.put(33, R.mipmap.color_weather_condition_clear_31_33);
        code2ColorResId.put(34, R.mipmap.color_weather_condition_sunny_32_34);
        code2ColorResId.put(35, R.mipmap.color_weather_condition_mixrainhail_35);
        code2ColorResId.put(36, R.mipmap.color_weather_condition_hot_36);
        code2ColorResId.put(37, R.mipmap.color_weather_condition_thunderstorms_3_4_37);
        code2ColorResId.put(38, R.mipmap.color_weather_condition_thunderrain_38_39_45_47);
        code2ColorResId.put(39, R.mipmap.color_weather_condition_thunderrain_38_39_45_47);
        code2ColorResId.put(40, R.mipmap.color_weather_condition_shower_11_12_40);
        code2ColorResId.put(41, R.mipmap.color_weather_condition_heavysnow_41_43);
        code2ColorResId.put(42, R.mipmap.color_weather_condition_snowshower_42_46);
        code2ColorResId.put(43, R.mipmap.color_weather_condition_heavysnow_41_43);
        code2ColorResId.put(44, R.mipmap.color_weather_condition_partlycloudy_44);
        code2ColorResId.put(45, R.mipmap.color_weather_condition_thunderrain_38_39_45_47);
        code2ColorResId.put(46, R.mipmap.color_weather_condition_snowshower_42_46);
        code2ColorResId.put(47, R.mipmap.color_weather_condition_thunderrain_38_39_45_47);
        // Reuses the plain icon's 3200 resource, so the colour view shows the same image as the
        // plain view for this code.
        code2ColorResId.put(3200, R.mipmap.weather_condition_not_3200);
    }

    /**
     * Collapses codes into a handful of shared images, with day and night split for some codes: 31
     * and 33 use bg_clear_night, while 32 and 34 use bg_clear.
     */
    void initColorSimpleColorIcon() {
        code2SimpleColorIcon.put(0, R.mipmap.bg_wind);
        code2SimpleColorIcon.put(1, R.mipmap.bg_rain);
        code2SimpleColorIcon.put(2, R.mipmap.bg_rain);
        code2SimpleColorIcon.put(3, R.mipmap.bg_thunder);
        code2SimpleColorIcon.put(4, R.mipmap.bg_thunder);
        code2SimpleColorIcon.put(5, R.mipmap.bg_snow);
        code2SimpleColorIcon.put(6, R.mipmap.bg_snow);
        code2SimpleColorIcon.put(7, R.mipmap.bg_snow);
        code2SimpleColorIcon.put(8, R.mipmap.bg_rain);
        code2SimpleColorIcon.put(9, R.mipmap.bg_rain);
        code2SimpleColorIcon.put(10, R.mipmap.bg_rain);
        code2SimpleColorIcon.put(11, R.mipmap.bg_shower);
        code2SimpleColorIcon.put(12, R.mipmap.bg_shower);
        code2SimpleColorIcon.put(13, R.mipmap.bg_snow);
        code2SimpleColorIcon.put(14, R.mipmap.bg_snow);
        code2SimpleColorIcon.put(15, R.mipmap.bg_snow);
        code2SimpleColorIcon.put(16, R.mipmap.bg_snow);
        code2SimpleColorIcon.put(17, R.mipmap.bg_snow);
        code2SimpleColorIcon.put(18, R.mipmap.bg_snow);
        code2SimpleColorIcon.put(19, R.mipmap.bg_haze);
        code2SimpleColorIcon.put(20, R.mipmap.bg_foggy);
        code2SimpleColorIcon.put(21, R.mipmap.bg_haze);
        code2SimpleColorIcon.put(22, R.mipmap.bg_foggy);
        code2SimpleColorIcon.put(23, R.mipmap.bg_wind);
        code2SimpleColorIcon.put(24, R.mipmap.bg_wind);
        code2SimpleColorIcon.put(25, R.mipmap.bg_clear);
        code2SimpleColorIcon.put(26, R.mipmap.bg_cloudy);
        code2SimpleColorIcon.put(27, R.mipmap.bg_sunny_cloudy_night);
        code2SimpleColorIcon.put(28, R.mipmap.bg_sunny_cloudy);
        code2SimpleColorIcon.put(29, R.mipmap.bg_sunny_cloudy_night);
        code2SimpleColorIcon.put(30, R.mipmap.bg_sunny_cloudy);
        code2SimpleColorIcon.put(31, R.mipmap.bg_clear_night);
        code2SimpleColorIcon.put(32, R.mipmap.bg_clear);
        code2SimpleColorIcon.put(33, R.mipmap.bg_clear_night);
        code2SimpleColorIcon.put(34, R.mipmap.bg_clear);
        code2SimpleColorIcon.put(35, R.mipmap.bg_rain);
        code2SimpleColorIcon.put(36, R.mipmap.bg_clear);
        code2SimpleColorIcon.put(37, R.mipmap.bg_thunder);
        code2SimpleColorIcon.put(38, R.mipmap.bg_thunder);
        code2SimpleColorIcon.put(39, R.mipmap.bg_thunder);
        code2SimpleColorIcon.put(40, R.mipmap.bg_shower);
        code2SimpleColorIcon.put(41, R.mipmap.bg_snow);
        // 42 and 46 share bg_shower with 11, 12 and 40, whereas their neighbours 41 and 43 use
        // bg_snow.
        code2SimpleColorIcon.put(42, R.mipmap.bg_shower);
        code2SimpleColorIcon.put(43, R.mipmap.bg_snow);
        code2SimpleColorIcon.put(44, R.mipmap.bg_cloudy);
        code2SimpleColorIcon.put(45, R.mipmap.bg_thunder);
        code2SimpleColorIcon.put(46, R.mipmap.bg_shower);
        code2SimpleColorIcon.put(47, R.mipmap.bg_thunder);
        // Also ends with 3200, pointing at the same resource as the other two icon maps.
        code2SimpleColorIcon.put(3200, R.mipmap.weather_condition_not_3200);
    }

    /**
     * Filled first by the constructor. Codes 5, 6, 7, 18 and 42 share one rainsnow icon here,
     * while the background map groups 42 with 46 instead.
     */
    void initIcon() {
        code2ResId.put(0, R.mipmap.weather_condition_tornado_0);
        code2ResId.put(1, R.mipmap.weather_condition_storm_1_2);
        code2ResId.put(2, R.mipmap.weather_condition_storm_1_2);
        code2ResId.put(3, R.mipmap.weather_condition_severe_3_4_37_38_39);
        code2ResId.put(4, R.mipmap.weather_condition_severe_3_4_37_38_39);
        code2ResId.put(5, R.mipmap.weather_condition_rainsnow_5_6_7_18_42);
        code2ResId.put(6, R.mipmap.weather_condition_rainsnow_5_6_7_18_42);
        code2ResId.put(7, R.mipmap.weather_condition_rainsnow_5_6_7_18_42);
        code2ResId.put(8, R.mipmap.weather_condition_drizzle_8_9);
        code2ResId.put(9, R.mipmap.weather_condition_drizzle_8_9);
        code2ResId.put(10, R.mipmap.weather_condition_rain_10);
        code2ResId.put(11, R.mipmap.weather_condition_showers_11_12_40);
        code2ResId.put(12, R.mipmap.weather_condition_showers_11_12_40);
        code2ResId.put(13, R.mipmap.weather_condition_snow_13_15);
        code2ResId.put(14, R.mipmap.weather_condition_lightsnow_14);
        code2ResId.put(15, R.mipmap.weather_condition_snow_13_15);
        code2ResId.put(16, R.mipmap.weather_condition_snow_16);
        code2ResId.put(17, R.mipmap.weather_condition_hail_17);
        code2ResId.put(18, R.mipmap.weather_condition_rainsnow_5_6_7_18_42);
        code2ResId.put(19, R.mipmap.weather_condition_dust_19);
        code2ResId.put(20, R.mipmap.weather_condition_foggy_20_22);
        code2ResId.put(21, R.mipmap.weather_condition_haze_21);
        code2ResId.put(22, R.mipmap.weather_condition_foggy_20_22);
        code2ResId.put(23, R.mipmap.weather_condition_blustery_23);
        code2ResId.put(24, R.mipmap.weather_condition_windy_24);
        code2ResId.put(25, R.mipmap.weather_condition_cold_25);
        code2ResId.put(26, R.mipmap.weather_condition_cloudy_26_28);
        code2ResId.put(27, R.mipmap.weather_condition_cloudy_27_29);
        code2ResId.put(28, R.mipmap.weather_condition_cloudy_26_28);
        code2ResId.put(29, R.mipmap.weather_condition_cloudy_27_29);
        code2ResId.put(30, R.mipmap.weather_condition_patlycloudy_30_44);
        code2ResId.put(31, R.mipmap.weather_condition_fair_31_33);
        code2ResId.put(32, R.mipmap.weather_condition_sunny_32_34);
        code2ResId.put(33, R.mipmap.weather_condition_fair_31_33);
        code2ResId.put(34, R.mipmap.weather_condition_sunny_32_34);
        code2ResId.put(35, R.mipmap.weather_condition_rainhail_35);
        code2ResId.put(36, R.mipmap.weather_condition_hot_36);
        code2ResId.put(37, R.mipmap.weather_condition_severe_3_4_37_38_39);
        code2ResId.put(38, R.mipmap.weather_condition_severe_3_4_37_38_39);
        code2ResId.put(39, R.mipmap.weather_condition_severe_3_4_37_38_39);
        code2ResId.put(40, R.mipmap.weather_condition_showers_11_12_40);
        code2ResId.put(41, R.mipmap.weather_condition_heavysnow_41_43);
        code2ResId.put(42, R.mipmap.weather_condition_rainsnow_5_6_7_18_42);
        code2ResId.put(43, R.mipmap.weather_condition_heavysnow_41_43);
        code2ResId.put(44, R.mipmap.weather_condition_patlycloudy_30_44);
        code2ResId.put(45, R.mipmap.weather_condition_thundershowers_45_47);
        code2ResId.put(46, R.mipmap.weather_condition_snowshowers_46);
        code2ResId.put(47, R.mipmap.weather_condition_thundershowers_45_47);
        // Without this entry, getResId(3200) would throw on unboxing just like any other unmapped
        // code.
        code2ResId.put(3200, R.mipmap.weather_condition_not_3200);
    }
}
