package com.daldavia.climate.clock.widget.dataweather.simple;

import c.a.a.a_2;
import c.a.a.e_2;

public class PublicWeatherConverter {

    /**
     * Walks query, results, channel and item with no null checks, so any missing level fails the
     * whole conversion.
     */
    public static SimpleWeatherData convert(e_2 json) {
        e_2 query = json.f("query");
        e_2 results = query.f("results");
        e_2 channel = results.f("channel");
        e_2 item = channel.f("item");
        String wind = channel.g("wind");
        String atmosphere = channel.g("atmosphere");
        String astronomy = channel.g("astronomy");
        String condition = item.g("condition");
        String forecast = item.g("forecast");


        SimpleWeatherData simpleWeatherData = new SimpleWeatherData();
        simpleWeatherData.lastBuildDate = channel.g("lastBuildDate");
        simpleWeatherData.wind = a_2.b(wind,Wind.class);
        simpleWeatherData.atmosphere = a_2.b(atmosphere,Atmosphere.class);
        simpleWeatherData.astronomy = a_2.b(astronomy,Astronomy.class);
        simpleWeatherData.condition = a_2.b(condition,SimpleWeather.class);
        simpleWeatherData.forecast = a_2.a(forecast,SimpleWeather.class);
        // Needs condition and forecast to be set first, because updateDate reads both.
        simpleWeatherData.updateDate();

        return simpleWeatherData;
    }

}
