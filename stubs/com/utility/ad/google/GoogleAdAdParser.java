// Stand-in for the ad library's Google (AdMob) network module, which no registry serves. It builds
// {"type":"google","id":...,"valid":seconds} definitions into a banner that fills on the next main-loop turn with a
// plain placeholder view and reports success, an interstitial that loads at once and, when
// shown, reports shown and closed, and a native ad (loaded when its activity creates it) and a
// rewarded ad (loaded on load()) that report loaded on the next main-loop turn. No network is called.
package com.utility.ad.google;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import ad.interstitial.InterstitialAd;
import ad.interstitial.RetryInterstitialAd;
import ads.nativead.BaseNativeAd;
import ads.nativead.NativeAdItem;
import ads.reward.BaseRewardAd;
import ads.reward.RewardAdItem;
import ads.waterfall.AdSource;
import ads.waterfall.TimedBannerAd;

import com.utility.ad.common.Ad;
import com.utility.ad.common.BaseAd;
import com.utility.ad.parser.AdParser;

import org.json.JSONObject;

public class GoogleAdAdParser extends AdParser {
    private final String network;
    private final Ad.AdType type;
    private final BaseAd.Platform platform;

    public GoogleAdAdParser() {
        this("google", Ad.AdType.ADP_GOOGLE, BaseAd.Platform.ADP_GOOGLE);
    }

    protected GoogleAdAdParser(String network, Ad.AdType type, BaseAd.Platform platform) {
        this.network = network;
        this.type = type;
        this.platform = platform;
    }

    private boolean handles(JSONObject config) {
        return config != null && network.equals(config.optString("type"));
    }

    @Override
    public AdSource parseAdView(JSONObject config) {
        return handles(config) ? new Banner(config) : null;
    }

    @Override
    public InterstitialAd parseInterstitialAd(JSONObject config) {
        return handles(config) ? new Interstitial(config.optString("id")) : null;
    }

    @Override
    public NativeAdItem parseNativeAd(JSONObject config) {
        return handles(config) ? new Native(config.optString("id")) : null;
    }

    @Override
    public RewardAdItem parseRewardedAd(JSONObject config) {
        return handles(config) ? new Rewarded(config.optString("id")) : null;
    }

    private class Banner extends TimedBannerAd {
        private final String id;
        private View view;

        Banner(JSONObject config) {
            super(config.optInt("valid"), config);
            id = config.optString("id");
        }

        // A placeholder never goes stale by itself; the refresh rule alone decides when to refill.
        @Override
        protected boolean isAdValid() {
            return false;
        }

        @Override
        protected void refresh() {
            doLoad();
        }

        // A network answers later, on the main thread, as the real one does.
        @Override
        public void doLoad() {
            new Handler(Looper.getMainLooper()).post(() -> onSuccess(this));
        }

        @Override
        public void show(ViewGroup container) {
            if (view == null) {
                view = new View(container.getContext());
                view.setBackgroundColor(Color.LTGRAY);
                float density = container.getResources().getDisplayMetrics().density;
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));
            }
            addView(container, view);
        }

        @Override
        public void destroy() {
            if (view != null) {
                removeView(view);
            }
        }

        @Override
        public void setPriority(int i) {
            setIndex(i);
        }

        @Override
        public String getLabel() {
            return id;
        }

        @Override
        public String getDescription() {
            return network + " banner " + id;
        }

        @Override
        public BaseAd.Platform getPlatform() {
            return platform;
        }
    }

    private class Interstitial extends RetryInterstitialAd {
        private final String id;
        private boolean loaded;

        Interstitial(String id) {
            this.id = id;
        }

        @Override
        protected void doLoad() {
            loaded = true;
            onAdLoaded(this);
        }

        @Override
        protected boolean checkLoaded() {
            return loaded;
        }

        @Override
        public boolean showAny() {
            if (!loaded) {
                return false;
            }
            loaded = false;
            onAdShown(this, network, id);
            onAdClosed(this);
            return true;
        }

        @Override
        public String describe() {
            return network + " interstitial " + id;
        }

        @Override
        public String getTag() {
            return id;
        }

        @Override
        public AdType getType() {
            return type;
        }
    }

    private class Native extends BaseNativeAd {
        private final String id;

        Native(String id) {
            this.id = id;
        }

        @Override
        public void onCreate(Activity activity) {
            loadAd();
        }

        @Override
        protected void loadAd() {
            new Handler(Looper.getMainLooper()).post(() -> onAdLoaded(this));
        }

        @Override
        public String getLabel() {
            return id;
        }

        @Override
        public String getDescription() {
            return network + " native " + id;
        }

        @Override
        public BaseAd.Platform getPlatform() {
            return platform;
        }
    }

    private class Rewarded extends BaseRewardAd {
        private final String id;
        private boolean ready;

        Rewarded(String id) {
            this.id = id;
        }

        @Override
        protected void doLoad() {
            new Handler(Looper.getMainLooper()).post(() -> {
                ready = true;
                onAdLoaded(this);
            });
        }

        @Override
        protected boolean isLoaded() {
            return ready;
        }

        @Override
        public String getLabel() {
            return id;
        }

        @Override
        public String getDescription() {
            return network + " rewarded " + id;
        }
    }
}
