package com.daldavia.climate.clock.widget.dataremote;

import com.alibaba.fastjson.JSON;

import com.daldavia.climate.clock.widget.dataweather.simple.PublicWeatherConverter;
import com.daldavia.climate.clock.widget.dataweather.simple.SimpleWeatherData;
import com.daldavia.climate.clock.widget.orm.PubWeather;

import app.util2.DateFormatter;

import rx.Observable;

/**
 * The simple weather of a city, used when the full one fails; stored for offline use too.
 */
public class YahooPublicApi {

    public static Observable<SimpleWeatherData> getWeatherDataAsyn(String woeid) {
        return Observable.fromCallable(() -> {
            String json = OkHttpHelper.get("/weather/public", "woeid", woeid);
            SimpleWeatherData weatherData = PublicWeatherConverter.convert(JSON.parseObject(json));
            // Stored even when conversion gives null, unlike the private API, which stores only
            // converted replies.
            PubWeather.save(woeid, json, DateFormatter.getLocalTimeMillis());
            return weatherData;
        });
    }
}
