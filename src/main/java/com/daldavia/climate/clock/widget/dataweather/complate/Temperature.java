/*
 * Holds current, high, low and feels-like temperatures as whole numbers, filled from JSON.
 */
package com.daldavia.climate.clock.widget.dataweather.complate;

public class Temperature {
    public int now;
    public int high;
    public int low;
    public int feelsLike;
}
