/*
 * Groups the parsed weather sections that CompleteWeatherConverter fills: the current reading, the
 * hourly and daily lists, precipitation slots, sun and moon times and the condition map.
 */
package com.daldavia.climate.clock.widget.dataweather.complate;

import java.util.List;
import java.util.Map;

/**
 * 最完整的天气数据
 *
 */
public class CompleteWeatherData {
    /**
     * 当前状态数据
     */
    public CompleteWeather observation;
    /**
     * 逐小时数据
     */
    public List<CompleteWeather> hourly;
    /**
     * 每日数据
     */
    public List<CompleteWeather> daily;
    /**
     * 降水概率数据
     */
    public List<Precipitation> precipitations;
    /**
     * 日出、日落、月相
     */
    public SunAndMoon sunAndMoon;

    /**
     * Taken from the meta section's conditionMap entry.
     */
    public Map<String, String> conditionMap;


}
