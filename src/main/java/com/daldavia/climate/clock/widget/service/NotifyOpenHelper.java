/*
 * Posts an "open the app" reminder and arms alarms that deliver to NotifyOpenReceiver. setupClock
 * arms a one-shot alarm 23 hours ahead, and the receiver re-arms it before showing the reminder,
 * which keeps a daily loop running. decide compares first and last launch times with an idle limit
 * of two days in the first week and four days after that. The computeCalendar methods derive times
 * relative to now.
 */
package com.daldavia.climate.clock.widget.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.orm.OrmCity;
import com.daldavia.climate.clock.widget.pages.MainActivity;

import app.rating.UsageTimeStore;

import java.util.Calendar;

public class NotifyOpenHelper {

    /**
     * 7 days (604,800,000 ms); each product fits in an int only because it stays below 2^31.
     */
    static long one_week_time = 1000 * 60 * 60 * 24 * 7;
    /**
     * 172,800,000 ms, the idle limit used while the app is within its first week.
     */
    static long two_days_time = 1000 * 60 * 60 * 24 * 2;
    /**
     * 345,600,000 ms, the idle limit used after the first week.
     */
    static long four_days_time = 1000 * 60 * 60 * 24 * 4;

    private void prepareNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String chName = context.getString(R.string.weather_notification);
        // Creating an existing channel again changes nothing,
        // so this can run before every post.
        notificationManager.createNotificationChannel(new NotificationChannel(NotificationConst.CHANNEL_NOTIFICATION, chName, NotificationManager.IMPORTANCE_DEFAULT));
    }

    public  Calendar computeCalendar() {

        Calendar c = Calendar.getInstance();
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        // Rounded down to the hour and then moved 23 hours on, e.g. 09:42 gives 08:00 the next
        // day; milliseconds are left as they were.
        c.add(Calendar.HOUR_OF_DAY, 23);

        return c;
    }
    public  Calendar computeCalendar0() {

        Calendar c = Calendar.getInstance();
        // 15 seconds after the current time.
        c.add(Calendar.SECOND, 15);
        return c;
    }

    //倒计时2个小时
    public  Calendar computeCalendar1() {

        Calendar c = Calendar.getInstance();
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        // Rounded down first, so from 09:42 the result is 11:00, between one and two hours ahead.
        c.add(Calendar.HOUR_OF_DAY, 2);
        return c;
    }

    public  Calendar computeCalendar2() {

        return Calendar.getInstance();
    }


    public  void setupClock(Context context) {

        Intent intent = new Intent(context, NotifyOpenReceiver.class);

        // Request code 20 with the same receiver is also used by setupClock0, so both address one
        // PendingIntent and a new alarm replaces the earlier one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 20, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        // Elapsed realtime ignores wall-clock changes; 1000*60*60*23 is 82,800,000 ms, or 23
        // hours.
        long time = SystemClock.elapsedRealtime() +1000 * 60 * 60 * 23;
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            // From Android S exact alarms need the exact-alarm permission, so the inexact set is
            // used here, and it may fire late.
            manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, time, alarmIntent);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setExactAndAllowWhileIdle also fires while the device is in Doze.
            manager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, time, alarmIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            manager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, time, alarmIntent);
        } else {
            manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, time, alarmIntent);
        }
    }
    public  void setupClock0(Context context) {

        Intent intent = new Intent(context, NotifyOpenReceiver.class);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 20, intent, PendingIntent.FLAG_MUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Both branches schedule a single wake-up alarm 30 seconds ahead on the wall clock;
            // only one branch applies to any SDK level.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 30 * 1000, pendingIntent);
        }
        if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT){
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+30*1000, pendingIntent);
        }
    }

    public  long getNormalNotUseDuration() {
        return four_days_time;
    }

    public void decide(Context context){
        UsageTimeStore usageTimeStore = UsageTimeStore.getInstance(context);
        long firstOpen  = usageTimeStore.getFirstLaunchTime();
        // Zero means no launch time is stored yet, so no decision is made.
        if(firstOpen ==0){
            return;
        }
        long lastOpen = usageTimeStore.getLastLaunchTime();
        if(lastOpen == 0){
            return;
        }



        long curTime = System.currentTimeMillis();

        long sinceLastOpen = curTime - lastOpen;

        // Example: first launch 5 days ago and last 3 days ago gives the first-week rule, and 3
        // days is over 2 days, so the reminder shows. With first launch 10 days ago, the 4-day
        // limit applies instead and nothing is shown.
        if(curTime - firstOpen <= one_week_time){

            if(sinceLastOpen > getFirstWeekNotUseDuration()){
                showNotification(context);
            }
        }else{
            if(sinceLastOpen > getNormalNotUseDuration()){
                showNotification(context);
            }
        }

    }


    public  long getFirstWeekNotUseDuration() {
        return two_days_time;
    }

    public void showNotification(Context context){

        OrmCity defaultCity = OrmCity.getDefaultCity();
        // Without a default city no reminder is posted.
        if(defaultCity == null){
            return;
        }

        Intent intent = MainActivity.createOpenIntent();

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        prepareNotificationChannel(context);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, NotificationConst.CHANNEL_NOTIFICATION);
        mBuilder.setContentTitle("Do you want to see the latest weather?");
        mBuilder.setTicker("New Message");

        mBuilder.setColor(Color.RED);
        // The reminder stays after being tapped; reposting under the fixed ID_OPEN_APP replaces it
        // rather than stacking.
        mBuilder.setAutoCancel(false);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setContentIntent(contentIntent);
        Notification notification = mBuilder.build();

        NotificationManagerCompat mNotifyManager =    NotificationManagerCompat.from(context);
        mNotifyManager.notify(NotificationConst.ID_OPEN_APP, notification);

    }
}
