package com.daldavia.climate.clock.widget.orm;

import com.orm.SugarRecord;

import java.util.List;

/**
 * The raw public-API response last fetched for a city, read back when the network fails.
 */
public class PubWeather extends SugarRecord {
    public String woeid;
    public String jsonResponse;
    public long lastUpdateUtcTime;

    public PubWeather() {
    }

    /**
     * Keeps one response per city: older ones for the same woeid are dropped.
     */
    public static void save(String woeid, String jsonResponse, long lastUpdateUtcTime) {
        // Delete first, then insert. After a save, one row remains for this woeid.
        deleteAll(PubWeather.class, "woeid = ?", woeid);
        PubWeather weather = new PubWeather();
        weather.woeid = woeid;
        weather.jsonResponse = jsonResponse;
        weather.lastUpdateUtcTime = lastUpdateUtcTime;
        weather.save();
    }

    /**
     * The newest stored response for the city; null when none is stored.
     */
    public static PubWeather getLastUpdatedWeather(String woeid) {
        // The column name is the snake_case form of lastUpdateUtcTime. The final "1" limits the
        // result to one row.
        List<PubWeather> list = find(PubWeather.class, "woeid = ?", new String[]{woeid}, null, "last_update_utc_time DESC", "1");
        return list.isEmpty() ? null : list.get(0);
    }
}
