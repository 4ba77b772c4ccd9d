/*
 * Turns a fastjson tree into a CompleteWeatherData by pulling each section out as raw JSON text
 * and then parsing that text into the matching typed class.
 */
package com.daldavia.climate.clock.widget.dataweather.complate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

public class CompleteWeatherConverter {

    /**
     * Returns null for a null or empty object. Only the first element of the weathers array is
     * read, and an empty weathers array or a missing weathers, forecasts or meta key makes a
     * lookup throw.
     */
    public static CompleteWeatherData convert(JSONObject json) {
        if(json == null || json.size() == 0){
            return null;
        }
        if(json == null) return null;
        JSONObject weather = json.getJSONArray("weathers").getJSONObject(0);
        String observation = weather.getString("observation");
        JSONObject forecasts = weather.getJSONObject("forecasts");
        String hourly = forecasts.getString("hourly");
        String day = forecasts.getString("daily");
        String precipitations = weather.getString("precipitations");
        String sunAndMoon = weather.getString("sunAndMoon");
        // The condition map lives under meta at the top level, not inside the weather entry.
        String conditionMap = json.getJSONObject("meta").getString("conditionMap");

        CompleteWeatherData completeWeatherData = new CompleteWeatherData();

        completeWeatherData.observation = JSON.parseObject(observation, CompleteWeather.class);
        completeWeatherData.hourly = JSON.parseArray(hourly, CompleteWeather.class);
        completeWeatherData.daily = JSON.parseArray(day, CompleteWeather.class);
        completeWeatherData.precipitations = JSON.parseArray(precipitations, Precipitation.class);
        completeWeatherData.sunAndMoon = JSON.parseObject(sunAndMoon, SunAndMoon.class);
        completeWeatherData.conditionMap = JSON.parseObject(conditionMap, HashMap.class);

        return completeWeatherData;
    }

}
