/*
 * Wraps two GET calls to the weather server as lazy Observables whose JSON bodies go through
 * CityConverter.
 */
package com.daldavia.climate.clock.widget.dataremote;

import com.alibaba.fastjson.JSON;

import com.daldavia.climate.clock.widget.dataweather.city.CityConverter;
import com.daldavia.climate.clock.widget.dataweather.city.DataCity;

import java.util.List;

import rx.Observable;

/**
 * City search by name and a city's centroid, from the weather server.
 */
public class CityApi {

    public static Observable<List<DataCity>> queryCityByNameAsyn(String name, String lang) {
        // Nothing is fetched until subscription, and an IOException or a JSON parse failure
        // reaches the subscriber as an error.
        return Observable.fromCallable(() ->
                new CityConverter().convertSearchList(JSON.parse(OkHttpHelper.get("/city/search", "name", name, "lang", lang))));
    }

    /**
     * Gives {woeid, latitude, longitude}.
     */
    public static Observable<String[]> queryCityCentroidAsyn(String woeid) {
        return Observable.fromCallable(() -> {
            // Only the first converted city is used, so an empty list makes get(0) throw, which
            // also ends the Observable with an error.
            DataCity city = new CityConverter().convertList(JSON.parseObject(OkHttpHelper.get("/city/centroid", "woeid", woeid))).get(0);
            return new String[]{city.woeid, String.valueOf(city.lat), String.valueOf(city.longt)};
        });
    }
}
