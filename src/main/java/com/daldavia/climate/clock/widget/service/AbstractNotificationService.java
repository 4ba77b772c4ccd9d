/*
 * Base for a foreground service that keeps a notification up to date. Subclass work runs on a
 * private background HandlerThread, while notification updates run on the main thread. onCreate
 * starts that thread and an hourly alarm that restarts the service. Each onStartCommand shows the
 * notification at once and queues one async task. The subclass calls finishTask when its data is
 * ready, which reposts the notification. onDestroy cancels the alarm and pending callbacks and
 * quits the thread.
 */
package com.daldavia.climate.clock.widget.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;

import java.util.Calendar;

public abstract class AbstractNotificationService extends Service {
    private static final int SCHEDULE_PENDING_INTENT_REQUEST_CODE = 0;
    private final int notificationId;
    /**
     * Both runnables are created once, so onDestroy can remove exactly the instances that were
     * posted.
     */
    private final Runnable updateNotificationRunnable;
    private final Runnable asyncTaskRunnable;
    private HandlerThread taskThread;
    private Handler taskHandler, mainHandler;

    public AbstractNotificationService(int notificationId) {
        this.notificationId = notificationId;
        updateNotificationRunnable = () -> startForeground(notificationId, onUpdateNotification());
        asyncTaskRunnable = this::onRunAsyncTask;
    }

    /**
     * Uses the same request code and intent on every call, so the PendingIntent cancelled in
     * stopSchedule matches the one set in startSchedule. From Android O the alarm starts the
     * service through getForegroundService.
     */
    private PendingIntent getPendingIntent() {
        Intent intent = new Intent(getApplicationContext(), getClass());
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                ? PendingIntent.getService(AbstractNotificationService.this, SCHEDULE_PENDING_INTENT_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE)
                : PendingIntent.getForegroundService(AbstractNotificationService.this, SCHEDULE_PENDING_INTENT_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    private void startSchedule() {
        AlarmManager alarmManager = ((AlarmManager) getSystemService(ALARM_SERVICE));
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Truncates the current time to the start of the hour, e.g. 14:37 becomes 14:00 today. The
        // first trigger is therefore at or before now, and later triggers follow every hour on the
        // hour. RTC does not wake the device.
        calendar.clear();
        calendar.set(year, month, day, hour, 0);
        alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_HOUR, getPendingIntent());
    }

    private void stopSchedule() {
        ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(getPendingIntent());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called by subclasses from the worker thread; the notification itself is rebuilt on the main
     * thread.
     */
    protected final void finishTask() {
        mainHandler.post(updateNotificationRunnable);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        taskThread = new HandlerThread("Notification: " + notificationId);
        taskThread.start();
        taskHandler = new Handler(taskThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        startSchedule();
    }

    @Override
    public void onDestroy() {
        stopSchedule();
        mainHandler.removeCallbacks(updateNotificationRunnable);
        taskHandler.removeCallbacks(asyncTaskRunnable);
        taskThread.quit();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // startForeground runs before any async work, so a service started as a foreground service
        // shows its notification immediately.
        startForeground(notificationId, onUpdateNotification());
        // Repeated starts post the same runnable again, so one task run is queued for each start.
        taskHandler.post(asyncTaskRunnable);
        return super.onStartCommand(intent, flags, startId);
    }

    protected abstract Notification onUpdateNotification();

    protected abstract void onRunAsyncTask();
}
