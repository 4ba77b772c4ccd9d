/*
 * Process-wide singleton that stores a purchase flag in private SharedPreferences and ties the
 * widget providers to it. While the flag is false, every provider component in listWidgetInfo is
 * disabled. Turning the flag on enables them, emits the new value to listeners and shows a toast.
 * init must run before getInstance, which otherwise returns null. updateAllWidget asks every
 * provider to redraw, but only when the flag is set.
 */
package com.daldavia.climate.clock.widget.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.daldavia.climate.clock.widget.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public final class WeatherWidgetManager {

    /**
     * Created lazily by init and read by getInstance. Both are synchronized on the class, so
     * concurrent callers see the same instance.
     */
    private static WeatherWidgetManager INSTANCE;

    /**
     * Preference key for the stored purchase flag, which defaults to false when the key is absent.
     */
    private static final String KEY_PURCHASE = "key_purchase";

    public static synchronized WeatherWidgetManager getInstance() {
        return INSTANCE;
    }

    /**
     * A second call is a no-op, so the first Context passed in is the one kept.
     */
    public static synchronized void init(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new WeatherWidgetManager(context);
        }
    }

    private final Context context;
    private final SharedPreferences preferences;
    private final BehaviorSubject<Boolean> purchaseSubject;
    private final List<WidgetInfo> listWidgetInfo;

    /**
     * Field order matters here: preferences must be set before isPurchase() runs, and
     * listWidgetInfo must be set before setWidgetComponentEnable iterates it. The stored
     * application Context keeps the singleton from holding the caller's own context.
     */
    private WeatherWidgetManager(Context context) {
        this.context = context.getApplicationContext();
        preferences = context.getSharedPreferences(WeatherWidgetManager.class.getName(), Context.MODE_PRIVATE);
        // Seeding the BehaviorSubject with the stored flag means a new subscriber gets the current
        // purchase state at once, before any change.
        purchaseSubject = BehaviorSubject.create(isPurchase());
        // The order of this list is the order listWidgetPreview returns. It also defines every
        // provider class that gets enabled, disabled or refreshed.
        listWidgetInfo = Arrays.asList(
                new WidgetInfo(WeatherWidget1.class, R.mipmap.store_appwidget_1, getString(R.string.widget_name_1)),
                new WidgetInfo(WeatherWidget15.class, R.mipmap.store_appwidget_15, getString(R.string.widget_name_15)),
                new WidgetInfo(WeatherWidget4.class, R.mipmap.store_appwidget_4, getString(R.string.widget_name_4)),
                new WidgetInfo(WeatherWidget14.class, R.mipmap.store_appwidget_14, getString(R.string.widget_name_14)),
                new WidgetInfo(WeatherWidget6.class, R.mipmap.store_appwidget_6, getString(R.string.widget_name_6)),
                new WidgetInfo(WeatherWidget2.class, R.mipmap.store_appwidget_2, getString(R.string.widget_name_2)),
                new WidgetInfo(WeatherWidget7.class, R.mipmap.store_appwidget_7, getString(R.string.widget_name_7)),
                new WidgetInfo(WeatherWidget3.class, R.mipmap.store_appwidget_3, getString(R.string.widget_name_3)),
                new WidgetInfo(WeatherWidget10.class, R.mipmap.store_appwidget_10, getString(R.string.widget_name_10)),
                new WidgetInfo(WeatherWidget5.class, R.mipmap.store_appwidget_5, getString(R.string.widget_name_5)),
                new WidgetInfo(WeatherWidget11.class, R.mipmap.store_appwidget_11, getString(R.string.widget_name_11)),
                new WidgetInfo(WeatherWidget13.class, R.mipmap.store_appwidget_13, getString(R.string.widget_name_13)),
                new WidgetInfo(WeatherWidget12.class, R.mipmap.store_appwidget_12, getString(R.string.widget_name_12)),
                new WidgetInfo(WeatherWidget8.class, R.mipmap.store_appwidget_8, getString(R.string.widget_name_8)),
                new WidgetInfo(WeatherWidget9.class, R.mipmap.store_appwidget_9, getString(R.string.widget_name_9)),
                new WidgetInfo(WeatherWidget16.class, R.mipmap.store_appwidget_16, getString(R.string.widget_name_16))
        );
        // Re-applies the stored flag to the components on every construction, so component state
        // matches the preference after each process start.
        setWidgetComponentEnable(isPurchase());
    }

    private String getString(int resId) {
        return context.getString(resId);
    }

    /**
     * Applies one enabled or disabled state to every provider in listWidgetInfo. DONT_KILL_APP
     * stops the platform from killing the app process when a component's state changes.
     */
    private void setWidgetComponentEnable(boolean enable) {
        final int state = enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        final PackageManager pm = context.getPackageManager();
        for (WidgetInfo widgetInfo : listWidgetInfo) {
            final ComponentName cn = new ComponentName(this.context, widgetInfo.clz);
            pm.setComponentEnabledSetting(cn, state, PackageManager.DONT_KILL_APP);
        }
    }

    public boolean isPurchase() {
        return preferences.getBoolean(KEY_PURCHASE, false);
    }

    /**
     * Callers get a read-only view of the shared list, so they can't reorder or replace entries.
     */
    public List<WidgetInfo> listWidgetPreview() {
        return Collections.unmodifiableList(listWidgetInfo);
    }

    public Observable<Boolean> listenPurchase() {
        return purchaseSubject;
    }

    /**
     * Writes the flag with apply(), which commits asynchronously, then updates the components and
     * notifies listeners. isPurchase() on the same SharedPreferences already returns the new value
     * right after apply(). A toast is shown only when the flag is set to true.
     */
    public void setPurchase(boolean purchase) {
        preferences.edit()
                .putBoolean(KEY_PURCHASE, purchase)
                .apply();
        setWidgetComponentEnable(purchase);
        purchaseSubject.onNext(purchase);
        if(purchase) {
            Toast.makeText(context, R.string.widget_purchase_success,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing while the flag is false, since the providers are disabled then.
     */
    public void updateAllWidget() {
        if(!isPurchase()) {
            return;
        }
        final AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Sends one explicit update broadcast per provider class with the ids of its placed
        // instances. A provider with no placed widgets still gets a broadcast, with an empty id
        // array.
        for(WidgetInfo widgetInfo: listWidgetInfo) {
            final ComponentName cn = new ComponentName(context, widgetInfo.clz);
            final Intent intent = new Intent();
            intent.setComponent(cn);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, manager.getAppWidgetIds(cn));
            context.sendBroadcast(intent);
        }
    }
}
