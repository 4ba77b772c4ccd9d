/*
 * Wraps a portrait and a landscape interstitial and forwards each query, show, load and lifecycle
 * call to whichever child the AdSelector, built from the constructor's orientation value, returns
 * from currentAd. attach and setListener instead reach both children, so both get the activity and
 * both report through the shared relay. The relay passes loaded and opened events to the outer
 * listener only when they come from the current child or an ad nested in it. Shown, clicked and
 * closed events pass through from either child.
 */
package ad.interstitial;

import android.app.Activity;

import app.ads.Logger;
import com.utility.ad.common.AdSelector;

public class OrientationAd extends InterstitialAd {


    private final InterstitialAd portraitAd;
    private final InterstitialAd landscapeAd;
    private InterstitialListener listener = null;

    private final AdSelector selector;

    public OrientationAd(int orientation, InterstitialAd portrait, InterstitialAd landscape) {
        this.portraitAd = portrait;
        this.landscapeAd = landscape;
        // currentAd consults this selector on every call instead of storing a choice in this
        // class.
        selector = new AdSelector(orientation);

        Logger.logDebug(String.format("inter port:%d,land%d", portrait.hashCode(), landscape.hashCode()));
    }



    @Override
    public String describe() {
        return currentAd().describe();
    }

    @Override
    public void attach(Activity activity) {
        super.attach(activity);
        portraitAd.attach(activity);
        landscapeAd.attach(activity);
    }

    private final InterstitialListener relay = new InterstitialListener() {


        @Override
        public void onAdLoaded(InterstitialAd ad) {
            // Drops load events from the child that is not currently selected, so the outer
            // listener only hears about the ad that show would use.
            if (!containsAd(ad)) {
                return;
            }
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        }

        /**
         * 广告展示
         */
        @Override
        public void onAdShown(InterstitialAd ad, String info, String bid) {
            if (listener != null) {
                listener.onAdShown(ad, info, bid);
            }
        }

        @Override
        public void onAdOpened(InterstitialAd ad) {
            if (!containsAd(ad)) {
                return;
            }
            if (listener != null) {
                listener.onAdOpened(ad);
            }
        }

        /**
         * 点击广告位
         */
        @Override
        public void onAdClicked(InterstitialAd ad) {
            if (listener != null) {
                listener.onAdClicked(ad);
            }
        }

        /**
         * 广告关闭
         */
        @Override
        public void onAdClosed(InterstitialAd ad) {
            if (listener != null) {
                listener.onAdClosed(ad);
            }
        }

        // True when ad is the current child itself or, if the current child is a PriorityAd, any
        // ad held by that PriorityAd at any depth.
        boolean containsAd(InterstitialAd ad) {
            InterstitialAd c = currentAd();
            if (ad == c) {
                return true;
            }
            return c instanceof PriorityAd && ((PriorityAd) c).containsAd(ad);
        }
    };

    /**
     * Both ads get the relay, so the one selected later also reports to the outer listener.
     */
    private void registerRelay() {
        portraitAd.setListener(relay);
        landscapeAd.setListener(relay);
    }

    @Override
    public void setListener(InterstitialListener l) {
        listener = l;
        // For children that extend RetryInterstitialAd, setting the listener also starts a load,
        // so both orientations begin loading here.
        registerRelay();
    }

    @Override
    public boolean isLoaded(AdType exclude) {
        return currentAd().isLoaded(exclude);
    }

    @Override
    public String getTag() {
        return currentAd().getTag();
    }

    @Override
    public void resume(Activity activity) {
        super.resume(activity);
        // Only the child selected at this moment is resumed, unlike attach, which reaches both.
        currentAd().resume(activity);
    }

    @Override
    public boolean show(AdType exclude) {
        return currentAd().show(exclude);
    }

    @Override
    public AdType getType() {
        return currentAd().getType();
    }

    @Override
    public void pause(Activity activity) {
        super.pause(activity);
        currentAd().pause(activity);
    }

    @Override
    public boolean isReady() {
        return currentAd().isReady();
    }

    @Override
    public void load() {
        currentAd().load();
    }

    @Override
    public boolean showAny() {
        return currentAd().showAny();
    }

    public InterstitialAd currentAd() {
        return selector.select(new AdSelector.Supplier<InterstitialAd>() {
            @Override
            public InterstitialAd get() {
                return portraitAd;
            }
        }, new AdSelector.Supplier<InterstitialAd>() {
            @Override
            public InterstitialAd get() {
                return landscapeAd;
            }
        });
    }
}
