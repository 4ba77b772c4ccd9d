/*
 * Callback contract that receives updated data as an untyped Object.
 */
package com.daldavia.climate.clock.widget.dataweather;

public interface OnDataUpdateListener {
    void onDataUpdate(Object data);
}
