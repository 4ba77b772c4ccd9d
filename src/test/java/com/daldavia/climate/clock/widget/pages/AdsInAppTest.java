/*
 * Checks ads, ad removal purchases and the rating prompt on the running main screen under
 * Robolectric, reusing a MainActivityTest object for its servers, activity start and helpers.
 * Before each test the helper's servers start, recorded Flurry events are cleared, the usage
 * store's preferences are wiped by reflection, and a preferred London city is saved so the main
 * screen has a page. Tests then start the activity, drive it with taps, pulls or a moved clock,
 * and check views, dialogs, toasts and the recorded event names. After each test the helper
 * destroys any activity it started and stops its servers.
 */
package com.daldavia.climate.clock.widget.pages;

import static com.daldavia.climate.clock.widget.pages.MainActivityTest.events;
import static com.daldavia.climate.clock.widget.pages.MainActivityTest.pull;
import static com.daldavia.climate.clock.widget.pages.MainActivityTest.settle;
import static com.daldavia.climate.clock.widget.pages.MainActivityTest.storeCity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.appwidget.WeatherWidgetManager;
import com.daldavia.climate.clock.widget.function.AdHelper;
import com.daldavia.climate.clock.widget.pages.widgetstore.WidgetStoreActivity;
import com.daldavia.climate.clock.widget.pages.widgetstore.WidgetStoreTest;
import com.flurry.android.FlurryAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;

import app.rating.UsageTimeStore;
import app.util2.DensityUtil;
import billing.BillingManager;

