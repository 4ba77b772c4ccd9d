/*
 * Holds sunrise and sunset as the raw text from the feed.
 */
package com.daldavia.climate.clock.widget.dataweather.simple;

public class Astronomy {
    public String sunrise;
    public String sunset;
}
