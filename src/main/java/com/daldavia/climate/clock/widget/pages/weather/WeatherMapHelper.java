/*
 * Supplies one map API key, looked up in order: the cached field, then the value stored in
 * Setting, then a random pick from a resource array that is saved to Setting so later lookups
 * reuse it.
 */
package com.daldavia.climate.clock.widget.pages.weather;

import android.content.Context;
import android.text.TextUtils;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.function.Setting;

import java.util.Random;

public class WeatherMapHelper {

    String openWeatherMapKey;

    public String getKey(Context context) {
        // local first
        if(!TextUtils.isEmpty(openWeatherMapKey)) {
            return openWeatherMapKey;
        }

        // then setting
        openWeatherMapKey = Setting.instance.getWeatherMapKey();
        if(!TextUtils.isEmpty(openWeatherMapKey)) {
            return openWeatherMapKey;
        }

        // create one if need
        String[] keys = context.getResources().getStringArray(R.array.open_weather_map_keys);

        openWeatherMapKey = randomKey(keys);

        Setting.instance.setWeatherMapKey(openWeatherMapKey);

        return openWeatherMapKey;
    }

    /**
     * Picks with equal odds; an empty array makes nextInt(0) throw IllegalArgumentException.
     */
    public String randomKey(String[] keys) {
        return keys[new Random().nextInt(keys.length)];
    }

}
