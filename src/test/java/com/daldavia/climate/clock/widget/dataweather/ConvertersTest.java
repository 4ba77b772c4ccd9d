/*
 * Feeds hand-written JSON to the weather and city converters and checks the fields they map. The
 * json helper turns single quotes into double quotes so the literals stay readable. It covers the
 * complete weather layout, the public channel layout, and the city converter's nested and flat
 * layouts. Unrecognised input is expected to give null.
 */
package com.daldavia.climate.clock.widget.dataweather;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daldavia.climate.clock.widget.dataweather.city.CityConverter;
import com.daldavia.climate.clock.widget.dataweather.city.DataCity;
import com.daldavia.climate.clock.widget.dataweather.complate.CompleteWeatherConverter;
import com.daldavia.climate.clock.widget.dataweather.complate.CompleteWeatherData;
import com.daldavia.climate.clock.widget.dataweather.simple.PublicWeatherConverter;
import com.daldavia.climate.clock.widget.dataweather.simple.SimpleWeatherData;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ConvertersTest {

    /**
     * Every apostrophe becomes a double quote, so no test value may contain a real apostrophe.
     */
    private static JSONObject json(String s) {
        return JSON.parseObject(s.replace('\'', '"'));
    }

    @Test
    public void completeWeatherReadsEveryPart() {
        // A single entry in weathers, while conditionMap sits under meta beside it; the converter
        // still puts it on data.conditionMap.
        CompleteWeatherData data = CompleteWeatherConverter.convert(json("{'weathers':[{"
                + "'observation':{'conditionCode':32,'humidity':40,'windSpeed':9,'barometricPressure':29.9,"
                + "'temperature':{'now':70,'high':75,'low':55,'feelsLike':68},"
                + "'localTime':{'timestamp':'2026-12-12T14:30:00.000','hour':14}},"
                + "'forecasts':{'hourly':[{'conditionCode':30},{'conditionCode':31}],"
                + "'daily':[{'temperature':{'high':80,'low':60}}]},"
                + "'precipitations':[{'probability':20,'timeSlot':'0-6'}],"
                + "'sunAndMoon':{'sunrise':25200,'sunset':63000,'moonPhase':3}}],"
                + "'meta':{'conditionMap':{'32':'sunny'}}}"));

        assertEquals(32, data.observation.conditionCode);
        assertEquals(68, data.observation.temperature.feelsLike);
        // Both the timestamp and the hour field say 14, so the hour comes out as 14 whichever of
        // the two getDateObject reads.
        assertEquals(14, data.observation.localTime.getDateObject().hh);
        assertEquals(2, data.hourly.size());
        assertEquals(80, data.daily.get(0).temperature.high);
        assertEquals("0-6", data.precipitations.get(0).timeSlot);
        // The sun times are seconds after midnight: 25200 / 3600 = 7 gives "07:00", and 63000 /
        // 3600 = 17.5 gives "17:30".
        assertEquals("07:00", data.sunAndMoon.getSunriseTime());
        assertEquals("17:30", data.sunAndMoon.getSunset());
        assertEquals("sunny", data.conditionMap.get("32"));
        // An object without weathers converts to null rather than to empty data.
        assertNull(CompleteWeatherConverter.convert(new JSONObject()));
    }

    @Test
    public void publicWeatherReadsTheChannel() {
        // The public layout nests everything under query.results.channel.
        SimpleWeatherData data = PublicWeatherConverter.convert(json("{'query':{'results':{'channel':{"
                + "'lastBuildDate':'Sat, 12 Dec 2026 02:05 PM CET',"
                + "'wind':{'chill':40,'direction':90,'speed':12},"
                + "'atmosphere':{'humidity':60,'pressure':1013.2,'visibility':10.0,'rising':0},"
                + "'astronomy':{'sunrise':'7:45 am','sunset':'4:30 pm'},"
                + "'item':{'condition':{'code':26,'temp':41,'text':'Cloudy','date':'Sat, 12 Dec 2026 02:00 PM CET'},"
                + "'forecast':[{'code':26,'high':44,'low':35,'day':'Sat','date':'12 Dec 2026'},"
                + "{'code':11,'high':46,'low':38,'day':'Sun','date':'13 Dec 2026'}]}}}}}"));

        assertEquals(90, data.wind.direction);
        assertEquals(1013.2f, data.atmosphere.pressure, 0.01f);
        assertEquals("4:30 pm", data.astronomy.sunset);
        assertEquals(26, data.condition.code);
        assertEquals(2, data.forecast.size());
        assertEquals(11, data.forecast.get(1).code);
        // Both lastBuildDate and the condition date read 02 PM, so the local hour is 14.
        assertEquals(14, data.getLocalTime().get(java.util.Calendar.HOUR_OF_DAY));
        // Calendar months start at zero, so December is 11.
        assertEquals(11, data.forecast.get(1).getDateForForecast().get(java.util.Calendar.MONTH));
    }

    @Test
    public void cityConverterReadsBothLayoutsSingleAndArray() {
        // Unlike the two static weather converters, this one is used through an instance.
        CityConverter converter = new CityConverter();
        String place = "{'name':'London','woeid':'44418','country':{'content':'United Kingdom'},"
                + "'locality1':{'content':'London'},'placeTypeName':{'code':7},"
                + "'centroid':{'latitude':51.5,'longitude':-0.12}}";

        // place given as a single object still yields a list of one.
        List<DataCity> single = converter.convertList(json("{'query':{'results':{'place':" + place + "}}}"));
        assertEquals(1, single.size());
        assertEquals("United Kingdom", single.get(0).countryContent);
        assertEquals(7, single.get(0).placeType);
        assertEquals(-0.12, single.get(0).longt, 1e-9);
        // A missing locality level maps to an empty string, not null.
        assertEquals("", single.get(0).admin1Content);

        // The second place is the first with its woeid and name replaced, so the order of the list
        // can be checked.
        List<DataCity> many = converter.convertList(json("{'query':{'results':{'place':[" + place + ","
                + place.replace("44418", "615702").replace("London", "Paris") + "]}}}"));
        assertEquals("615702", many.get(1).woeid);
        assertEquals("44418", converter.convertWoeid(json("{'query':{'results':{'place':" + place + "}}}")));

        String city = "{'city':'Tokyo','qualifiedName':'Tokyo, Japan','woeid':'1118370','lat':35.68,'lon':139.69,'country':'Japan'}";
        // A top-level array is built by hand, because json() parses only objects.
        List<DataCity> flat = converter.convertSearchList(JSON.parse(("[" + city + "]").replace('\'', '"')));
        assertEquals("Tokyo, Japan", flat.get(0).qualifiedName);
        assertEquals(139.69, flat.get(0).longt, 1e-9);
        // The flat layout takes country as a plain string, and a single object is also accepted.
        assertEquals("Japan", converter.convertSearchList(json(city)).get(0).countryContent);
        // A value that is not JSON structure gives null.
        assertNull(converter.convertSearchList("nothing"));
    }
}
