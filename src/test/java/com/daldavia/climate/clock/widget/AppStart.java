/*
 * Runs the app's launch path once inside Robolectric with native graphics. The config server
 * starts before the application is created, the weather server at the start of the test, and then
 * any requested cities are looked up through CityApi and saved as OrmCity rows. MainActivity is
 * built from a launcher intent and replaced by AddCityActivity if it finishes and starts another
 * activity. After the main looper has been pumped for about three seconds of real time, the window
 * is laid out at 1080×1920, its visible texts are printed and a PNG is drawn. Both servers are
 * stopped in finally, even when a step fails.
 */
package com.daldavia.climate.clock.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldavia.climate.clock.widget.dataremote.CityApi;
import com.daldavia.climate.clock.widget.dataweather.city.DataCity;
import com.daldavia.climate.clock.widget.orm.OrmCity;
import com.daldavia.climate.clock.widget.pages.MainActivity;
import com.daldavia.climate.clock.widget.pages.city.AddCityActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import configserver.ConfigServer;
import weatherserver.WeatherServer;

/**
 * The start command (README): the stand-in server on the app's address, then the app as the
 * launcher starts it. -Dcities=London,Paris stores those cities first, as the add-city screen
 * does (with none the add-city screen comes up). Prints the texts on screen and writes target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    // Up before the sandbox creates the app, whose start fetches the ad config (ad_config_server_url).
    private static final ConfigServer configServer = new ConfigServer();

    @BeforeClass
    public static void startConfigServer() throws Exception {
        // Binds the config server's default port once for the whole class.
        configServer.start(ConfigServer.DEFAULT_PORT);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WeatherServer server = new WeatherServer();
        // The port comes from the weather_server_url resource, so the app's weather requests reach
        // this server.
        server.start(Uri.parse(app.getString(R.string.weather_server_url)).getPort());
        try {
            // With no property set, split yields one empty name, which the trim check skips. Names
            // are trimmed, so "London, Paris" also works.
            for (String name : System.getProperty("cities", "").split(",")) {
                if (!name.trim().isEmpty()) {
                    // Blocks for the first emitted result and takes its first match. A name with
                    // no match fails the test with an index error.
                    DataCity city = CityApi.queryCityByNameAsyn(name.trim(), Locale.getDefault().getLanguage())
                            .toBlocking().first().get(0);
                    OrmCity ormCity = new OrmCity().set(city);
                    // Only a city saved while no default city exists is marked preferred, so the
                    // first listed city becomes the default.
                    ormCity.preferred = OrmCity.getDefaultCity() == null;
                    ormCity.save();
                }
            }
            // The same action and category a launcher uses, aimed at MainActivity.
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(app, MainActivity.class);
            // setup takes the activity through create, start and resume.
            Activity shown = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
            // With no city stored the main screen gives way to the add-city screen.
            Intent next = shadowOf(app).getNextStartedActivity();
            // Switches only when the main screen is finishing and has actually started another
            // activity.
            if (shown.isFinishing() && next != null) {
                shown = Robolectric.buildActivity(AddCityActivity.class, next).setup().get();
            }
            View root = shown.getWindow().getDecorView();
            // Sleeps in real time between idles, letting work on other threads, such as requests
            // to the local servers, post results that the next idle then runs; 30 rounds of 100 ms
            // give about three seconds.
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Exact 1080×1920 specs give the same layout size on every run, independent of the
            // default display.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            printTexts(root, "");
            // ARGB_8888 matches a full-colour screen. The quality value 100 makes no difference to
            // the lossless PNG format.
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // A relative path, so the file lands under target of the working directory.
            File png = new File("target/app-start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
            configServer.stop();
        }
    }

    /**
     * Walks the tree depth first and prints each non-empty text, indented one space per level. A
     * view that is not VISIBLE is skipped together with all of its children.
     */
    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent + " ");
            }
        }
    }
}
