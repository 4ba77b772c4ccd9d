/*
 * Decides whether ads are hidden by combining an ad-blocked flag from UsageTimeStore with a
 * billing flag kept in private SharedPreferences.
 */
package com.daldavia.climate.clock.widget.function;

import android.content.Context;

import app.rating.UsageTimeStore;

public class AdHelper {
    public static final String SP_NAME_BILLING = "BillingSp";


    public static boolean isNoAds(Context context){
        boolean isPurchased = UsageTimeStore.peekInstance().isAdBlocked();
        boolean isBillingNoAds = isBillingNoAds(context);
        // Either source alone is enough to hide ads.
        return isPurchased||isBillingNoAds;
    }


    public static boolean isBillingNoAds(Context context) {
        // Reads the key "ad" in the file BillingSp, which is false until setBillingNoAds writes
        // it.
        return context.getSharedPreferences(SP_NAME_BILLING,Context.MODE_PRIVATE).getBoolean("ad",false);
    }

    public static void setBillingNoAds(Context context,boolean value) {
        // apply() updates the in-memory value at once and writes to disk in the background.
        context.getSharedPreferences(SP_NAME_BILLING,Context.MODE_PRIVATE).edit().putBoolean("ad",value).apply();
    }

    /**
     * Returns true whatever the context.
     */
    public static boolean shouldShowInsertAd(Context context) {
        return true;
    }

    public static boolean shouldShowBanner(Context context) {
        return true;
    }
}