/** Banner, interstitial, ad removal and the rating prompt in the running app. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"app.util2", "app.timing"})
public class AdsInAppTest {
    // JUnit does not run this object's own @Before and @After, so setUp and tearDown forward to it
    // by hand; its controller field holds the activity each start call builds.
    private final MainActivityTest app = new MainActivityTest();

    @Before
    public void setUp() throws Exception {
        app.setUp();
        // Events left by earlier tests would otherwise inflate the Collections.frequency counts
        // asserted below.
        FlurryAgent.getEvents().clear();
        // The store outlives each test's application: its launch counts start anew.
        Field prefs = UsageTimeStore.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        ((SharedPreferences) prefs.get(UsageTimeStore.peekInstance())).edit().clear().commit();
        // Saved after the resets so every test's start finds exactly one preferred city.
        storeCity("44418", "London", true);
    }

    @After
    public void tearDown() {
        app.tearDown();
    }

    @Test
    public void bannerShowsUnderThePages() throws Exception {
        MainActivity activity = app.start();
        assertEquals(View.VISIBLE, activity.bannerFl.getVisibility());
        // One child means the banner view was added once, not stacked on a repeated load.
        assertEquals(1, activity.bannerFl.getChildCount());
        assertTrue(events().contains("showAdmobBannerAd"));
    }

    @Test
    public void refreshShowsOneInterstitialEach90Seconds() throws Exception {
        MainActivity activity = app.start();
        pull(activity);
        settle();
        assertEquals(1, Collections.frequency(events(), "showAdmobAd"));
        pull(activity);
        settle();
        assertEquals(1, Collections.frequency(events(), "showAdmobAd"));
        // 91_000 ms is one second past the 90-second spacing the test name states, so only the
        // third pull may show a second interstitial; the second pull, at the same clock time, adds
        // none.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 91_000);
        pull(activity);
        settle();
        assertEquals(2, Collections.frequency(events(), "showAdmobAd"));
    }

    @Test
    public void selfPromotionDialogOnItsAction() throws Exception {
        // The self-promotion action replaces the launcher intent, and its dialog is the first one
        // shown.
        app.start(new Intent(MainActivity.ACTION_SHOW_SELF_AD));
        Dialog dialog = ShadowDialog.getShownDialogs().get(0);
        assertTrue(dialog.isShowing());
        View image = dialog.findViewById(R.id.iv_ad), close = dialog.findViewById(R.id.iv_close);
        View root = dialog.getWindow().getDecorView();
        // The dialog's window is laid out at a fixed 1080x1920 so on-screen positions are concrete
        // numbers.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // The image sits in the middle, the close button on its top-right corner.
        int[] imageAt = new int[2], closeAt = new int[2];
        image.getLocationInWindow(imageAt);
        close.getLocationInWindow(closeAt);
        // Centred means equal margins: left plus width plus left equals 1080, so an image 600 wide
        // must sit at x = 240.
        assertEquals(1080, 2 * imageAt[0] + image.getWidth());
        assertEquals(1920, 2 * imageAt[1] + image.getHeight());
        // Right edges match and top edges match, which puts the close button on the image's
        // top-right corner.
        assertEquals(imageAt[0] + image.getWidth(), closeAt[0] + close.getWidth());
        assertEquals(imageAt[1], closeAt[1]);
    }

    private static void tap(View parent, int id) {
        parent.findViewById(id).performClick();
        // Idling runs the work the click posted, such as dialogs and toasts, before the caller
        // asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Restore first in a run, restore after a failed buy in the store, a failed buy then a paid one. */
    @Test
    public void purchasesAnswerTheScreenThatAsked() throws Exception {
        // A new run: the store and the widget pack start anew; the store sells only what the test grants.
        for (Field field : new Field[]{BillingManager.class.getDeclaredField("instance"),
                WeatherWidgetManager.class.getDeclaredField("INSTANCE")}) {
            field.setAccessible(true);
            // Static singletons set to null so nothing bought in earlier tests carries over; init
            // then sets the widget manager up for this test's application.
            field.set(null, null);
        }
        WeatherWidgetManager.init(RuntimeEnvironment.getApplication());
        // Only the widget pack is granted at first, so a restore marks the widgets as bought while
        // the no-ads product still fails.
        BillingManager.grantForTest(WidgetStoreTest.WIDGETS);
        MainActivity activity = app.start();
        View drawer = activity.getSupportFragmentManager().findFragmentByTag("SettingAndCityFragment").getView();
        tap(drawer, R.id.restoreTv);
        assertEquals(activity.getString(R.string.recover_billing_completed), message(ShadowDialog.getLatestDialog()));
        assertTrue(WeatherWidgetManager.getInstance().isPurchase());

        WidgetStoreActivity store = Robolectric.buildActivity(WidgetStoreActivity.class).setup().get();
        // Buying no-ads from the store screen fails here because that product is not yet granted.
        tap(store.getWindow().getDecorView(), R.id.no_ad);
        assertEquals(activity.getString(R.string.purchase_failed), ShadowToast.getTextOfLatestToast());
        store.finish();
        // Resetting the shown dialogs means the dialog checked next can only come from the second
        // restore, which the main screen's drawer still answers after the store screen closed.
        ShadowDialog.reset();
        tap(drawer, R.id.restoreTv);
        assertEquals(activity.getString(R.string.recover_billing_completed), message(ShadowDialog.getLatestDialog()));

        View page = MainActivityTest.page(activity, 0).getView();
        tap(page, R.id.no_ad);
        assertEquals(activity.getString(R.string.purchase_failed), ShadowToast.getTextOfLatestToast());
        // The failed buy must leave ads on.
        assertFalse(AdHelper.isBillingNoAds(activity));
        // With the banner gone the pages take the whole height under the status bar.
        int pageHeight = activity.drawerLayout.getHeight() - DensityUtil.getStatusBarHeight(activity);
        // Granted now, so the same button's next tap succeeds.
        BillingManager.grantForTest("com.daldavia.climate.clock.widget.noads");
        tap(page, R.id.no_ad);
        assertTrue(AdHelper.isBillingNoAds(activity));
        assertEquals(activity.getString(R.string.purchase_success), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.bannerFl.getVisibility());
        assertEquals(0, activity.bannerFl.getChildCount());
        // The first child of the summary frame is resized to the height measured before the banner
        // went.
        assertEquals(pageHeight, ((ViewGroup) page.findViewById(R.id.summaryFl)).getChildAt(0).getLayoutParams().height);
    }

    // Reads the standard android.R.id.message view, as an AlertDialog has; a null dialog or one
    // without that view throws.
    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void ratingPromptOnTheThirdLaunchInTheUs() throws Exception {
        // Two launches, each torn down and set up again, show no dialog; the usage store was
        // cleared only once in setUp, so its launch count keeps growing across them and the third
        // start gets the prompt.
        for (int launch = 1; launch <= 2; launch++) {
            app.start();
            assertNull(ShadowDialog.getLatestDialog());
            app.tearDown();
            app.setUp();
        }
        MainActivity activity = app.start();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(activity.getString(R.string.rt_message), message(prompt));
    }
}
