/*
 * Puts a portrait and a landscape banner source behind one AdSource and picks between them through
 * an OrientationSelector built from the constructor's orientation. Queries, loading, pause and
 * resume go to the source currentAd selects at call time, while create, stop, restart, activity
 * destroy and priority go to both. Success and failure reach listener only when they come from the
 * selected source or from an ad inside it when it is a PriorityBanner, and clicks always pass.
 */
package ads.waterfall;

import android.app.Activity;
import android.view.ViewGroup;

import com.utility.ad.common.BaseAd;
import com.utility.ad.common.OrientationSelector;

import app.ads.Logger;

/**
 * <p>DualBannerAd</p>
 * <p>
 * 广告横纵屏加载区分包装类
 */
public class DualBannerAd extends AdSource {
    private final AdSource landscapeAd;
    private final AdSource portraitAd;
    private final OrientationSelector switcher;
    private BannerListener listener = null;
    private ViewGroup container;
    private final BannerListener innerListener = new BannerListener() {
        boolean isCurrentAd(AdSource adSource) {
            AdSource ad = currentAd();
            if (adSource == ad ) {
                return true;
            }
            if (ad instanceof PriorityBanner) {
                return ((PriorityBanner) ad).containsAd(adSource);
            }

            return false;
        }

        @Override
        public void onClick(AdSource adSource) {
            if (listener != null) {
                listener.onClick(adSource);
            }
        }

        @Override
        public void onFailure(AdSource adSource) {
            // A failure from the source of the other orientation is dropped, so listener hears
            // only about the banner that would be shown.
            if (isCurrentAd(adSource)) {
                if (listener != null) {
                    listener.onFailure(adSource);
                }
            }
        }

        @Override
        public void onSuccess(AdSource adSource) {
            if (isCurrentAd(adSource)) {
                if (listener != null) {
                    listener.onSuccess(adSource);
                }
            }
        }
    };

    /**
     * The source show last displayed, kept so the next show can destroy it.
     */
    private AdSource current = null;

    public AdSource currentAd() {
        // The portrait choice is passed first and the landscape choice second; selection runs on
        // every call, so each delegating method asks again.
        return switcher.select(new OrientationSelector.Choice<AdSource>() {
            @Override
            public AdSource get() {
                return portraitAd;
            }
        }, new OrientationSelector.Choice<AdSource>() {
            @Override
            public AdSource get() {
                return landscapeAd;
            }
        });
    }

    public DualBannerAd(int orientation, AdSource portrait, AdSource landscape) {
        this.portraitAd = portrait;
        this.landscapeAd = landscape;
        this.switcher = new OrientationSelector(orientation);
        // Both sources must be non-null, since hashCode is called on each.
        Logger.logDebug(String.format("banner port:%d,land%d", portrait.hashCode(), landscape.hashCode()));
    }

    private void bindListener() {
        AdSource ad = currentAd();
        // Only the source selected now gets innerListener; the other orientation's source gets
        // none from here.
        ad.setListener(innerListener);
    }

    @Override
    public String getDescription() {
        return currentAd().getDescription();
    }

    @Override
    public void onCreate(final Activity activity) {
        super.onCreate(activity);
        this.portraitAd.onCreate(activity);
        this.landscapeAd.onCreate(activity);
    }

    @Override
    public void show(final ViewGroup container) {
        // A second show tears down the previously shown ad first.
        if (current != null) {
            current.destroy();
        }
        // current is whatever source the selector returns from its choices, each of which shows
        // its source in container before returning it.
        current = switcher.select(new OrientationSelector.Choice<AdSource>() {
            @Override
            public AdSource get() {
                portraitAd.show(container);
                return portraitAd;
            }
        }, new OrientationSelector.Choice<AdSource>() {
            @Override
            public AdSource get() {
                landscapeAd.show(container);
                return landscapeAd;
            }
        });
        this.container = container;
    }

    @Override
    public void setListener(final BannerListener bannerListener) {
        this.listener = bannerListener;
        // Rebinding on each setListener call covers the source selected at that moment.
        bindListener();
    }

    @Override
    public String getLabel() {
        return currentAd().getLabel();
    }

    @Override
    public void setPriority(int priority) {
        this.portraitAd.setPriority(priority);
        this.landscapeAd.setPriority(priority);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        this.portraitAd.onStop(activity);
        this.landscapeAd.onStop(activity);
    }

    @Override
    public BaseAd.Platform getPlatform() {
        return currentAd().getPlatform();
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        // Pause and resume reach only the selected source, unlike create, stop, restart and
        // destroy.
        currentAd().onPause(activity);
    }

    @Override
    public double getBid(){
        // The bid is that of the selected source; this wrapper's own bid from AdSource is not
        // used.
        return currentAd().getBid();
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        currentAd().onResume(activity);
    }
    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        this.portraitAd.onDestroy(activity);
        this.landscapeAd.onDestroy(activity);
    }

    @Override
    public boolean isReady() {
        return currentAd().isReady();
    }

    @Override
    public void destroy() {
        currentAd().destroy();
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        this.portraitAd.onRestart(activity);
        this.landscapeAd.onRestart(activity);
    }

    @Override
    public void doLoad() {
        currentAd().doLoad();
    }
}
