/*
 * Gates a full-screen ad behind a subclass's canShow and markShown checks and passes the ad
 * library's shown and closed callbacks on to a caller's Listener. attach must run before show,
 * because show calls ad.showAny() and the wrapped ad reports back through this object. When
 * canShow is false, the listener hears onInsertOver(false) at once and is not stored. Otherwise
 * show stores it softly, then either records the showing or falls back to AdDialog when no ad is
 * ready.
 */
package app.ads2;

import android.app.Activity;

import com.daldavia.climate.clock.widget.pages.ad.AdDialog;

import ad.interstitial.InterstitialListener;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

public abstract class BaseInterstitialAd implements InterstitialAd, InterstitialListener  {

    /**
     * Held through a SoftReference, so the callbacks skip the listener once it has been cleared;
     * null until the first setListener.
     */
    protected Reference<Listener> listener;

    protected ad.interstitial.InterstitialAd ad;

    protected BaseInterstitialAd() {

    }

    @Override
    public void show(Activity activity, Listener listener) {

        if (!canShow()) {
            listener.onInsertOver(false);

            return ;
        }

        setListener(listener);

        // markShown runs only when showAny reports true, so the AdDialog path leaves the
        // subclass's record untouched.
        if (ad.showAny()) {
            //The full screen ad is going to show. record the time.
            markShown();
        } else {
            //No full screen ad is ready now.
            AdDialog.show(activity);
        }
    }

    /**
     * Must come before show: ad is null until here, and registering this object routes the ad's
     * callbacks to onAdShown and onAdClosed.
     */
    public void attach(ad.interstitial.InterstitialAd ad) {
        this.ad = ad;
        ad.setListener(this);
    }

    public void setListener(Listener listener) {
        this.listener = new SoftReference<>(listener);
    }

    protected abstract boolean canShow();

    protected abstract void markShown();


    @Override
    public void onAdLoaded(ad.interstitial.InterstitialAd interstitial) {

    }

    @Override
    public void onAdShown(ad.interstitial.InterstitialAd interstitial, String source, String fromType) {
        if (listener != null && listener.get() != null) {
            listener.get().onAdOpen();
        }
    }

    @Override
    public void onAdOpened(ad.interstitial.InterstitialAd interstitial) {

    }

    @Override
    public void onAdClicked(ad.interstitial.InterstitialAd interstitial) {

    }

    @Override
    public void onAdClosed(ad.interstitial.InterstitialAd interstitial) {
        if (listener != null && listener.get() != null) {
            listener.get().onInsertOver(true);
        }
    }
}
