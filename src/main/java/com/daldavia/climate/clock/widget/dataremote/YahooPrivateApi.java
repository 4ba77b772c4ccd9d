/*
 * Fetches a city's full weather, converts it, and caches the raw JSON through PriWeather.
 */
package com.daldavia.climate.clock.widget.dataremote;

import com.alibaba.fastjson.JSON;

import com.daldavia.climate.clock.widget.dataweather.complate.CompleteWeatherConverter;
import com.daldavia.climate.clock.widget.dataweather.complate.CompleteWeatherData;
import com.daldavia.climate.clock.widget.orm.PriWeather;

import app.util2.DateFormatter;

import java.io.IOException;

import rx.Observable;

/**
 * The full weather of a city; each response that converts is stored for offline use.
 */
public class YahooPrivateApi {

    public static CompleteWeatherData getWeatherData(String woeid) throws IOException {
        String json = OkHttpHelper.get("/weather/private", "woeid", woeid);
        CompleteWeatherData weatherData = CompleteWeatherConverter.convert(JSON.parseObject(json));
        // When conversion gives null, nothing is saved, so the cached copy of the last good reply
        // survives and null is returned.
        if (weatherData != null) {
            PriWeather.save(woeid, json, DateFormatter.getLocalTimeMillis());
        }
        return weatherData;
    }

    public static Observable<CompleteWeatherData> getWeatherDataAsyn(String woeid) {
        // The blocking call runs only on subscription, and an IOException is delivered as the
        // Observable's error.
        return Observable.fromCallable(() -> getWeatherData(woeid));
    }
}
