/*
 * Holds wind chill, direction and speed as whole numbers from the channel's wind section.
 */
package com.daldavia.climate.clock.widget.dataweather.simple;

public class Wind {
    public int chill;
    public int direction;
    public int speed;
}
