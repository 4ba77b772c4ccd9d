/*
 * Stand-in for the app's Google Play billing client, which no registry serves. It answers unpaid:
 * every purchase ends in onError and a restore finds nothing, unless a test has called
 * grantForTest(sku) first. It reports a bought product to the listener as Play billing would.
 */
package billing;

import android.app.Activity;
import android.app.Application;

import java.util.HashSet;
import java.util.Set;

public class BillingManager {

    public interface BillingUpdatesListener {
        void onWidget();

        void onBlockAd();

        void onRestore();

        void onError();
    }

    private static BillingManager instance;
    private final Set<String> owned = new HashSet<>();
    private BillingUpdatesListener listener;

    public static void init(Application application) {
        getInstance(application);
    }

    public static synchronized BillingManager getInstance(Application application) {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    /** Tests only: the store will sell this product on the next purchase or restore. */
    public static void grantForTest(String sku) {
        getInstance(null).owned.add(sku);
    }

    public boolean isReady() {
        return true;
    }

    public void launchPurchase(Activity activity, String sku, String type, BillingUpdatesListener listener) {
        this.listener = listener;
        if (!owned.contains(sku)) {
            listener.onError();
            return;
        }
        deliver(sku);
    }

    /** Reports each owned product, then the restore's end, to the given listener. */
    public void restorePurchases(BillingUpdatesListener listener) {
        this.listener = listener;
        for (String sku : owned) {
            deliver(sku);
        }
        listener.onRestore();
    }

    private void deliver(String sku) {
        if (sku.endsWith(".noads")) {
            listener.onBlockAd();
        } else {
            listener.onWidget();
        }
    }
}
