/*
 * Mutable city record filled by CityConverter or copied from OrmCity, whose identity is its woeid
 * alone: equals and hashCode use only that field, so they need it non-null.
 */
package com.daldavia.climate.clock.widget.dataweather.city;

import com.daldavia.climate.clock.widget.orm.OrmCity;

import java.util.ArrayList;
import java.util.List;

public class DataCity  {
    public static final int PLACE_TYPE_COUNTRY = 12;
    /**
     * Set by CityConverter when the JSON has no placeTypeName.
     */
    public static final int PLACE_TYPE_UNKNOWN = -1;

    public boolean preferred;
    public String name;
    public String qualifiedName;
    public String woeid;

    public String locality1Content;

    public String admin1Content;
    public String admin2Content;
    public String countryContent;
    public double lat;
    public double longt;
    public int placeType;

    public DataCity(){}

    /**
     * Builds a list of the same size and order, copying each OrmCity through set.
     */
    public static List<DataCity> convert(List<OrmCity> list) {
        List<DataCity> result = new ArrayList<DataCity>(list.size());
        for (int i = 0; i < list.size(); i++) {
            result.add(new DataCity().set(list.get(i)));
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o==null || !(o instanceof DataCity)){
            return false;
        }

        DataCity city = (DataCity) o;
        return woeid.equals(city.woeid);
    }

    @Override
    public int hashCode() {
        return woeid.hashCode();
    }

    /**
     * Copies only name, woeid, the location1Content value as locality1Content, the country and the
     * coordinates; preferred, qualifiedName, the admin fields and placeType keep their values.
     */
    public DataCity set(OrmCity ormCity){
        this.name = ormCity.name;
        this.woeid = ormCity.woeid;
        this.locality1Content = ormCity.location1Content;
        this.countryContent = ormCity.countryContent;
        this.lat = ormCity.lat;
        this.longt = ormCity.longt;
        return this;
    }

    public DataCity(String name, String woeid, String locality1Content, String countryContent) {
        this.name = name;
        this.woeid = woeid;
        this.locality1Content = locality1Content;
        this.countryContent = countryContent;
    }
}
