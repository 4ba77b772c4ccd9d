/*
 * Checks two drawing helpers under Robolectric with real graphics. ResBuilder.build must write one
 * 96-pixel square PNG for each mipmap whose name contains "condition_", and nothing more.
 * AlphaViewBehavior must set a toolbar background's alpha in proportion to the vertical scroll,
 * reaching full opacity at the toolbar's height.
 */
package com.daldavia.climate.clock.widget.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.daldavia.climate.clock.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class)
public class ResBuilderAndAlphaBehaviorTest {

    @Test
    public void buildWritesEveryConditionIconAs96PxPng() throws Exception {
        new ResBuilder().build(RuntimeEnvironment.getApplication());

        File dir = new File(Environment.getExternalStorageDirectory(), "aa/weather_cons");
        int expected = 0;
        // Reflection over R.mipmap lists every mipmap resource, so the expected count follows the
        // resources without a hand-kept list.
        for (Field field : R.mipmap.class.getFields()) {
            String name = field.getName();
            if (name.contains("condition_")) {
                expected++;
                // Each icon is written as its resource name followed by "2.png".
                Bitmap png = decode(new File(dir, name + "2.png"));
                assertEquals(name, 96, png.getWidth());
                assertEquals(name, 96, png.getHeight());
            }
        }
        assertTrue(expected > 0);
        // The directory must hold exactly one file per icon, so both extra and missing files fail.
        assertEquals(expected, dir.list().length);
    }

    private static Bitmap decode(File file) throws java.io.IOException {
        byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
        // decodeByteArray gives null for bytes that are not an image, and the size checks would
        // then throw.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Test
    public void toolbarAlphaFollowsScrollUpToItsHeight() {
        android.content.Context context = new androidx.appcompat.view.ContextThemeWrapper(
                RuntimeEnvironment.getApplication(), R.style.AppTheme);
        Toolbar toolbar = new Toolbar(context);
        // A GradientDrawable gives a background whose alpha can be read back.
        toolbar.setBackground(new GradientDrawable());
        // The height of 100 is the scroll distance at which alpha reaches its maximum.
        toolbar.layout(0, 0, 300, 100);
        NestedScrollView scroll = new NestedScrollView(context);
        View content = new View(context);
        // 2000 px of content in a 500 px viewport leaves room to scroll to 300.
        content.setMinimumHeight(2000);
        scroll.addView(content);
        scroll.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 300, 500);

        AlphaViewBehavior<Toolbar> behavior = new AlphaViewBehavior<>();
        assertTrue(behavior.onStartNestedScroll(null, toolbar, scroll, scroll, View.SCROLL_AXIS_VERTICAL));
        scroll.scrollTo(0, 40);
        behavior.onNestedScroll(null, toolbar, scroll, 0, 40, 0, 0);
        // Scrolled 40 of 100: 0.4 × 255 = 102.
        assertEquals(102, toolbar.getBackground().getAlpha());
        scroll.scrollTo(0, 300);
        behavior.onNestedScroll(null, toolbar, scroll, 0, 260, 0, 0);
        // 300 is beyond the height of 100, so alpha stays at 255.
        assertEquals(255, toolbar.getBackground().getAlpha());
    }
}
