/*
 * Worker-thread service that, on each start, arms the 23-hour open-app alarm and shows the
 * reminder notification. These are the same two steps NotifyOpenReceiver performs, and
 * startService is the entry point that launches it.
 */
package com.daldavia.climate.clock.widget.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class NotifyUserOpenAppService extends IntentService {
    public static final String start_action = "com.daldavia.climate.clock.widget.NotifyUserOpenAppService_start";

    Handler handler = new Handler();
    NotifyOpenHelper openHelper = new NotifyOpenHelper();


    public static void startService(Context context) {

        Intent intent = new Intent(context,NotifyUserOpenAppService.class);
        context.startService(intent);
    }
    /**
     * The system creates services through the no-argument constructor; the name passed on becomes
     * the worker thread's name.
     */
    public NotifyUserOpenAppService(){
        this("NotifyUserOpenAppService");
    }

    public NotifyUserOpenAppService(String name) {
        super(name);
    }


    @Override
    protected void onHandleIntent( Intent intent) {

        // Runs on the IntentService worker thread, so the database read in showNotification stays
        // off the main thread.
        openHelper.setupClock(getApplicationContext());
        openHelper.showNotification(getApplicationContext());


    }

}
