/*
 * Tests the add-city screen, running with a plain Application, so setUp itself initialises Sugar
 * ORM and the HTTP helper and starts the weather server on the port of weather_server_url;
 * tearDown stops the server and ends Sugar. Tests open the activity, submit queries to its
 * SearchView, wait for the progress overlay to hide, lay out the result lists to reach their rows,
 * and click them. They then check the saved OrmCity rows, toasts, and that the screen finished and
 * opened MainActivity. Cases cover adding a searched city, searching after recreation, the
 * popular-city grid, no match, the server down and clearing the query.
 */
package com.daldavia.climate.clock.widget.pages.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.dataremote.OkHttpHelper;
import com.daldavia.climate.clock.widget.orm.OrmCity;
import com.daldavia.climate.clock.widget.pages.MainActivity;
import com.orm.SugarContext;
import com.orm.SugarRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddCityTest {
    private final WeatherServer server = new WeatherServer();
    private AddCityActivity activity;

    @Before
    public void setUp() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // With the plain Application, these set-ups happen here, before any activity reads the
        // database or makes a request.
        SugarContext.init(app);
        OkHttpHelper.init(app);
        server.start(Uri.parse(app.getString(R.string.weather_server_url)).getPort());
    }

    @After
    public void tearDown() {
        server.stop();
        // Ending the Sugar context pairs with init in setUp, so each test starts its own.
        SugarContext.terminate();
    }

    private void open() {
        activity = Robolectric.buildActivity(AddCityActivity.class).setup().get();
        // Robolectric's activity answers getCurrentFocus from its own field; the expanded search
        // field holds the window's focus.
        shadowOf(activity).setCurrentFocus(activity.getWindow().getCurrentFocus());
    }

    /** Submits the text and runs the main looper until the search's progress overlay goes. */
    private void search(String text) throws InterruptedException {
        // Passing true submits the query rather than only typing it.
        activity.searchView.setQuery(text, true);
        // One second of looper time lets the submit's posted work start the search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Up to 500 rounds of 10 ms, about five seconds of real time; on timeout it returns
        // quietly and the caller's assertions fail.
        for (int i = 0; i < 500 && activity.progressFl.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private View row(RecyclerView list, int position) {
        // Measuring and laying out makes the list bind its view holders; a position not bound by
        // then gives null and a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void assertOpenedMain() {
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchesAndAddsTheFirstCityAsPreferred() throws Exception {
        open();
        search("par");
        // The search for "par" brings the results fragment into view.
        assertTrue(activity.searchResultCityFragment.isVisible());
        View paris = row(activity.searchResultCityFragment.cityRv, 0);
        assertTrue(((TextView) paris.findViewById(R.id.nameCountryTv)).getText().toString().startsWith("Paris"));

        paris.performClick();
        List<OrmCity> stored = SugarRecord.listAll(OrmCity.class);
        assertEquals(1, stored.size());
        assertEquals("615702", stored.get(0).woeid);
        // With no city stored before, the added city is the preferred one.
        assertTrue(stored.get(0).preferred);
        assertOpenedMain();
    }

    @Test
    public void searchesAfterRecreationAndAddsWithNoViewFocused() throws Exception {
        // Recreated and never passed through open, so the shadow's current focus is not set;
        // adding must still work with no view focused.
        activity = Robolectric.buildActivity(AddCityActivity.class).setup().recreate().get();
        search("par");
        assertTrue(activity.searchResultCityFragment.isVisible());
        row(activity.searchResultCityFragment.cityRv, 0).performClick();
        assertEquals("615702", SugarRecord.listAll(OrmCity.class).get(0).woeid);
        assertOpenedMain();
    }

    @Test
    public void addsPopularCityButIgnoresOneAlreadyStored() {
        OrmCity london = new OrmCity();
        london.name = "London";
        london.woeid = "44418";
        london.preferred = true;
        london.save();
        open();
        RecyclerView grid = activity.hotCityFragment.hotCityRv;

        View londonCell = row(grid, 0);
        // A grid cell for a city already saved is shown selected, and clicking it neither finishes
        // the screen nor saves a second row.
        assertTrue(londonCell.isSelected());
        londonCell.performClick();
        assertFalse(activity.isFinishing());
        assertEquals(1, SugarRecord.count(OrmCity.class));

        // Cell 3 is Tokyo; London already holds the preference, so Tokyo is saved as not
        // preferred.
        row(grid, 3).performClick();
        OrmCity tokyo = SugarRecord.find(OrmCity.class, "woeid = ?", "1118370").get(0);
        assertEquals("Tokyo", tokyo.name);
        assertEquals(35.6762, tokyo.lat, 1e-4);
        assertFalse(tokyo.preferred);
        assertOpenedMain();
    }

    @Test
    public void reportsNoMatchAndServerDownAndClearingHidesResults() throws Exception {
        open();
        search("lon");
        assertTrue(activity.searchResultCityFragment.isVisible());
        // Clearing the text without submitting hides the results.
        activity.searchView.setQuery("", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.searchResultCityFragment.isVisible());

        search("zzz");
        // A query with no matches gives the not-found toast and no results.
        assertEquals(activity.getString(R.string.city_not_found_retry_again), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.searchResultCityFragment.isVisible());

        server.stop();
        search("berlin");
        assertEquals(activity.getString(R.string.city_can_not_get_data_retry_again), ShadowToast.getTextOfLatestToast());
        // When the server is down the overlay is still hidden after the error, which is also what
        // lets search stop polling early.
        assertEquals(View.GONE, activity.progressFl.getVisibility());
    }
}
