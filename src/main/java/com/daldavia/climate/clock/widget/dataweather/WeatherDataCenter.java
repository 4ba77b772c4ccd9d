/*
 * Keeps one shared in-memory map from a city's woeid to its latest WeatherInfo and refreshes it
 * from remote weather sources, announcing results on RxBus as "a_city_weather_loaded" or
 * "a_city_weather_error" with the woeid as payload. A refresh tries the private source first and
 * falls back to the public one on failure, and only a public failure posts the error event.
 * getWeatherInfo reads the map alone, while getLastWeatherInfo falls back to the last stored
 * response parsed from the database. refreshWeatherWithTimeLimit decides whether to fetch at all,
 * using the cached or stored value's needRefresh.
 */
package com.daldavia.climate.clock.widget.dataweather;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.daldavia.climate.clock.widget.dataremote.YahooPrivateApi;
import com.daldavia.climate.clock.widget.dataremote.YahooPublicApi;
import com.daldavia.climate.clock.widget.dataweather.complate.CompleteWeatherConverter;
import com.daldavia.climate.clock.widget.dataweather.complate.CompleteWeatherData;
import com.daldavia.climate.clock.widget.dataweather.simple.PublicWeatherConverter;
import com.daldavia.climate.clock.widget.dataweather.simple.SimpleWeatherData;
import com.daldavia.climate.clock.widget.function.FlurryEvent;
import com.daldavia.climate.clock.widget.function.RxBus;
import com.daldavia.climate.clock.widget.orm.OrmCity;
import com.daldavia.climate.clock.widget.orm.PriWeather;
import com.daldavia.climate.clock.widget.orm.PubWeather;
import com.daldavia.climate.clock.widget.pages.weather.WeatherInfo;

import app.util2.DateFormatter;
import app.util2.ErrorReporter;
import common.util.RxSchedulers;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;

public class WeatherDataCenter {

    /**
     * Created lazily by the synchronized getter, so at most one instance is made; its constructor
     * registers it with RxBus.
     */
    private static WeatherDataCenter weatherDataCenter;
    /**
     * Keyed by woeid; a key may map to null after a public refresh that delivered no data. Only
     * the refresh callbacks write entries, never getLastSaveWeather.
     */
    Map<String, WeatherInfo> dataMap = new HashMap<>(10);
    private WeatherDataCenter() {
        RxBus.get().register(this);
    }



    public synchronized static WeatherDataCenter getWeatherDataCenter() {
        if (weatherDataCenter == null) {
            weatherDataCenter = new WeatherDataCenter();
        }
        return weatherDataCenter;
    }

    private void publishError(String woeid) {
        RxBus.get().post("a_city_weather_error", woeid);
    }

    private void publishLoaded(String woeid) {
        RxBus.get().post("a_city_weather_loaded", woeid);
    }

    /**
     * Tries the stored private response first and then the stored public one; a parse or
     * conversion failure is logged and falls through to the next source, and null is returned when
     * neither yields a result. The stored row's lastUpdateUtcTime is carried over instead of the
     * current time.
     */
    public WeatherInfo getLastSaveWeather(OrmCity city) {
        PriWeather priWeather = PriWeather.getLastUpdateWeather(city.woeid);
        if (priWeather != null) {
            try {
                JSONObject weatherJsonObject = JSON.parseObject(priWeather.jsonResponse);
                CompleteWeatherData completeWeatherData = CompleteWeatherConverter.convert(weatherJsonObject);
                WeatherInfo weatherInfo = new WeatherInfo();
                weatherInfo.set(completeWeatherData);
                weatherInfo.setLastUpdateUtcTime(priWeather.lastUpdateUtcTime);
                return weatherInfo;
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }
        }
        PubWeather pubWeather = PubWeather.getLastUpdatedWeather(city.woeid);
        if (pubWeather != null) {
            try {

                JSONObject weatherJsonObject = JSON.parseObject(pubWeather.jsonResponse);
                SimpleWeatherData weatherData = PublicWeatherConverter.convert(weatherJsonObject);
                WeatherInfo weatherInfo = new WeatherInfo();
                weatherInfo.set(weatherData);
                weatherInfo.setLastUpdateUtcTime(pubWeather.lastUpdateUtcTime);
                return weatherInfo;
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }
        }
        return null;
    }

