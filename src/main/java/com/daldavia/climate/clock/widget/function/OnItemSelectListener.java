/*
 * Single callback that receives a selected item of type T.
 */
package com.daldavia.climate.clock.widget.function;

public interface OnItemSelectListener<T> {
    void onItemSelect(T item);
}
