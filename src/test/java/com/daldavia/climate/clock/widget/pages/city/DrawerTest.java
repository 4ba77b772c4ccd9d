package com.daldavia.climate.clock.widget.pages.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.orm.OrmCity;
import com.daldavia.climate.clock.widget.pages.MainActivity;
import com.daldavia.climate.clock.widget.pages.weather.BaseWeatherFragment;
import com.orm.SugarRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import weatherserver.WeatherServer;

/** The drawer (SettingAndCityFragment) in MainActivity, as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    private static final String[][] CITIES = {{"London", "44418"}, {"Paris", "615702"}, {"Tokyo", "1118370"},
            {"Berlin", "638242"}, {"Cairo", "1521894"}, {"Sydney", "1105779"}, {"Moscow", "2122265"},
            {"Mumbai", "2295411"}, {"Beijing", "2151330"}, {"Barcelona", "753692"}};
    private final Application app = RuntimeEnvironment.getApplication();
    private final WeatherServer server = new WeatherServer();
    private MainActivity activity;
    private View drawer;

    /** Stores the first count cities (the first preferred), then starts the app. */
    private void start(int count) throws Exception {
        server.start(Uri.parse(app.getString(R.string.weather_server_url)).getPort());
        for (int i = 0; i < count; i++) {
            OrmCity city = new OrmCity();
            city.name = CITIES[i][0];
            city.woeid = CITIES[i][1];
            city.preferred = i == 0;
            city.save();
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer = activity.getSupportFragmentManager().findFragmentByTag("SettingAndCityFragment").getView();
        idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    private void click(View view, int id) throws InterruptedException {
        view.findViewById(id).performClick();
        idle();
    }

    private View row(int index) {
        return ((ViewGroup) drawer.findViewById(R.id.cityListLl)).getChildAt(index);
    }

    private List<String> drawerCities() {
        List<String> names = new ArrayList<>();
        ViewGroup list = drawer.findViewById(R.id.cityListLl);
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) row(i).findViewById(R.id.nameTv)).getText().toString());
        }
        return names;
    }

    private ViewPager pager() {
        return activity.findViewById(R.id.entryViewPager);
    }

    /** The city title on the page the pager shows, its scroll run to the end as drawing would. */
    private String shownCity() throws InterruptedException {
        ViewPager pager = pager();
        pager.computeScroll();
        idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return ((TextView) page.findViewById(R.id.titleTv)).getText().toString();
            }
        }
        return null;
    }

    /** Swipes to the first page. */
    private String firstPageCity() throws InterruptedException {
        pager().setCurrentItem(0, false);
        return shownCity();
    }

    private List<String> storedCities() {
        List<String> names = new ArrayList<>();
        for (OrmCity city : OrmCity.listWithPreferredFirst()) {
            names.add(city.name);
        }
        return names;
    }

    @Test
    public void showsPrefersAndRemovesCities() throws Exception {
        start(3);
        assertEquals(List.of("London", "Paris", "Tokyo"), drawerCities());

        activity.openDrawer();
        idle();
        click(row(2), R.id.nameTv);
        assertEquals(2, pager().getCurrentItem());
        assertEquals("Tokyo", shownCity());

        click(row(1), R.id.preferTv);
        assertEquals(List.of("Paris", "London", "Tokyo"), drawerCities());
        assertEquals(List.of("Paris", "London", "Tokyo"), storedCities());
        assertEquals("Tokyo", shownCity());
        assertEquals("Paris", firstPageCity());

        // London, stored first, removed: it stays gone.
        click(row(1), R.id.removeTv);
        assertEquals(List.of("Paris", "Tokyo"), storedCities());
        assertEquals(List.of("Paris", "Tokyo"), drawerCities());
        assertEquals(2, pager().getAdapter().getCount());
        // Paris, now stored first and preferred, removed: Tokyo takes the preference.
        click(row(0), R.id.removeTv);
        assertEquals(List.of("Tokyo"), storedCities());
        assertTrue(OrmCity.getDefaultCity().preferred);
        assertEquals(1, pager().getAdapter().getCount());
        assertEquals("Tokyo", firstPageCity());

        click(row(0), R.id.removeTv);
        assertEquals(0, SugarRecord.count(OrmCity.class));
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddCityActivity.class.getName(), next.getComponent().getClassName());
    }
}
