package com.daldavia.climate.clock.widget.orm;

import com.orm.SugarRecord;

import java.util.List;

/**
 * The raw private-API response last fetched for a city, read back when the network fails.
 */
public class PriWeather extends SugarRecord {
    public String woeid;
    public String jsonResponse;
    public long lastUpdateUtcTime;

    public PriWeather() {
    }

    /**
     * Keeps one response per city: older ones for the same woeid are dropped.
     */
    public static void save(String woeid, String jsonResponse, long lastUpdateUtcTime) {
        // Delete first, then insert. After a save, one row remains for this woeid.
        deleteAll(PriWeather.class, "woeid = ?", woeid);
        PriWeather weather = new PriWeather();
        weather.woeid = woeid;
        weather.jsonResponse = jsonResponse;
        weather.lastUpdateUtcTime = lastUpdateUtcTime;
        weather.save();
    }

    /**
     * The newest stored response for the city; null when none is stored.
     */
    public static PriWeather getLastUpdateWeather(String woeid) {
        // The column name is the snake_case form of lastUpdateUtcTime. The final "1" limits the
        // result to one row.
        List<PriWeather> list = find(PriWeather.class, "woeid = ?", new String[]{woeid}, null, "last_update_utc_time DESC", "1");
        return list.isEmpty() ? null : list.get(0);
    }
}
