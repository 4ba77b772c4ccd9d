/*
 * Holds one precipitation probability percentage and the time slot text it applies to.
 */
package com.daldavia.climate.clock.widget.dataweather.complate;

public class Precipitation {
    /**
     * 降雨概率百分比
     */
    public int probability;
    /**
     * 降雨概率时间戳
     */
    public String timeSlot;
}
