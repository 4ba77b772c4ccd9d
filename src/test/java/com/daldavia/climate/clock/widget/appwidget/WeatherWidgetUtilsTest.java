/*
 * Checks how WeatherWidgetUtils fills widget RemoteViews with digit images: picking the day or
 * night layout, writing the clock in 24- and 12-hour form, and placing a sign slot for
 * temperatures. The images helper applies the RemoteViews to a real view tree and reads back,
 * through Robolectric's drawable shadow, the resource each ImageView was created from. Expected
 * arrays index the digit tables by digit value, so d[7] is the image for 7.
 */
package com.daldavia.climate.clock.widget.appwidget;

import static com.daldavia.climate.clock.widget.function.Digit2ResHelper.WIDGET_10_TIME;
import static com.daldavia.climate.clock.widget.function.Digit2ResHelper.WIDGET_1_TEM;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.daldavia.climate.clock.widget.R;
import com.daldavia.climate.clock.widget.function.Setting;
import com.daldavia.climate.clock.widget.function.datahelper.BaseHelper;
import com.daldavia.climate.clock.widget.pages.weather.WeatherInfo;
import com.daldavia.climate.clock.widget.pages.weather.WeatherInfoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeatherWidgetUtilsTest {
    /**
     * The four clock digit slots in order, then the AM/PM slot.
     */
    private static final int[] TIME = {R.id.time0, R.id.time1, R.id.time2, R.id.time3, R.id.am_pm};
    /**
     * Sign slot, tens slot and ones slot of the temperature.
     */
    private static final int[] TEM = {R.id.tem0, R.id.tem1, R.id.tem2};
    private final Application app = RuntimeEnvironment.getApplication();

    /** The images the applied views show, -1 for a hidden one. */
    private String images(RemoteViews views, int... ids) {
        // Applying the views inflates the layout and replays every recorded action, so the result
        // shows what the widget would display.
        View root = views.apply(app, new FrameLayout(app));
        int[] res = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            ImageView iv = root.findViewById(ids[i]);
            // A GONE view is recorded as -1, and any other view as the resource id its drawable
            // was created from.
            res[i] = iv.getVisibility() == View.GONE ? -1 : shadowOf(iv.getDrawable()).getCreatedFromResId();
        }
        return Arrays.toString(res);
    }

    private static Calendar at(int hour, int minute) {
        // Only hour and minute are set, and the other fields keep the current date and time.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar;
    }

    @Test
    public void clockIn24And12HoursOnDayOrNightLayout() {
        int[] d = WIDGET_10_TIME;
        int[] amPm = {R.mipmap.appwidget_10_time_am, R.mipmap.appwidget_10_time_pm};
        // 21:07 is evening, so the night layout appwidget_10_1 is chosen.
        RemoteViews views = WeatherWidgetUtils.createViewTime(app, at(21, 7), R.layout.appwidget_10, R.layout.appwidget_10_1);
        assertEquals(R.layout.appwidget_10_1, views.getLayoutId());
        WeatherWidgetUtils.setTimeIn24Hour(views, at(21, 7), d);
        // 21:07 in 24-hour form reads digits 2, 1, 0, 7.
        assertEquals(Arrays.toString(new int[]{d[2], d[1], d[0], d[7]}), images(views, Arrays.copyOf(TIME, 4)));
        WeatherWidgetUtils.setTimeIn12Hour(views, at(21, 7), d, amPm);
        // In 12-hour form, 21 becomes 9 with a leading zero (0, 9, 0, 7), plus the PM image
        // amPm[1].
        assertEquals(Arrays.toString(new int[]{d[0], d[9], d[0], d[7], amPm[1]}), images(views, TIME));

        // The morning takes the day layout; midnight reads 12 AM.
        views = WeatherWidgetUtils.createViewTime(app, at(9, 0), R.layout.appwidget_10, R.layout.appwidget_10_1);
        // 9:00 takes the day layout appwidget_10.
        assertEquals(R.layout.appwidget_10, views.getLayoutId());
        // 00:05 reads 12 AM: digits 1, 2, 0, 5 and the AM image amPm[0].
        WeatherWidgetUtils.setTimeIn12Hour(views, at(0, 5), d, amPm);
        assertEquals(Arrays.toString(new int[]{d[1], d[2], d[0], d[5], amPm[0]}), images(views, TIME));
    }

    @Test
    public void negativeTemperatureFillsTheSignSlotPositiveHidesIt() {
        Setting.init(app);
        // The Fahrenheit unit is set before any temperature is written, and with it the expected
        // digits equal the stored values.
        Setting.instance.setTempUnit(Setting.TEMP_UNIT_FAHRENHEIT);
        WeatherInfo info = new WeatherInfo();
        WeatherInfoHelper helper = new WeatherInfoHelper(app);
        // The helper gets its base helper and then the WeatherInfo it reads from.
        helper.setBaseHelper(BaseHelper.initBaseHelper(app));
        helper.setWeatherInfo(info);
        RemoteViews views = new RemoteViews(app.getPackageName(), R.layout.appwidget_1);

        info.temperature = -7;
        // For -7 the sign slot shows the minus image, the tens slot is hidden and the ones slot
        // shows 7.
        WeatherWidgetUtils.setTemperature(views, helper, WIDGET_1_TEM);
        assertEquals(Arrays.toString(new int[]{R.mipmap.appwidget_1_tem_x, -1, WIDGET_1_TEM[7]}), images(views, TEM));
        info.temperature = 42;
        WeatherWidgetUtils.setTemperature(views, helper, WIDGET_1_TEM);
        // For 42 the sign slot is hidden and the others show 4 and 2. The same views are reused,
        // so this also checks that the sign from -7 is cleared.
        assertEquals(Arrays.toString(new int[]{-1, WIDGET_1_TEM[4], WIDGET_1_TEM[2]}), images(views, TEM));
    }
}
