package app.util2;

import android.content.Context;
import android.content.res.TypedArray;

public class DensityUtil {
    public static int getActionBarHeight( Context ctx ) {

        // Resolves the theme's actionBarSize in pixels, or 0 if the theme does not define it.
        final TypedArray styledAttributes = ctx.obtainStyledAttributes(new int[] {android.R.attr.actionBarSize});
        int actionBarHeight = styledAttributes.getDimensionPixelOffset(0, 0);

        return actionBarHeight;
    }
}
