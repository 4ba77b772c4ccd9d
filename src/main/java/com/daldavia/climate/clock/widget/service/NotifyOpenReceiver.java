/*
 * Handles the open-app alarm: it re-arms the 23-hour alarm before showing the reminder, so each
 * delivery schedules the next one.
 */
package com.daldavia.climate.clock.widget.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotifyOpenReceiver extends BroadcastReceiver {
    NotifyOpenHelper openHelper = new NotifyOpenHelper();
    @Override
    public void onReceive(final Context context, Intent intent) {
        openHelper.setupClock(context);
        openHelper.showNotification(context);



    }


}
