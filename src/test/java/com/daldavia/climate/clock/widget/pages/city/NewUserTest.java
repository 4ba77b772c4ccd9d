/*
 * Drives a new user's path through the real screens under Robolectric, against a local
 * WeatherServer bound to the port in the app's weather server URL. setUp clears four static
 * singletons by reflection and initialises two of them again, so each test starts unpaid on this
 * test's application. The helpers lay views out at 1080 x 1920, advance the main looper, pop the
 * next started activity and read the latest addCity analytics event. The two tests chain these
 * helpers to walk from the launcher intent through city search, the guide and the drawer.
 */
package com.daldavia.climate.clock.widget.pages.city;

import static com.daldavia.climate.clock.widget.pages.MainActivityTest.firstOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.appwidget.WeatherWidgetManager;
import com.daldavia.climate.clock.widget.dataweather.WeatherDataCenter;
import com.daldavia.climate.clock.widget.orm.OrmCity;
import com.daldavia.climate.clock.widget.pages.MainActivity;
import com.daldavia.climate.clock.widget.pages.widgetstore.WidgetStoreActivity;
import com.daldavia.climate.clock.widget.pages.widgetstore.WidgetStoreTest;
import com.daldavia.climate.clock.widget.service.WeatherNotificationService;
import com.flurry.android.FlurryAgent;
import com.orm.SugarRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import billing.BillingManager;
import weatherserver.WeatherServer;

