package com.daldavia.climate.clock.widget.dataweather.city;

import c.a.a.b_2;
import c.a.a.e_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CityConverter {
    public CityConverter() {
    }


    /**
     * Absent nested objects give empty strings and a place type of -1. Name and woeid are read
     * directly.
     */
    private DataCity convertCity(e_2 place) {

        String name = place.g("name");
        String woeid = place.g("woeid");
        e_2 country = place.f("country");
        e_2 locality1 = place.f("locality1");
        e_2 admin1 = place.f("admin1");
        e_2 admin2 = place.f("admin2");
        e_2 centroid = place.f("centroid");
        e_2 placeType = place.f("placeTypeName");

        DataCity city = new DataCity();
        city.name = name;
        city.woeid = woeid;
        city.locality1Content = (locality1 != null ? locality1.g("content") : "");

        city.countryContent = (country != null ? country.g("content") : "");
        city.admin1Content = (admin1 != null ? admin1.g("content") : "");
        city.admin2Content = (admin2 != null ? admin2.g("content") : "");

        // -1 matches DataCity.PLACE_TYPE_UNKNOWN.
        city.placeType = (placeType != null ? placeType.d("code").intValue() : -1);

        // Without a centroid, lat and longt keep their default value of 0.0.
        if (centroid != null) {
            city.lat = (centroid.c("latitude"));
            city.longt = (centroid.c("longitude"));
        }
        return city;
    }

    private DataCity convertCity2(e_2 city) {


        DataCity dataCity = new DataCity();
        dataCity.name = city.g("city");
        dataCity.qualifiedName = city.g("qualifiedName");
        dataCity.woeid = city.g("woeid");
        dataCity.lat = city.c("lat");
        dataCity.longt = city.c("lon");
        dataCity.countryContent = city.g("country");
        return dataCity;
    }

    private List<DataCity> convertCityList(b_2 place) {
        List<DataCity> list = new ArrayList<>();
        for (int i = 0; i < place.size(); i++) {
            DataCity dataCity = convertCity(place.c(i));
            list.add(dataCity);
        }
        return list;
    }

    private List<DataCity> convertCityList2(b_2 place) {
        List<DataCity> list = new ArrayList<>();
        for (int i = 0; i < place.size(); i++) {
            DataCity dataCity = convertCity2(place.c(i));
            list.add(dataCity);
        }
        return list;
    }

    /**
     * The "place" entry can be an array for several matches or a single object for one match.
     * Anything else returns null rather than an empty list.
     */
    public List<DataCity> convertList(e_2 jsonResponse) {
        e_2 query = jsonResponse.f("query");
        e_2 results = query.f("results");

        Object object = results.get("place");
        if (object instanceof b_2) {
            b_2 placeArray = (b_2) object;
            return convertCityList(placeArray);
        } else if (object instanceof e_2) {
            e_2 placeObject = (e_2) object;
            // Arrays.asList gives a fixed-size list, so callers can't add or remove entries.
            return Arrays.asList(convertCity(placeObject));
        } else {
            return null;
        }
    }

    /**
     * Same single-or-array handling, but for entries that use the flat "city"/"lat"/"lon" layout.
     */
    public List<DataCity> convertList2(Object city) {
        if (city instanceof b_2) {
            b_2 placeArray = (b_2) city;
            return convertCityList2(placeArray);
        } else if (city instanceof e_2) {
            e_2 placeObject = (e_2) city;
            return Arrays.asList(convertCity2(placeObject));
        } else {
            return null;
        }
    }

    /**
     * Expects "place" to be a single object. An array result does not go through this path.
     */
    public String convertWoeid(e_2 jsonResponse) {
        return jsonResponse.f("query").f("results")
                .f("place").g("woeid");
    }
}
