/*
 * Reads pixel sizes of the action bar from the current theme, and of the status and navigation
 * bars from the platform's own resources.
 */
package app.util2;

import android.content.Context;
import android.content.res.TypedArray;

public class DensityUtil {
    public static int getActionBarHeight( Context ctx ) {

        // The theme's actionBarSize resolved to whole pixels, 0 when the theme does not set it;
        // the TypedArray is recycled at once because instances are pooled.
        final TypedArray styledAttributes = ctx.obtainStyledAttributes(new int[] {android.R.attr.actionBarSize});
        int actionBarHeight = styledAttributes.getDimensionPixelOffset(0, 0);
        styledAttributes.recycle();

        return actionBarHeight;
    }

    public static int getStatusBarHeight(Context ctx) {
        return getSystemDimension(ctx, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context ctx) {
        return getSystemDimension(ctx, "navigation_bar_height");
    }

    // The system's own dimension of that name, or 0 when the platform has none.
    private static int getSystemDimension(Context ctx, String name) {
        int id = ctx.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? ctx.getResources().getDimensionPixelSize(id) : 0;
    }
}
