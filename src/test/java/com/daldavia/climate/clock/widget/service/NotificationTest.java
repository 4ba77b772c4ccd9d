package com.daldavia.climate.clock.widget.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.appwidget.WeatherWidgetUtils;
import com.daldavia.climate.clock.widget.dataremote.OkHttpHelper;
import com.daldavia.climate.clock.widget.function.ConditionHelper;
import com.daldavia.climate.clock.widget.function.Digit2ResHelper;
import com.daldavia.climate.clock.widget.function.Setting;
import com.daldavia.climate.clock.widget.function.datahelper.BaseHelper;
import com.daldavia.climate.clock.widget.orm.OrmCity;
import com.daldavia.climate.clock.widget.pages.weather.WeatherInfo;
import com.daldavia.climate.clock.widget.pages.weather.WeatherInfoHelper;
import com.flurry.android.FlurryAgent;
import com.orm.SugarContext;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.Locale;

import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationTest {
    private final WeatherServer server = new WeatherServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // As WeatherApplication.onCreate does.
        Setting.init(app);
        SugarContext.init(app);
        OkHttpHelper.init(app);
        ConditionHelper.initDes(app);
        BaseHelper.initBaseHelper(app);
        server.start(Uri.parse(app.getString(R.string.weather_server_url)).getPort());
    }

    @After
    public void tearDown() {
        server.stop();
        SugarContext.terminate();
    }

    private void storeDefaultCity() {
        OrmCity city = new OrmCity();
        city.name = "Tokyo";
        city.woeid = "1118370";
        city.preferred = true;
        city.save();
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void weatherNotificationShowsDefaultCityWeather() throws Exception {
        storeDefaultCity();
        ServiceController<WeatherNotificationService> controller =
                Robolectric.buildService(WeatherNotificationService.class).create().startCommand(0, 1);
        View view = null;
        // The weather is fetched on the service's thread, then the notification is updated.
        for (int i = 0; i < 500; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
            view = notification.contentView.apply(app, new FrameLayout(app));
            if (!text(view, R.id.temperatureTv).isEmpty()) {
                break;
            }
        }
        assertEquals("Tokyo", text(view, R.id.locationTv));
        assertEquals(app.getString(R.string.app_name), text(view, R.id.appNameTv));
        assertTrue(text(view, R.id.temperatureTv).matches("-?\\d+°"));
        assertTrue(text(view, R.id.highLowTv).matches(".*\\d+°.*\\d+°.*"));
        assertTrue(text(view, R.id.updateTimeTv).matches("\\d{4}/\\d+/\\d+ \\d\\d:\\d\\d"));
        // It refreshes every hour.
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        Field taskThread = AbstractNotificationService.class.getDeclaredField("taskThread");
        taskThread.setAccessible(true);
        Thread thread = (Thread) taskThread.get(controller.get());
        controller.destroy();
        // Its thread ends with it.
        thread.join(1000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void reminderNeedsDefaultCityAndSchedulesNext() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        new NotifyOpenReceiver().onReceive(app, new Intent());
        assertNull(shadowOf(manager).getNotification(NotificationConst.ID_OPEN_APP));
        assertNotNull(shadowOf(alarmManager).getNextScheduledAlarm());
    }

    /** The reminder with its open intent, digits under 10, the Liberia/Libya default, the wind unit and its event. */
    @Test
    public void reminderDigitsUnitsAndTheirEvent() {
        storeDefaultCity();
        new NotifyOpenReceiver().onReceive(app, new Intent());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(NotificationConst.ID_OPEN_APP);
        assertEquals("Do you want to see the latest weather?", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(NotificationConst.CHANNEL_NOTIFICATION, notification.getChannelId());
        assertEquals("com.daldavia.climate.clock.widget.StartMain",
                shadowOf(notification.contentIntent).getSavedIntent().getAction());
        // Target SDK 34 refuses a mutable PendingIntent of an implicit intent.
        assertTrue(shadowOf(notification.contentIntent).isImmutable());

        Setting.instance.setTempUnit(Setting.TEMP_UNIT_FAHRENHEIT);
        WeatherInfo info = new WeatherInfo();
        info.temperature = 5;
        WeatherInfoHelper helper = new WeatherInfoHelper(app);
        helper.setBaseHelper(BaseHelper.initBaseHelper(app));
        helper.setWeatherInfo(info);
        RemoteViews views = new RemoteViews(app.getPackageName(), R.layout.appwidget_1);
        WeatherWidgetUtils.setTemperature(views, helper, Digit2ResHelper.WIDGET_1_TEM);
        View widget = views.apply(app, new FrameLayout(app));
        assertEquals(View.GONE, widget.findViewById(R.id.tem0).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.tem1).getVisibility());
        assertEquals(Digit2ResHelper.WIDGET_1_TEM[5],
                shadowOf(((ImageView) widget.findViewById(R.id.tem2)).getDrawable()).getCreatedFromResId());

        // A first start in Liberia shows °F, in Libya °C.
        Locale locale = Locale.getDefault();
        app.getSharedPreferences("weather_setting", Context.MODE_PRIVATE).edit().clear().commit();
        Locale.setDefault(new Locale("en", "LR"));
        assertEquals(app.getString(R.string.unit_temperature_fahrenheit), Setting.instance.getTempUnit());
        Locale.setDefault(new Locale("ar", "LY"));
        assertEquals(app.getString(R.string.unit_temperature_celsius), Setting.instance.getTempUnit());
        Locale.setDefault(locale);

        FlurryAgent.getEvents().clear();
        Setting.instance.setWindSpeedUnit(Setting.SPEED_UNIT_MILE);
        FlurryAgent.Event event = FlurryAgent.getEvents().get(0);
        assertEquals("changeUnit", event.name);
        assertEquals(Setting.instance.getWindSpeedUnit(), event.params.get("value"));
    }
}
