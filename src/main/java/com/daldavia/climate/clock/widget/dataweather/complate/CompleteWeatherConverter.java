package com.daldavia.climate.clock.widget.dataweather.complate;

import c.a.a.a_2;
import c.a.a.e_2;

import java.util.HashMap;

public class CompleteWeatherConverter {

    /**
     * Returns null for null or empty input. Otherwise it reads only the first entry of "weathers"
     * and the conditionMap under "meta".
     */
    public static CompleteWeatherData convert(e_2 json) {
        if(json == null || json.size() == 0){
            return null;
        }
        if(json == null) return null;
        // Any later entries in "weathers" are ignored.
        e_2 weather = json.e("weathers").c(0);
        String observation = weather.g("observation");
        e_2 forecasts = weather.f("forecasts");
        String hourly = forecasts.g("hourly");
        String day = forecasts.g("daily");
        String precipitations = weather.g("precipitations");
        String sunAndMoon = weather.g("sunAndMoon");
        String conditionMap = json.f("meta").g("conditionMap");

        CompleteWeatherData completeWeatherData = new CompleteWeatherData();

        // observation and sunAndMoon are read as single objects. hourly, daily and precipitations
        // are read as lists.
        completeWeatherData.observation = a_2.b(observation, CompleteWeather.class);
        completeWeatherData.hourly = a_2.a(hourly, CompleteWeather.class);
        completeWeatherData.daily = a_2.a(day, CompleteWeather.class);
        completeWeatherData.precipitations = a_2.a(precipitations, Precipitation.class);
        completeWeatherData.sunAndMoon = a_2.b(sunAndMoon, SunAndMoon.class);
        completeWeatherData.conditionMap = a_2.b(conditionMap, HashMap.class);

        return completeWeatherData;
    }

}