/** Issue 12: a new user's first start, adding cities, the guide and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class NewUserTest {
    /**
     * The application of the running test; started activities and services, broadcasts and the
     * package manager are all read through its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * setUp binds this server to the app's weather server port and tearDown stops it, so each test
     * gets a fresh one.
     */
    private final WeatherServer server = new WeatherServer();

    @Before
    public void setUp() throws Exception {
        // Uri.getPort gives -1 when the URL names no port, so the URL resource has to carry an
        // explicit one.
        server.start(Uri.parse(app.getString(R.string.weather_server_url)).getPort());
        // These singletons outlive a test; start each unpaid, on this test's application, and with
        // no screens of earlier tests on the event bus.
        for (Field field : new Field[]{WeatherWidgetManager.class.getDeclaredField("INSTANCE"), BillingManager.class.getDeclaredField("instance"),
                com.hwangjr.rxbus.RxBus.class.getDeclaredField("sBus"), WeatherDataCenter.class.getDeclaredField("weatherDataCenter")}) {
            // The fields are private statics: setAccessible lets set write them, and the null
            // target is allowed only because they are static.
            field.setAccessible(true);
            field.set(null, null);
        }
        // Only these two are initialised again; the event bus and the data center fields are left
        // null by setUp.
        WeatherWidgetManager.init(app);
        BillingManager.init(app);
    }

    @After
    public void tearDown() {
        // Only the server is stopped here; the singletons are cleared at the next setUp instead.
        server.stop();
    }

    /**
     * Each of the 20 rounds sleeps 20 ms of real time, so background threads can post their
     * results, then runs 500 ms of main looper time. In all that is about 400 ms real and 10 s
     * virtual, enough for posts delayed by up to 10 s.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /**
     * Gives the view tree an exact 1080 x 1920 size, so lists create their rows and views report
     * real heights, then idles so that work posted during layout runs.
     */
    private static void layout(View root) throws InterruptedException {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle();
    }

    /**
     * Clicks and then idles, so any dialog, screen start or database write that the click posts
     * has run before the caller asserts.
     */
    private static void click(View view) throws InterruptedException {
        view.performClick();
        idle();
    }

    /**
     * Pops the oldest started-activity intent not yet read; if nothing was started the intent is
     * null and getComponent throws, which fails the test.
     */
    private Intent nextStarted(Class<?> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * setup runs create, start, postCreate, resume and visible; the window's focused view is then
     * copied into the shadow so the screen's getCurrentFocus returns it.
     */
    private AddCityActivity addCityScreen(Intent intent) {
        AddCityActivity screen = Robolectric.buildActivity(AddCityActivity.class, intent).setup().get();
        shadowOf(screen).setCurrentFocus(screen.getWindow().getCurrentFocus());
        return screen;
    }

    /**
     * Submits the query, gives the main looper 1 s, then polls up to 500 times at 10 ms (about 5 s
     * real) until the progress frame leaves VISIBLE. If it never does, the list is returned anyway
     * and the caller's count or row lookup fails.
     */
    private static RecyclerView search(AddCityActivity screen, String text) throws InterruptedException {
        screen.searchView.setQuery(text, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < 500 && screen.progressFl.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return screen.searchResultCityFragment.cityRv;
    }

    /**
     * The list is laid out first because a RecyclerView only binds holders for laid-out positions;
     * a position outside the layout gives a null holder and a NullPointerException.
     */
    private static View row(RecyclerView list, int position) throws InterruptedException {
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Walks the analytics events from newest to oldest, so the result belongs to the latest
     * addCity event; null when none was logged.
     */
    private static String lastAddCitySuccess() {
        List<FlurryAgent.Event> events = FlurryAgent.getEvents();
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).name.equals("addCity")) {
                return events.get(i).params.get("success");
            }
        }
        return null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Reads the pull-to-refresh layout's private handler by reflection and asks it directly,
     * passing null views.
     */
    private static boolean canPull(MainActivity main) throws Exception {
        PtrFrameLayout ptr = main.findViewById(R.id.ptrFl);
        Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        handler.setAccessible(true);
        return ((PtrHandler) handler.get(ptr)).checkCanDoRefresh(ptr, null, null);
    }

    @Test
    public void firstStartAddsCitiesOnOneMainScreen() throws Exception {
        // A launcher intent, as the home screen sends on a first start.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, launch).setup();
        // No city stored: the add-city screen comes first; nothing behind it to pull or share.
        assertTrue(first.get().isFinishing());
        Intent addIntent = nextStarted(AddCityActivity.class);
        // Asked of the finishing screen before it is destroyed.
        assertFalse(canPull(first.get()));
        // Nothing is asserted here: the tap only has to pass without an exception while no city
        // exists.
        click(first.get().findViewById(R.id.shareTv));
        first.pause().stop().destroy();

        // The search drops the country from several places.
        AddCityActivity add = addCityScreen(addIntent);
        RecyclerView results = search(add, "mexico");
        // The query 'mexico' gives exactly one row, which the row click below adds.
        assertEquals(1, results.getAdapter().getItemCount());
        click(row(results, 0));
        // The first city added becomes the default city.
        assertEquals("116545", OrmCity.getDefaultCity().woeid);
        assertEquals("success", lastAddCitySuccess());
        // singleTask: the add-city screens' and the notification's intents reach the one main screen.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager()
                .getActivityInfo(new ComponentName(app, MainActivity.class), 0).launchMode);
        // Built from the intent that the add screen started after the row click, so the main
        // screen opens with the new city.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, nextStarted(MainActivity.class)).setup();
        layout(main.get().getWindow().getDecorView());

        click(main.get().findViewById(R.id.addCityTv));
        add = addCityScreen(nextStarted(AddCityActivity.class));
        click(row(search(add, "par"), 0));
        // newIntent hands the next intent to the existing main screen instead of building a second
        // one, matching the single-task mode checked above. The pager then holds two pages and
        // shows the second one, the new city.
        main.newIntent(nextStarted(MainActivity.class));
        idle();
        ViewPager pager = main.get().findViewById(R.id.entryViewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // A city already stored is not saved, and the event says so: from the search, and from the
        // popular cities when it was stored after the screen opened.
        add = addCityScreen(new Intent(app, AddCityActivity.class));
        click(row(search(add, "par"), 0));
        // Still two records: the first 'par' row is the city that was already stored above.
        assertEquals(2, SugarRecord.count(OrmCity.class));
        assertEquals("failed", lastAddCitySuccess());
        add = addCityScreen(new Intent(app, AddCityActivity.class));
        // Row 3 is bound now, before its city is saved, so the popular list was built while that
        // city was not stored.
        View tokyo = row(add.hotCityFragment.hotCityRv, 3);
        OrmCity stored = new OrmCity();
        stored.name = "Tokyo";
        stored.woeid = "1118370";
        stored.save();
        click(tokyo);
        // Three records means only the hand-saved one exists; the click added none.
        assertEquals(3, SugarRecord.count(OrmCity.class));
        assertEquals("failed", lastAddCitySuccess());
        main.pause().stop().destroy();
    }

    @Test
    public void guideStepsThenDrawerUpdatesSharesAndRemovesOnce() throws Exception {
        // London is saved as preferred and Paris is not.
        for (String[] city : new String[][]{{"44418", "London"}, {"615702", "Paris"}}) {
            OrmCity ormCity = new OrmCity();
            ormCity.woeid = city[0];
            ormCity.name = city[1];
            ormCity.preferred = city[1].equals("London");
            ormCity.save();
        }
        // The product is granted first and then bought through the store screen, so the widget
        // pack is paid before the main screen starts.
        BillingManager.grantForTest(WidgetStoreTest.WIDGETS);
        WidgetStoreTest.buyWidgets(Robolectric.buildActivity(WidgetStoreActivity.class).setup().get());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        layout(decor);
        layout(decor);

        // The guide: one hint at a time, the pull hint pushed below the page's top, touches blocked.
        View ok = decor.findViewById(R.id.okTv);
        // The hints' parent is the guide overlay, which must sit directly in the decor view.
        ViewGroup hints = (ViewGroup) decor.findViewById(R.id.guidePullRefreshLl).getParent();
        ViewGroup guide = (ViewGroup) hints.getParent();
        assertEquals(decor, guide.getParent());
        assertTrue(hints.getPaddingTop() > 0);
        assertEquals(1f, decor.findViewById(R.id.guidePullRefreshLl).getAlpha(), 0);
        assertEquals(0f, decor.findViewById(R.id.switchLocationLl).getAlpha(), 0);
        assertEquals(0f, decor.findViewById(R.id.guideUpDownDetailLl).getAlpha(), 0);
        layout(decor);
        long now = SystemClock.uptimeMillis();
        // A down event at (10, 960), halfway down the 1920 px window, returns true: the guide
        // consumes it rather than passing it on.
        assertTrue(guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 960, 0)));
        // Each OK tap moves to the next hint: pull, then switch location, then up-down detail. The
        // third tap removes the guide together with its OK button.
        click(ok);
        assertEquals(0f, decor.findViewById(R.id.guidePullRefreshLl).getAlpha(), 0);
        assertEquals(1f, decor.findViewById(R.id.switchLocationLl).getAlpha(), 0);
        click(ok);
        assertEquals(1f, decor.findViewById(R.id.guideUpDownDetailLl).getAlpha(), 0);
        click(ok);
        assertNull(decor.findViewById(R.id.okTv));

        // A unit change and a prefer restart the notification; prefer updates the widgets too.
        View drawer = main.getSupportFragmentManager().findFragmentByTag("SettingAndCityFragment").getView();
        ComponentName service = new ComponentName(app, WeatherNotificationService.class);
        // Drains every service start made so far, so the next read returns only what the unit tap
        // starts.
        while (shadowOf(app).getNextStartedService() != null) {
            // the services started so far
        }
        click(drawer.findViewById(R.id.tempUnitTv));
        assertEquals(service, shadowOf(app).getNextStartedService().getComponent());
        // Cleared so that index 0 below is the first broadcast sent after the prefer tap.
        shadowOf(app).clearBroadcastIntents();
        ViewGroup rows = drawer.findViewById(R.id.cityListLl);
        // Child 1 is the second row; the share below then expects page 0 to show Paris.
        click(rows.getChildAt(1).findViewById(R.id.preferTv));
        assertEquals(service, shadowOf(app).getNextStartedService().getComponent());
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, shadowOf(app).getBroadcastIntents().get(0).getAction());

        // The drawer's share sends the shown page's city name, then its weather.
        ResolveInfo messenger = new ResolveInfo();
        messenger.activityInfo = new ActivityInfo();
        messenger.activityInfo.packageName = "org.example.messenger";
        messenger.activityInfo.name = "org.example.messenger.Send";
        messenger.nonLocalizedLabel = "Messenger";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), messenger);
        ViewPager pager = main.findViewById(R.id.entryViewPager);
        // The test expects page 0 to be Paris once Paris is preferred.
        pager.setCurrentItem(0);
        idle();
        click(drawer.findViewById(R.id.shareTv));
        // firstOf finds the chooser's grid in the latest dialog; item 0 is the send target
        // registered above.
        GridView grid = firstOf(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The share starts that target with the text in EXTRA_TEXT.
        String sent = shadowOf(app).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(sent, sent.startsWith("Paris,"));

        // A double tap on a row's remove removes the city once.
        View remove = rows.getChildAt(1).findViewById(R.id.removeTv);
        // Both clicks run before any idle, so the second tap lands while the first removal may
        // still be pending.
        remove.performClick();
        remove.performClick();
        idle();
        // One city and one page are left, and the main screen stays open while a city remains.
        assertEquals(1, SugarRecord.count(OrmCity.class));
        assertEquals(1, pager.getAdapter().getCount());
        assertFalse(main.isFinishing());
        controller.pause().stop().destroy();
    }
}
