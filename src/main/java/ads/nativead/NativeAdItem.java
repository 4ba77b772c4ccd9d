/*
 * Base for native ad entries: holds the entry's position and gives no-op activity lifecycle hooks
 * for subclasses to override.
 */
package ads.nativead;

import android.app.Activity;

import com.utility.ad.common.BaseAd;

public abstract class NativeAdItem extends BaseAd {
    protected int position;

    public void onCreate(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}
