package com.daldavia.climate.clock.widget.pages.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.pages.MainActivity;
import com.daldavia.climate.clock.widget.pages.MainActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The weather page's own branches: the temperature digits and the summary's page height. */
@RunWith(RobolectricTestRunner.class)
public class WeatherPageTest {
    private final MainActivityTest app = new MainActivityTest();
    private MainActivity activity;
    private StrongWeatherFragment page;

    @Before
    public void setUp() throws Exception {
        app.setUp();
        MainActivityTest.storeCity("44418", "London", true);
        activity = app.start();
        page = MainActivityTest.page(activity, 0);
    }

    @After
    public void tearDown() {
        app.tearDown();
    }

    @Test
    public void temperatureDigitsShowSignTensAndHundredsOnlyWhenNeeded() {
        page.setTemperature(-23);
        assertEquals(View.VISIBLE, page.summarySubzeroIv.getVisibility());
        assertEquals(View.GONE, page.summaryTemperatureHunIv.getVisibility());
        assertEquals(View.VISIBLE, page.summaryTemperatureTenIv.getVisibility());
        assertEquals(0f, page.temperatureLl.getTranslationX(), 0f);

        page.setTemperature(7);
        assertEquals(View.GONE, page.summarySubzeroIv.getVisibility());
        assertEquals(View.GONE, page.summaryTemperatureTenIv.getVisibility());
        assertEquals(View.VISIBLE, page.summaryTemperatureBitIv.getVisibility());

        page.setTemperature(104);
        assertEquals(View.VISIBLE, page.summaryTemperatureHunIv.getVisibility());
        assertEquals(View.VISIBLE, page.summaryTemperatureTenIv.getVisibility());
        // A narrow 1 shifts the digits left to keep them centred.
        assertEquals(-activity.getResources().getDimension(R.dimen.mdp16), page.temperatureLl.getTranslationX(), 0f);
    }

    @Test
    public void summaryTakesThePageHeight() {
        // Sized once laid out, from the screen less the banner and the status bar.
        assertTrue(page.pageHeight > 0);
        assertEquals(page.pageHeight, page.summaryFl.getChildAt(0).getLayoutParams().height);
        page.setPageHeight(900);
        page.refreshSummaryPageHeight();
        assertEquals(900, page.summaryFl.getChildAt(0).getLayoutParams().height);
    }
}
