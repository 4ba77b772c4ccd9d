/*
 * Groups several interstitials into one ad that reports itself as AdType.ADP_INNER and shows at
 * most one child per show call. Children are tried in the order of the constructor's list unless
 * setLevel installs an IdLevelStrategy or ProviderLevelStrategy, which then supplies the order and
 * is told which child showed. Every child gets the same relay as its listener, so their events
 * reach the single outer listener unchanged. attach, resume, pause and load are fanned out to all
 * children.
 */
package ad.interstitial;

import android.app.Activity;

import app.ads.Logger;
import com.utility.ad.common.Ad;
import com.utility.ad.common.IdLevelStrategy;
import com.utility.ad.common.LevelStrategy;
import com.utility.ad.common.ProviderLevelStrategy;

import java.util.ArrayList;
import java.util.List;

public class PriorityAd extends InterstitialAd {
    public enum PriorityLevel {
        NONE,
        ID_LEVEL,
        PROVIDER_LEVEL,
    }

    private PriorityLevel level;
    private LevelStrategy strategy;
    private final List<InterstitialAd> ads;

    public PriorityAd(List<InterstitialAd> ads) {
        // Copies the list so later changes to the caller's list do not affect it, then sets each
        // child's index to its position; for example, the third ad gets index 2.
        this.ads = new ArrayList<>(ads);
        this.level = PriorityLevel.NONE;
        this.strategy = null;
        for (int i = 0; i < this.ads.size(); i++) {
            this.ads.get(i).setIndex(i);
        }
    }

    @Override
    public String describe() {
        return String.format("Priority Ad, count: %d", ads.size());
    }

    @Override
    public void attach(Activity activity) {
        for (InterstitialAd ad : ads) {
            ad.attach(activity);
        }
        super.attach(activity);
    }

    private InterstitialListener listener;

    private final InterstitialListener relay = new InterstitialListener() {
        @Override
        public void onAdLoaded(InterstitialAd ad) {
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        }

        @Override
        public void onAdShown(InterstitialAd ad, String info, String bid) {
            if (listener != null) {
                listener.onAdShown(ad, info, bid);
            }
        }

        @Override
        public void onAdOpened(InterstitialAd ad) {
            if (listener != null) {
                listener.onAdOpened(ad);
            }
        }

        @Override
        public void onAdClicked(InterstitialAd ad) {
            if (listener != null) {
                listener.onAdClicked(ad);
            }
        }

        @Override
        public void onAdClosed(InterstitialAd ad) {
            if (listener != null) {
                listener.onAdClosed(ad);
            }
        }
    };

    @Override
    public void setListener(InterstitialListener l) {
        listener = l;
        for (InterstitialAd ad : ads) {
            ad.setListener(relay);
        }
    }

    /**
     * level and strategy change only together here, so any level other than NONE always has a
     * strategy for show to use; the strategy gets its own copy of the children.
     */
    public void setLevel(PriorityLevel level) {
        this.level = level;
        switch (level) {
            case ID_LEVEL:
                this.strategy = new IdLevelStrategy();
                this.strategy.setItems(new ArrayList<Ad>(ads));
                break;
            case PROVIDER_LEVEL:
                this.strategy = new ProviderLevelStrategy();
                this.strategy.setItems(new ArrayList<Ad>(ads));
                break;
            case NONE:
                this.strategy = null;
                break;
            default:
        }
    }

    @Override
    public boolean isLoaded(AdType exclude) {
        Logger.logShowRequest(true);

        boolean loaded = false;
        // Excluding ADP_INNER rejects the whole group before any child is asked.
        if (exclude == getType()) {
            return false;
        }

        // There is no early exit: every child is asked, and for RetryInterstitialAd children that
        // check may itself start a new load.
        for (InterstitialAd ad : ads) {
            if (ad.isLoaded(exclude)) {
                loaded = true;
            }
        }

        Logger.logInterAdCheckResult(loaded);
        return loaded;
    }

    @Override
    public String getTag() {
        return "";
    }

    @Override
    public void resume(Activity activity) {
        for (InterstitialAd ad : ads) {
            ad.resume(activity);
        }
        super.resume(activity);
    }

    @Override
    public boolean show(AdType exclude) {
        Logger.logShowRequest(true);

        boolean shown = false;
        if (exclude == getType()) {
            return false;
        }

        // Without a strategy, children are tried in list order and the first one whose show
        // returns true wins.
        if (level == PriorityLevel.NONE) {
            for (InterstitialAd ad : ads) {

                if (!shown) {
                    if (ad.show(exclude)) {
                        shown = true;
                    }
                } else {
                    // Children after the winner are not shown but are still checked; the result is
                    // discarded, and for RetryInterstitialAd children the check may restart a
                    // load.
                    ad.isLoaded(exclude);
                }
            }
        } else {
            // The strategy orders a fresh copy of the children, and only the child that actually
            // showed is passed to record.
            List<Ad> select = strategy.order(new ArrayList<Ad>(ads));
            for (Ad ad1 : select) {
                InterstitialAd ad = (InterstitialAd) ad1;

                if (!shown) {
                    if (ad.show(exclude)) {
                        strategy.record(ad);
                        shown = true;
                    }
                } else {
                    ad.isLoaded(exclude);
                }
            }
        }

        Logger.logInterAdShowResult(shown);
        return shown;
    }

    @Override
    public AdType getType() {
        return AdType.ADP_INNER;
    }

    @Override
    public void pause(Activity activity) {
        for (InterstitialAd ad : ads) {
            ad.pause(activity);
        }
        super.pause(activity);
    }

    @Override
    public boolean isReady() {
        // null never equals ADP_INNER, so the exclusion check never blocks this path.
        return isLoaded(null);
    }

    @Override
    public void load() {
        for (InterstitialAd ad : ads) {
            ad.load();
        }
    }

    @Override
    public boolean showAny() {
        return show(null);
    }

    /**
     * Depth-first identity search through the children and any nested PriorityAd, stopping at the
     * first match; OrientationAd uses it to filter relayed events.
     */
    boolean containsAd(InterstitialAd ad) {
        boolean r = false;
        for (InterstitialAd i : ads) {
            if (i == ad) {
                r = true;
                break;
            }
            if (i instanceof PriorityAd) {
                if (((PriorityAd) i).containsAd(ad)) {
                    r = true;
                    break;
                }
            }
        }
        return r;
    }
}