    public WeatherInfo getLastWeatherInfo(OrmCity city) {
        if (city == null) {
            return null;
        }
        // A null map value, like a missing key, falls back to the database.
        WeatherInfo weatherInfo=dataMap.get(city.woeid);
        if (weatherInfo==null){
            return getLastSaveWeather(city);
        }else {
            return weatherInfo;
        }
    }

    /**
     * Never reads the database, so this returns null until a refresh for this woeid has stored a
     * value.
     */
    public WeatherInfo getWeatherInfo(OrmCity city) {
        if (city == null) {
            return null;
        }
        return dataMap.get(city.woeid);
    }


    /**
     * A null city is ignored. Any error from the private request is logged and handed to the
     * public refresh, so the error event is posted only if the public request also fails.
     */
    public void refreshWeatherWithPrivate(final OrmCity ormCity) {
        if (ormCity == null) {
            return;
        }
        final String woeid = ormCity.woeid;

        YahooPrivateApi.getWeatherDataAsyn(woeid)
                .compose(RxSchedulers.<CompleteWeatherData>ioToMainThread())
                .subscribe(new Subscriber<CompleteWeatherData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorReporter.logException(e);
                        FlurryEvent.refreshCityWeatherPrivate(ormCity.name, woeid, false);
                        refreshWeatherWithPublic(ormCity);
                    }

                    @Override
                    public void onNext(CompleteWeatherData completeWeatherData) {
                        WeatherInfo weatherInfo = new WeatherInfo();
                        // The entry is stored before it is filled, but both happen in this
                        // callback before publishLoaded, so listeners that read the map see the
                        // filled value.
                        dataMap.put(woeid, weatherInfo);
                        weatherInfo.set(completeWeatherData);
                        weatherInfo.setLastUpdateUtcTime(DateFormatter.getLocalTimeMillis());
                        publishLoaded(woeid);

                        FlurryEvent.refreshCityWeatherPrivate(ormCity.name, woeid, true);
                        FlurryEvent.weatherConditionCode(weatherInfo.conditionCode);
                    }
                });
    }

    /**
     * Reads ormCity.woeid at once, so the city must be non-null; there is no null guard here as in
     * refreshWeatherWithPrivate.
     */
    public void refreshWeatherWithPublic(final OrmCity ormCity) {
        final String woeid = ormCity.woeid;
        YahooPublicApi.getWeatherDataAsyn(woeid)
                .compose(RxSchedulers.<SimpleWeatherData>ioToMainThread())
                .subscribe(new Subscriber<SimpleWeatherData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorReporter.logException(e);
                        publishError(woeid);
                        FlurryEvent.refreshCityWeatherPublic(ormCity.name, woeid, false);
                    }

                    @Override
                    public void onNext(SimpleWeatherData simpleWeatherData) {
                        WeatherInfo weatherInfo = new WeatherInfo();

                        // A null result stores a null entry and still publishes loaded, so
                        // getLastWeatherInfo then falls back to stored data for this city.
                        if (simpleWeatherData == null) {
                            dataMap.put(woeid, null);
                        } else {
                            weatherInfo.set(simpleWeatherData);
                            weatherInfo.setLastUpdateUtcTime(DateFormatter.getLocalTimeMillis());
                            dataMap.put(woeid, weatherInfo);
                        }
                        publishLoaded(woeid);
                        FlurryEvent.refreshCityWeatherPublic(ormCity.name, woeid, true);
                        FlurryEvent.weatherConditionCode(weatherInfo.conditionCode);
                    }
                });
    }

    /**
     * A null city makes getLastWeatherInfo return null and refreshWeatherWithPrivate return at
     * once, so nothing is fetched or published. Otherwise a value that is fresh enough, in memory
     * or stored, only republishes the loaded event without a request.
     */
    public void refreshWeatherWithTimeLimit(OrmCity city) {
        WeatherInfo weatherInfo = getLastWeatherInfo(city);
        if (weatherInfo == null) {
            refreshWeatherWithPrivate(city);
        } else if (weatherInfo.needRefresh()) {
            refreshWeatherWithPrivate(city);
        } else {
            publishLoaded(city.woeid);
        }
    }
}
