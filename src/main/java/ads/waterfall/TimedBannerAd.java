/*
 * Keeps a banner source fresh by running a periodic check on a Handler that calls the subclass's
 * refresh when the ad has gone stale. The success and failure callbacks set loaded and
 * lastSuccessTime, and the check reads and clears loaded. Pause and resume gate the check, stop
 * and restart remove and re-post it, and setListener starts the checks the first time it is
 * called.
 */
package ads.waterfall;

import android.app.Activity;
import android.os.Handler;

import java.util.Random;

import org.json.JSONObject;

import app.ads.Logger;
import app.ads.manager.AdReporter;

public abstract class TimedBannerAd extends AdSource implements BannerListener {

    private static Random random = new Random(System.currentTimeMillis());
    private BannerListener listener;
    private long lastSuccessTime;
    private long timeoutMs;
    private boolean paused;
    private Handler handler;
    private Runnable refreshTask;
    /**
     * null until the first setListener; afterwards TRUE means a success or failure arrived since
     * the last check.
     */
    private Boolean loaded = null;


    public TimedBannerAd(int timeoutSeconds, JSONObject config) {
        super(config);
        // For example 30 gives 30000 ms, while 0 or a negative value gives 120000 ms.
        this.timeoutMs = timeoutSeconds > 0 ? timeoutSeconds * 1000 : 120 * 1000;
        this.paused = false;
    }

    private boolean isFresh() {
        // With no success yet lastSuccessTime is 0, so the ad is not fresh.
        return (System.currentTimeMillis() - this.lastSuccessTime) <= this.timeoutMs;
    }

    private void scheduleRefreshCheck() {
        if (this.refreshTask == null) {
            this.refreshTask = new Runnable() {
                @Override
                public void run() {
                    // Between 35000 and 44999 ms: nextInt gives 0 to 9999, plus 40000, minus 5000.
                    int delayMs = random.nextInt(10000) + (40 * 1000) - (5 * 1000);
                    Logger.logDebug(String.format("BannerAd status next check take place after %d ms", delayMs));
                    // The next run is posted before the checks, so the cycle continues while
                    // paused.
                    handler.postDelayed(this, delayMs);
                    if (!paused) {
                        Logger.logDebug(String.format("BannerAd %d not paused", TimedBannerAd.this.hashCode()));
                        // A callback since the last check or a valid ad only consumes the flag;
                        // refresh runs when neither holds and the last success is older than
                        // timeoutMs.
                        if (loaded || isAdValid()) {
                            loaded = Boolean.FALSE;
                        } else if (!isFresh()) {
                            if (lastSuccessTime > 0) {
                                Logger.logDebug("BannerAd refresh for invalid status");
                            } else {
                                Logger.logDebug("BannerAd refresh for failed status");
                            }
                            refresh();
                        }
                    }
                }
            };
        }
        if (this.handler == null) {
            this.handler = new Handler();
        } else {
            // Dropping a pending run keeps a single check cycle on this handler.
            this.handler.removeCallbacks(this.refreshTask);
        }
        this.handler.post(this.refreshTask);
    }

    public void setListener(BannerListener bannerListener) {
        this.listener = bannerListener;
        if (this.loaded != null) {
            // Later calls start nothing new and replay a success to the new listener if one has
            // ever happened.
            if (this.lastSuccessTime > 0 && this.listener != null) {
                this.listener.onSuccess(this);
            }
            return;
        }
        this.loaded = Boolean.FALSE;
        scheduleRefreshCheck();
    }

    public void onStop(Activity activity) {
        if (handler != null) {
            handler.removeCallbacks(this.refreshTask);
            // onRestart starts the checks again.
            this.refreshTask = null;
        }
    }

    @Override
    public void onRestart(Activity activity) {
        // Only once setListener has started the checks.
        if (this.loaded != null) {
            scheduleRefreshCheck();
        }
    }

    @Override
    public void onPause(Activity activity) {
        this.paused = true;
    }

    @Override
    public void onResume(Activity activity) {
        this.paused = false;
    }

    @Override
    public boolean isReady() {
        return isFresh();
    }

    @Override
    public void destroy() {

    }

    protected abstract boolean isAdValid();

    protected abstract void refresh();

    @Override
    public void onClick(AdSource adSource) {
        if (this.listener != null) {
            this.listener.onClick(adSource);
        }
        Logger.logBannerAdClick(getLabel(), index, AdReporter.adLoadCount);
    }

    @Override
    public void onFailure(AdSource adSource) {
        if (this.listener != null) {
            this.listener.onFailure(adSource);
        }
        // A failure also counts as a callback, so the next check skips refresh once.
        this.loaded = Boolean.TRUE;
        Logger.logBannerAdFailed(getLabel(), index);
    }

    @Override
    public void onSuccess(AdSource adSource) {
        this.loaded = Boolean.TRUE;
        this.lastSuccessTime = System.currentTimeMillis();
        if (this.listener != null) {
            this.listener.onSuccess(adSource);
        }
        Logger.logBannerAdSuccess(getLabel(), index);
    }
}
