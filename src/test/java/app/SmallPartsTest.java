/*
 * Exercises several small parts through their public calls under Robolectric with a plain
 * Application. It covers the location permission check, AutoFitTextView's size range, the sunrise
 * and high/low helpers, Property's generic resolution, and MultiTypeAdapter's holder creation and
 * binding. The Box subclasses fix the type variable in three ways: directly, through an enum, and
 * through a second class that passes on its own variable.
 */
package app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.recycler.binder.MultiTypeAdapter;
import app.reflect.Property;
import app.util2.PermissionHelper;

import com.daldavia.climate.clock.widget.dataweather.simple.Astronomy;
import com.daldavia.climate.clock.widget.dataweather.simple.SimpleWeatherData;
import com.daldavia.climate.clock.widget.function.Setting;
import com.daldavia.climate.clock.widget.function.datahelper.BaseHelper;
import com.daldavia.climate.clock.widget.function.datahelper.SimpleDataHelper;
import com.daldavia.climate.clock.widget.pages.weather.WeatherInfo;
import com.daldavia.climate.clock.widget.pages.weather.WeatherInfoHelper;
import com.daldavia.climate.clock.widget.widget.AutoFitTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.ParameterizedType;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Public calls of the small parts give what their names and callers say. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmallPartsTest {

    static class Box<T> {
        T value;
        List<T> values;
    }

    static class IntBox extends Box<Integer> {
    }

    static class StateBox extends Box<Thread.State> {
    }

    /**
     * Keyed hands its second variable V to Box, so Box's T is found only by following V.
     */
    static class Keyed<K, V> extends Box<V> {
    }

    static class NamedInts extends Keyed<String, Integer> {
    }

    /**
     * The Robolectric application, shared by the tests that need a Context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void locationPermissionIsReportedOnceGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(PermissionHelper.hasLocationPermission(activity));
        // Granting on the application's shadow is enough to flip the activity's check.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(PermissionHelper.hasLocationPermission(activity));
    }

    @Test
    public void autoFitTextKeepsBetweenItsStartingAndMinimumSize() {
        AutoFitTextView view = new AutoFitTextView(app);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
        view.setText("12");
        view.layout(0, 0, 1000, 500);
        view.draw(new Canvas(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888)));
        // Two characters fit easily in 1000 px, so the size that was set stays at 20.
        assertEquals(20f, view.getPaint().getTextSize(), 0f);

        // Text too long for any size stays at the minimum however often it is drawn.
        view = new AutoFitTextView(app);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
        view.setText("12345678901234567890");
        view.layout(0, 0, 2, 500);
        for (int i = 0; i < 3; i++) {
            view.draw(new Canvas(Bitmap.createBitmap(2, 500, Bitmap.Config.ARGB_8888)));
        }
        // Three draws in a 2 px width all end at 9 px, so shrinking stops there and does not go
        // further on redraw.
        assertEquals(9f, view.getPaint().getTextSize(), 0f);
    }

    @Test
    public void helpersReadTheDataTheyAreGiven() {
        Setting.init(app);
        // The helpers are static singletons. Clearing them first makes init build fresh ones on
        // this application instead of reusing another test's.
        BaseHelper.baseHelper = null;
        BaseHelper.initBaseHelper(app);
        SimpleDataHelper.simpleDataHelper = null;
        SimpleDataHelper simple = SimpleDataHelper.init(app);
        simple.setBaseHelper(BaseHelper.getBaseHelper());
        simple.setSimpleWeatherData(simpleData("5:00 am", "5:00 pm", "Fri, 10 Jul 2015 03:00 AM CEST"));
        // The stored data says 5:00 and the given data says 6:00, so the results show that the
        // methods read their argument.
        SimpleWeatherData given = simpleData("6:00 am", "6:00 pm", "Fri, 10 Jul 2015 03:00 PM CEST");
        assertEquals("6:00", simple.getSunRise(given));
        // Sunset "6:00 pm" comes back in 24-hour form.
        assertEquals("18:00", simple.getSunSet(given));
        // seconds keep the current time, hence the tolerance of one minute
        assertEquals(0.75f, simple.getSunRiseSetPercentage(given), 60f / (12 * 3600));

        WeatherInfo day = new WeatherInfo();
        day.highTemp = 75;
        day.lowTemp = 50;
        WeatherInfo info = new WeatherInfo();
        info.daily = Collections.singletonList(day);
        WeatherInfoHelper helper = new WeatherInfoHelper(app);
        helper.setBaseHelper(BaseHelper.getBaseHelper());
        helper.setWeatherInfo(info);
        // The pattern allows any non-digit text around the numbers. It accepts 75 and 50, or 24
        // and 10 (those two rounded to Celsius), so either unit passes.
        assertTrue(helper.getDailyHighLowTemperature(0).matches("\\D*(75|24)\\D+(50|10)\\D*"));
    }

    private static SimpleWeatherData simpleData(String sunrise, String sunset, String buildDate) {
        SimpleWeatherData data = new SimpleWeatherData();
        data.astronomy = new Astronomy();
        data.astronomy.sunrise = sunrise;
        data.astronomy.sunset = sunset;
        data.lastBuildDate = buildDate;
        return data;
    }

    @Test
    public void propertiesOfABeanThatFixesTheTypeBySubclassing() throws Exception {
        Property values = new Property("values", null, Box.class.getDeclaredField("values"), IntBox.class, null,
                0, 0, null, null, true);
        // IntBox fixes T to Integer, so List<T> resolves to List<Integer>.
        assertEquals(Integer.class, ((ParameterizedType) values.genericType).getActualTypeArguments()[0]);
        Property state = new Property("value", null, Box.class.getDeclaredField("value"), StateBox.class, null,
                0, 0, null, null, true);
        assertEquals(Thread.State.class, state.rawType);
        // Thread.State is an enum, so the resolved property is flagged as one.
        assertTrue(state.isEnum);
        Property named = new Property("value", null, Box.class.getDeclaredField("value"), NamedInts.class, null,
                0, 0, null, null, true);
        // NamedInts fixes V to Integer, and V is Box's T, so value resolves to Integer.
        assertEquals(Integer.class, named.rawType);
    }

    @Test
    public void adapterBuildsAndBindsItemViewHolders() {
        // The empty braces create an anonymous subclass of ItemViewHolder around a TextView, and
        // the binder writes the item into it.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = MultiTypeAdapter.of(Collections.singletonList("a"))
                .register(String.class, (inflater, parent) -> new MultiTypeAdapter.ItemViewHolder(new TextView(app)) { },
                        (holder, item) -> ((TextView) holder.itemView).setText(item))
                .build();
        // createViewHolder and bindViewHolder are the public RecyclerView entry points that call
        // the adapter's own create and bind.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(app), adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        assertEquals("a", ((TextView) holder.itemView).getText().toString());
    }
}
