package com.daldavia.climate.clock.widget.orm;

import com.daldavia.climate.clock.widget.dataweather.city.DataCity;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * A stored city. Equal by woeid, as DataCity is, so lists and sets of stored cities skip duplicates.
 */
public class OrmCity extends SugarRecord {
    public String name;
    public String woeid;
    public boolean preferred;
    public double lat;
    public double longt;
    public String location1Content;
    public String countryContent;

    public OrmCity() {
    }

    /**
     * Copies every stored field from the search result and returns this so calls can chain.
     */
    public OrmCity set(DataCity city) {
        this.name = city.name;
        this.woeid = city.woeid;
        this.preferred = city.preferred;
        this.lat = city.lat;
        this.longt = city.longt;
        this.location1Content = city.locality1Content;
        this.countryContent = city.countryContent;
        return this;
    }

    /**
     * The preferred city, else the first stored one; null when none is stored.
     */
    public static OrmCity getDefaultCity() {
        List<OrmCity> cities = listWithPreferredFirst();
        return cities.isEmpty() ? null : cities.get(0);
    }

    /**
     * Every stored city, in stored order, with the preferred one moved to the front.
     */
    public static List<OrmCity> listWithPreferredFirst() {
        // Copied into a new list so that moving the preferred city reorders only this list.
        List<OrmCity> cities = new ArrayList<>(listAll(OrmCity.class));
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).preferred) {
                cities.add(0, cities.remove(i));
                // Only the first preferred city moves. The break leaves any later one in place.
                break;
            }
        }
        return cities;
    }

    @Override
    public boolean equals(Object o) {
        // A city with a null woeid is never equal to anything, not even itself.
        return o instanceof OrmCity && woeid != null && woeid.equals(((OrmCity) o).woeid);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal cities share a woeid and therefore a hash.
        return woeid == null ? 0 : woeid.hashCode();
    }
}
