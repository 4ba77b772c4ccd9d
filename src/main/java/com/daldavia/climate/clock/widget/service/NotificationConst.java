/*
 * Holds the shared notification channel id and the ids of the weather and open-app notifications.
 */
package com.daldavia.climate.clock.widget.service;

public interface NotificationConst {
    String CHANNEL_NOTIFICATION = "notification";

    int ID_WEATHER = 1;
    int ID_OPEN_APP =3;
}
