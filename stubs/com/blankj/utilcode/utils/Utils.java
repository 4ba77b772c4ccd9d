// Stand-in for com.blankj:utilcode 1.x's Utils (not served; the served utilcodex lives in another
// package): init keeps the application context for the utilities.
package com.blankj.utilcode.utils;

import android.content.Context;

public final class Utils {
    private static Context context;

    private Utils() {
    }

    public static void init(Context context) {
        Utils.context = context.getApplicationContext();
    }
}
