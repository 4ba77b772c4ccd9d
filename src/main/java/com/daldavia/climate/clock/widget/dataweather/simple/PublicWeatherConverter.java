/*
 * Builds a SimpleWeatherData from a nested query, results, channel JSON tree. It re-parses each
 * section's text into its typed class and then assigns local dates.
 */
package com.daldavia.climate.clock.widget.dataweather.simple;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class PublicWeatherConverter {

    /**
     * A null argument, or any missing level in the path, makes a lookup throw.
     */
    public static SimpleWeatherData convert(JSONObject json) {
        JSONObject query = json.getJSONObject("query");
        JSONObject results = query.getJSONObject("results");
        JSONObject channel = results.getJSONObject("channel");
        JSONObject item = channel.getJSONObject("item");
        // Wind, atmosphere and astronomy sit on the channel, while condition and forecast sit on
        // its item.
        String wind = channel.getString("wind");
        String atmosphere = channel.getString("atmosphere");
        String astronomy = channel.getString("astronomy");
        String condition = item.getString("condition");
        String forecast = item.getString("forecast");


        SimpleWeatherData simpleWeatherData = new SimpleWeatherData();
        simpleWeatherData.lastBuildDate = channel.getString("lastBuildDate");
        simpleWeatherData.wind = JSON.parseObject(wind,Wind.class);
        simpleWeatherData.atmosphere = JSON.parseObject(atmosphere,Atmosphere.class);
        simpleWeatherData.astronomy = JSON.parseObject(astronomy,Astronomy.class);
        simpleWeatherData.condition = JSON.parseObject(condition,SimpleWeather.class);
        simpleWeatherData.forecast = JSON.parseArray(forecast,SimpleWeather.class);
        // This must run after condition and forecast are set, since updateDate dereferences both
        // to give each a local calendar date.
        simpleWeatherData.updateDate();

        return simpleWeatherData;
    }

}
