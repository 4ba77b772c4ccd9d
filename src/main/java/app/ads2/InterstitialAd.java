/*
 * Shows a full-screen ad from an activity and reports its opening and its end to a Listener.
 */
package app.ads2;

import android.app.Activity;

public interface InterstitialAd {

    void show(Activity activity,  Listener listener);

    interface  Listener {
        void onInsertOver(boolean isPopup);

        void onAdOpen();
    }
}
