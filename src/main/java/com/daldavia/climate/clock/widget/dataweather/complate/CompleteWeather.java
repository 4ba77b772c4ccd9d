/*
 * Holds one weather reading, used for the current observation and for each hourly or daily entry,
 * with public fields that fastjson fills by matching JSON keys.
 */
package com.daldavia.climate.clock.widget.dataweather.complate;

import com.daldavia.climate.clock.widget.function.ConditionHelper;

/**
 *
 * 天气的最小单元
 */
public class CompleteWeather {
    /**
     * 气压
     */
    public float barometricPressure;
    /**
     * 湿度
     */
    public int humidity;
    /**
     * 温度
     */
    public Temperature temperature;
    public float visibility;
    public int windSpeed;
    public String windDirectionCode;
    /**
     * 风向角度
     */
    public int windDirection;

    //天气状况代码
    public int conditionCode;
    public String conditionDescription;

    public ObservationTime observationTime;
    public ObservationTime localTime;

    //降水概率
    public int precipitationProbability;

    /**
     * Scales the stored pressure by 33.864; for example 30.0 gives 1015.92.
     */
    public float getHPa() {
        return barometricPressure * 33.864f;
    }

    /**
     * The text comes from a ConditionHelper lookup of conditionCode, not from
     * conditionDescription.
     */
    public String getAppConditionDes() {
        return ConditionHelper.getConditionDesStatic(conditionCode);
    }
}
