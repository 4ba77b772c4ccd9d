/*
 * Turns JSON city results into DataCity objects from two shapes: place records under
 * query.results.place, whose nested objects hold a content string, and flat search records with
 * fields such as city, lat and lon. In both shapes the value may be a single object or an array;
 * the public list methods accept either and return null for anything else. convertWoeid reads just
 * the woeid of a single place.
 */
package com.daldavia.climate.clock.widget.dataweather.city;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CityConverter {
    public CityConverter() {
    }


    /**
     * Each missing nested object leaves its text field as an empty string and placeType as
     * PLACE_TYPE_UNKNOWN, and a missing centroid leaves lat and longt at 0.0. When placeTypeName
     * is present its code must be too, since intValue is called on it.
     */
    private DataCity convertCity(JSONObject place) {

        String name = place.getString("name");
        String woeid = place.getString("woeid");
        JSONObject country = place.getJSONObject("country");
        JSONObject locality1 = place.getJSONObject("locality1");
        JSONObject admin1 = place.getJSONObject("admin1");
        JSONObject admin2 = place.getJSONObject("admin2");
        JSONObject centroid = place.getJSONObject("centroid");
        JSONObject placeType = place.getJSONObject("placeTypeName");

        DataCity city = new DataCity();
        city.name = name;
        city.woeid = woeid;
        city.locality1Content = (locality1 != null ? locality1.getString("content") : "");

        city.countryContent = (country != null ? country.getString("content") : "");
        city.admin1Content = (admin1 != null ? admin1.getString("content") : "");
        city.admin2Content = (admin2 != null ? admin2.getString("content") : "");

        city.placeType = (placeType != null ? placeType.getInteger("code").intValue() : DataCity.PLACE_TYPE_UNKNOWN);

        if (centroid != null) {
            city.lat = (centroid.getDoubleValue("latitude"));
            city.longt = (centroid.getDoubleValue("longitude"));
        }
        return city;
    }

    /**
     * Missing numeric fields become 0 through fastjson's getDoubleValue and getIntValue, while
     * missing strings stay null.
     */
    private DataCity convertSearchCity(JSONObject city) {


        DataCity dataCity = new DataCity();
        dataCity.name = city.getString("city");
        dataCity.qualifiedName = city.getString("qualifiedName");
        dataCity.woeid = city.getString("woeid");
        dataCity.lat = city.getDoubleValue("lat");
        dataCity.longt = city.getDoubleValue("lon");
        dataCity.countryContent = city.getString("country");
        dataCity.placeType = city.getIntValue("placeType");
        return dataCity;
    }

    /**
     * Keeps the array order; each element must be an object.
     */
    private List<DataCity> convertCityList(JSONArray place) {
        List<DataCity> list = new ArrayList<>();
        for (int i = 0; i < place.size(); i++) {
            DataCity dataCity = convertCity(place.getJSONObject(i));
            list.add(dataCity);
        }
        return list;
    }

    private List<DataCity> convertSearchCityList(JSONArray place) {
        List<DataCity> list = new ArrayList<>();
        for (int i = 0; i < place.size(); i++) {
            DataCity dataCity = convertSearchCity(place.getJSONObject(i));
            list.add(dataCity);
        }
        return list;
    }

    /**
     * query and results must both exist, since they are dereferenced without checks. A single
     * place object is wrapped in a fixed-size list, which does not support add or remove.
     */
    public List<DataCity> convertList(JSONObject jsonResponse) {
        JSONObject query = jsonResponse.getJSONObject("query");
        JSONObject results = query.getJSONObject("results");

        Object object = results.get("place");
        if (object instanceof JSONArray) {
            JSONArray placeArray = (JSONArray) object;
            return convertCityList(placeArray);
        } else if (object instanceof JSONObject) {
            JSONObject placeObject = (JSONObject) object;
            return Arrays.asList(convertCity(placeObject));
        } else {
            return null;
        }
    }

    public List<DataCity> convertSearchList(Object city) {
        if (city instanceof JSONArray) {
            JSONArray placeArray = (JSONArray) city;
            return convertSearchCityList(placeArray);
        } else if (city instanceof JSONObject) {
            JSONObject placeObject = (JSONObject) city;
            return Arrays.asList(convertSearchCity(placeObject));
        } else {
            return null;
        }
    }

    /**
     * Reads the woeid of place as a single object, with no array case as in convertList.
     */
    public String convertWoeid(JSONObject jsonResponse) {
        return jsonResponse.getJSONObject("query").getJSONObject("results")
                .getJSONObject("place").getString("woeid");
    }
}
