/*
 * Renders every widget provider the manager lists against weather fetched from the local weather
 * server and checks the RemoteViews they produce. It also checks whether the widget components are
 * enabled before and after a purchase. RecordingAppWidgetManager captures each updateAppWidget
 * call in a static map keyed by component, which update reads after calling a provider's onUpdate.
 * setUp repeats the application's start-up steps, resets WeatherWidgetManager's singleton field so
 * it binds to this test's application, and starts the server. tearDown stops the server and ends
 * the Sugar context.
 */
package com.daldavia.climate.clock.widget.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.dataremote.OkHttpHelper;
import com.daldavia.climate.clock.widget.dataremote.YahooPrivateApi;
import com.daldavia.climate.clock.widget.function.ConditionHelper;
import com.daldavia.climate.clock.widget.function.Setting;
import com.daldavia.climate.clock.widget.function.datahelper.BaseHelper;
import com.daldavia.climate.clock.widget.orm.OrmCity;
import com.daldavia.climate.clock.widget.pages.weather.WeatherInfoHelper;
import com.daldavia.climate.clock.widget.pages.widgetstore.WidgetStoreActivity;
import com.daldavia.climate.clock.widget.pages.widgetstore.WidgetStoreTest;
import com.orm.SugarContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import billing.BillingManager;
import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = WeatherWidgetsTest.RecordingAppWidgetManager.class)
public class WeatherWidgetsTest {
    /** Keeps what a provider hands to updateAppWidget(ComponentName, views). */
    @Implements(AppWidgetManager.class)
    public static class RecordingAppWidgetManager extends ShadowAppWidgetManager {
        /**
         * Static because Robolectric creates the shadow instances itself, so the map outlives each
         * test and is cleared in setUp.
         */
        static final Map<ComponentName, RemoteViews> updated = new HashMap<>();

        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // A later update for the same provider replaces the earlier views.
            updated.put(provider, views);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final WeatherServer server = new WeatherServer();

    @Before
    public void setUp() throws Exception {
        // As WeatherApplication.onCreate does.
        Setting.init(app);
        SugarContext.init(app);
        OkHttpHelper.init(app);
        ConditionHelper.initDes(app);
        BaseHelper.initBaseHelper(app);
        WeatherInfoHelper.init(app).setBaseHelper(BaseHelper.getBaseHelper());
        // The manager keeps the first context it is given; each test has its own application.
        Field instance = WeatherWidgetManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        WeatherWidgetManager.init(app);
        // Removes views recorded by earlier tests, so containsKey in update only sees this test's
        // calls.
        RecordingAppWidgetManager.updated.clear();
        // Listens on the port from weather_server_url, where the app's weather requests go.
        server.start(Uri.parse(app.getString(R.string.weather_server_url)).getPort());
    }

    @After
    public void tearDown() {
        server.stop();
        // Ends the Sugar context opened in setUp, so the next test can initialise it again.
        SugarContext.terminate();
    }

    private OrmCity storeDefaultCity(String name, String woeid) {
        OrmCity city = new OrmCity();
        city.name = name;
        city.woeid = woeid;
        // Marked preferred, so the widgets take it as the default city.
        city.preferred = true;
        city.save();
        return city;
    }

    private RemoteViews update(Class<? extends AbstractAppWidget> clz) throws Exception {
        ComponentName cn = new ComponentName(app, clz);
        // Calls the provider as the framework would, with a single widget id 1. newInstance needs
        // a public no-argument constructor.
        clz.newInstance().onUpdate(app, AppWidgetManager.getInstance(app), new int[]{1});
        // The message names the provider, so a failure shows which widget never called
        // updateAppWidget.
        assertTrue(clz.getSimpleName(), RecordingAppWidgetManager.updated.containsKey(cn));
        return RecordingAppWidgetManager.updated.get(cn);
    }

    /**
     * Collects only leaf views, since every container is descended into and never added itself.
     */
    private static void collect(View view, List<View> out) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        } else {
            out.add(view);
        }
    }

    @Test
    public void everyWidgetShowsTheDefaultCitysStoredWeather() throws Exception {
        // Weather for this woeid is fetched while the server is up. Stopping the server then
        // leaves the widgets only what was stored.
        storeDefaultCity("London", "44418");
        YahooPrivateApi.getWeatherData("44418");
        server.stop();
        for (WidgetInfo info : WeatherWidgetManager.getInstance().listWidgetPreview()) {
            String name = info.clz.getSimpleName();
            View root = update(info.clz).apply(app, new FrameLayout(app));
            List<View> views = new ArrayList<>();
            collect(root, views);
            // The layouts hold only views the widget fills: every text set, every shown image drawn.
            for (View view : views) {
                String id = name + " " + app.getResources().getResourceEntryName(view.getId());
                if (view instanceof TextView) {
                    assertFalse(id, ((TextView) view).getText().toString().isEmpty());
                } else if (view.getVisibility() != View.GONE) {
                    // Every non-text leaf is cast to ImageView, so any other leaf type fails the
                    // test with a ClassCastException.
                    assertNotNull(id, ((ImageView) view).getDrawable());
                }
            }
            // Only layouts with a city field are checked for the city name.
            TextView city = root.findViewById(R.id.city);
            if (city != null) {
                assertEquals(name, "London", city.getText().toString());
            }
        }
    }

    @Test
    public void cityWithoutWeatherRendersNothing() throws Exception {
        // Paris is stored, but its weather is never fetched, so WeatherWidget5 is expected to pass
        // null views to updateAppWidget.
        storeDefaultCity("Paris", "615702");
        assertNull(update(WeatherWidget5.class));
    }

    @Test
    public void widgetsStayOffUntilPurchased() {
        WeatherWidgetManager manager = WeatherWidgetManager.getInstance();
        PackageManager pm = app.getPackageManager();
        ComponentName widget1 = new ComponentName(app, WeatherWidget1.class);
        // Before a purchase, updating sends no broadcast and WeatherWidget1's component stays
        // disabled.
        manager.updateAllWidget();
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(widget1));

        // Grants the widget purchases to billing and then buys them through the store screen, as a
        // user would.
        BillingManager.grantForTest(WidgetStoreTest.WIDGETS);
        WidgetStoreTest.buyWidgets(Robolectric.buildActivity(WidgetStoreActivity.class).setup().get());
        manager.updateAllWidget();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // After the purchase, 16 update broadcasts are sent, each addressed to a component that is
        // now enabled.
        assertEquals(16, sent.size());
        for (Intent intent : sent) {
            assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, intent.getAction());
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(intent.getComponent()));
        }
    }
}
