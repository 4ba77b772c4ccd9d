/*
 * Holds humidity, pressure, visibility and rising values parsed from the channel's atmosphere
 * section.
 */
package com.daldavia.climate.clock.widget.dataweather.simple;

public class Atmosphere {
    public int humidity;
    public float pressure;
    public float visibility;
    public int rising;
}
