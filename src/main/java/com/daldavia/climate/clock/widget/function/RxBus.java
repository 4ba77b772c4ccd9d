package com.daldavia.climate.clock.widget.function;

import com.hwangjr.rxbus.Bus;

/**
 * The app's one event bus; events are posted and subscribed by tag.
 */
public class RxBus {

    /**
     * Every caller shares this one bus, so each subscriber must pair register with unregister.
     */
    public static Bus get() {
        return com.hwangjr.rxbus.RxBus.get();
    }
}
