/*
 * Combines several banner sources into one AdSource. Loading starts on every child at once, and
 * each child's result comes back through one internal listener that records it in adStates. After
 * each result, the loaded child with the highest bid is shown in the container given to show, and
 * it replaces the child shown before. Success reaches the outer listener only for the child now
 * shown. Failure reaches it only after every child has reported and none of the shown children has
 * loaded.
 */
package ads.waterfall;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;

import app.ads.Logger;

import com.utility.ad.common.BaseAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PriorityBanner extends AdSource {

    /**
     * Position given to this banner through setIndex or setPriority; showAd passes it on to
     * whichever child is shown.
     */
    private int index = 0;
    private final List<AdSource> ads;
    /**
     * Set when the shown child reports success; isReady returns it, and it stops the all-failed
     * report.
     */
    private boolean loaded = false;
    private AdSource currentAd;
    /**
     * Keyed by child identity; its size reaching ads.size() means every child has reported once.
     */
    private final Map<AdSource, Integer> adStates;  // ad state: absent not loaded yet, 1: success, 0: failed
    private BannerListener listener = null;
    /**
     * Null until show is called; while it is null, a chosen child becomes current but is not
     * displayed.
     */
    private ViewGroup container;

    /**
     * Choosing the child that is already current does nothing, so it is neither destroyed nor
     * shown twice; otherwise the previous child is destroyed first.
     */
    private void showAd(AdSource a) {
        if (a == currentAd)
            return;
        if (currentAd != null)
            currentAd.destroy();
        currentAd = a;
        // The child now reports this banner's index in place of the list position the constructor
        // gave it.
        setIndex(index);  // notify index to current ad
        if (container != null)
            a.show(container);
    }

    private void onAdLoaded(AdSource a) {
        // A load from a child that did not win the selection is recorded but not reported upward.
        if (a != currentAd)
            return;
        loaded = true;
        if (listener != null)
            listener.onSuccess(a);
    }

    /**
     * Children are scanned in list order and only a strictly higher bid replaces the best, so on a
     * tie the earlier child wins. Example: index 0 loaded at 0.5, index 1 failed at 0.8, index 2
     * loaded at 0.5 picks index 0. Starting below zero lets a child bidding 0 still win. Children
     * with no result yet or a failed result are skipped.
     */
    private void showBestAd() {
        if (ads.size() == 0)
            return;
        double maxEcpm = -0.01;
        AdSource bestAd = null;
        int bestIdx = -1;
        for (int i = 0; i < ads.size(); ++i) {
            AdSource child = ads.get(i);
            if (adStates.containsKey(child) && adStates.get(child) != 0) {
                if (maxEcpm < child.getBid()) {
                    maxEcpm = child.getBid();
                    bestAd = child;
                    bestIdx = i;
                }
            }
        }
        if (bestAd != null) {
            Logger.logDebug(String.format("show banner ad, idx:%d with ecpm %.2f", bestIdx, maxEcpm));
            showAd(bestAd);
        } else {
            // With no loaded child, the last child is shown as a fallback.
            showAd(ads.get(ads.size() - 1));
        }
    }

    private void checkAllFailed() {
        // Successes count toward the size too, so this fires only once every child has answered
        // and no shown child has loaded.
        if (adStates.size() == ads.size() && !loaded) {
            if (listener != null)
                listener.onFailure(this);
        }
    }

    private final BannerListener internalListener = new BannerListener() {
        @Override
        public void onSuccess(AdSource ad) {
            Logger.logDebug(String.format("banner ad loaded, network %s, placement %s, ecpm %.5f",
                    ad.getLabel(), ad.getDescription(), ad.getBid()));
            // The child is recorded before selection so it can compete; onAdLoaded then reports it
            // only if it became current.
            adStates.put(ad, 1);
            showBestAd();
            onAdLoaded(ad);
        }

        @Override
        public void onFailure(AdSource ad) {
            // A child that already has a state and is ready keeps that state; otherwise the
            // failure is stored as 0.
            if (adStates.get(ad) == null || !ad.isReady())
                adStates.put(ad, 0);
            Logger.logDebug("banner failed in priority");
            showBestAd();
            checkAllFailed();
        }

        @Override
        public void onClick(AdSource ad) {
            if (listener != null)
                listener.onClick(ad);
        }
    };

    public PriorityBanner(List<AdSource> ads) {
        // The list is copied, so later changes to the caller's list don't alter this banner; each
        // child's index starts as its position.
        this.ads = new ArrayList<>(ads);
        this.adStates = new ArrayMap<>(ads.size());
        for (int i = 0; i < this.ads.size(); ++i) {
            this.ads.get(i).setIndex(i);
        }
    }

    /**
     * Matches by identity and searches nested PriorityBanner children, so an ad anywhere in the
     * tree is found.
     */
    boolean containsAd(AdSource ad) {
        for (AdSource a: ads) {
            if (a == ad)
                return true;
            if (a instanceof PriorityBanner) {
                if (((PriorityBanner) a).containsAd(ad))
                    return true;
            }
        }
        return false;
    }

    @Override
    public void doLoad() {
        // All children load in parallel; their results arrive through internalListener.
        for (AdSource a: ads)
            a.doLoad();
    }

    @Override
    public void show(ViewGroup container) {
        // On the first show after a child was already chosen, that child is only attached and
        // displayed. The same container again does nothing. A new container tears down the current
        // child and selects again.
        if (this.container == null && currentAd != null) {
            this.container = container;
            currentAd.show(container);
            return;
        }
        if (this.container == container)
            return;
        this.destroy();
        this.container = container;
        showBestAd();
    }

    @Override
    public void destroy() {
        // State is cleared only when both a container and a current child exist.
        if (container != null) {
            if (currentAd != null) {
                currentAd.destroy();
                container = null;
                currentAd = null;
            }
        }
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    @Override
    public void onCreate(Activity a) {
        for (AdSource ad: ads)
            ad.onCreate(a);
    }

    @Override
    public void onRestart(Activity a) {
        for (AdSource ad: ads)
            ad.onRestart(a);
    }

    @Override
    public void onResume(Activity a) {
        for (AdSource ad: ads)
            ad.onResume(a);
    }

    @Override
    public void onPause(Activity a) {
        for (AdSource ad: ads)
            ad.onPause(a);
    }

    @Override
    public void onStop(Activity a) {
        for (AdSource ad: ads)
            ad.onStop(a);
    }

    @Override
    public void onDestroy(Activity a) {
        for (AdSource ad: ads)
            ad.onDestroy(a);
        // The references are dropped after onDestroy has been forwarded, without calling destroy
        // on the current child.
        container = null;
        currentAd = null;
    }

    @Override
    public BaseAd.Platform getPlatform() {
        if (currentAd == null)
            return BaseAd.Platform.ADP_INNER;  // default type
        else
            return currentAd.getPlatform();
    }

    @Override
    public void setIndex(int index) {
        // The value is also stored so that a child chosen later receives it in showAd.
        if (currentAd != null)
            currentAd.setIndex(index);
        this.index = index;
    }

    @Override
    public String getDescription() {
        if (currentAd != null)
            return currentAd.getDescription();
        else
            return "";
    }

    @Override
    public void setPriority(int priority) {
        // Priority and index share one value here.
        setIndex(priority);
    }

    @Override
    public void setListener(BannerListener l) {
        // Children report to internalListener rather than to l, so adStates is filled only after
        // this call; call it before doLoad.
        this.listener = l;
        for (AdSource a: ads)
            a.setListener(internalListener);
    }

    @Override
    public String getLabel() {
        if (currentAd != null)
            return currentAd.getLabel();
        return "unknown";
    }
}
