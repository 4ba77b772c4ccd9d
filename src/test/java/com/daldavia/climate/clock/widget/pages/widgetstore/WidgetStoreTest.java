/*
 * Tests the widget store screen under Robolectric, with purchases controlled by
 * BillingManager.grantForTest: an ungranted product fails and a granted one succeeds. setUp clears
 * the billing and widget manager singletons so every test starts unpaid. buyWidgets is public so
 * other tests can pay for the widget pack by tapping through the dialog as a user does.
 */
package com.daldavia.climate.clock.widget.pages.widgetstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.appwidget.WeatherWidgetManager;
import com.daldavia.climate.clock.widget.appwidget.WidgetInfo;
import com.daldavia.climate.clock.widget.function.AdHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import billing.BillingManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetStoreTest {
    /**
     * Product id of the widget pack; granting it lets buyWidgets succeed.
     */
    public static final String WIDGETS = "com.daldavia.climate.clock.widget.widgets";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Both singletons outlive a test; start each from an unpaid store and this test's application.
        reset(BillingManager.class, "instance");
        reset(WeatherWidgetManager.class, "INSTANCE");
        WeatherWidgetManager.init(app);
    }

    /**
     * Sets a private static field to null by reflection; throws NoSuchFieldException if the name
     * does not match.
     */
    private static void reset(Class<?> clz, String name) throws Exception {
        Field field = clz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private static WidgetStoreActivity open() {
        return Robolectric.buildActivity(WidgetStoreActivity.class).setup().get();
    }

    /**
     * Clicks, then runs every task already due on the main looper without advancing time.
     */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Buy, then the dialog's buy button, as a user does. */
    public static void buyWidgets(WidgetStoreActivity store) {
        // The buy button opens a DialogFragment tagged 'dialog'; the purchase starts from that
        // dialog's positive button.
        tap(store.findViewById(R.id.buy));
        DialogFragment dialog = (DialogFragment) store.getSupportFragmentManager().findFragmentByTag("dialog");
        tap(((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void storeShowsEveryPreviewWithItsName() {
        RecyclerView list = open().findViewById(R.id.previewRv);
        // An exact height of 100000 px makes the RecyclerView create a row for every preview,
        // since it only builds rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 100000);
        List<WidgetInfo> widgets = WeatherWidgetManager.getInstance().listWidgetPreview();
        // 16 previews, each row naming its widget in the manager's order.
        assertEquals(16, list.getChildCount());
        for (int i = 0; i < 16; i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.nameTv);
            assertEquals(widgets.get(i).name, name.getText().toString());
        }
        assertEquals(app.getString(R.string.widget_name_1), widgets.get(0).name);
    }

    @Test
    public void widgetPackUnlocksOnlyWhenPaid() {
        WidgetStoreActivity store = open();
        WeatherWidgetManager manager = WeatherWidgetManager.getInstance();
        buyWidgets(store);
        // Not granted: the failure toast shows, the store stays unpaid and the buy button is kept.
        assertEquals(app.getString(R.string.purchase_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(manager.isPurchase());
        assertEquals(View.VISIBLE, store.findViewById(R.id.buy).getVisibility());

        BillingManager.grantForTest(WIDGETS);
        buyWidgets(store);
        assertTrue(manager.isPurchase());
        // Once paid, every preview's widget component is enabled.
        for (WidgetInfo info : manager.listWidgetPreview()) {
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, info.clz)));
        }
        assertEquals(View.GONE, store.findViewById(R.id.buy).getVisibility());
    }

    @Test
    public void noAdsIsBoughtOnlyWhenPaid() {
        WidgetStoreActivity store = open();
        // Not granted: no-ads stays off and the failure toast shows.
        tap(store.findViewById(R.id.no_ad));
        assertFalse(AdHelper.isBillingNoAds(app));
        assertEquals(app.getString(R.string.purchase_failed), ShadowToast.getTextOfLatestToast());

        BillingManager.grantForTest("com.daldavia.climate.clock.widget.noads");
        // Granted: no-ads turns on, the success toast shows and the button is hidden.
        tap(store.findViewById(R.id.no_ad));
        assertTrue(AdHelper.isBillingNoAds(app));
        assertEquals(app.getString(R.string.purchase_success), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, store.findViewById(R.id.no_ad).getVisibility());
    }
}
