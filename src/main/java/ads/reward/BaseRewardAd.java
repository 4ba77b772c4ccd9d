/*
 * Wraps a rewarded ad with logging, an automatic reload after failures and a manual reload entry
 * point. Subclasses supply isLoaded and doLoad; requestLoad marks the ad as loading and calls
 * doLoad, the load and failure callbacks clear that mark, and onAdFailed posts one retry task 30 s
 * later that calls requestLoad again. load() either starts a fresh request or pulls a pending
 * retry forward, and the shared counters are reset on success or on a manual reload.
 */
package ads.reward;

import android.os.Handler;

import app.ads.Logger;
import app.ads.manager.AdReporter;

/**
 * <P>激励广告逻辑包装类，内置了{@link RewardAdItem} 的部分逻辑</P>
 * <p>内置自动重试，最多重试 3 次</p>
 * <p>每次重试间隔 30秒</p>
 */
public abstract class BaseRewardAd extends RewardAdItem implements RewardAdListener {
    private boolean retryExhausted;
    protected RewardAdListener listener;
    private Handler retryHandler;
    private Runnable retryTask;
    private int maxRetries = 3;
    private int retryCount = 0;
    /**
     * Set by requestLoad and cleared on load or failure; while set with no retry pending, load()
     * sends no second request.
     */
    private boolean loading = false;
    /**
     * Time of the last load success or failure callback; onAdRewarded reports the time since it as
     * the show time.
     */
    private long loadStartTime = 0;

    private void resetRetryState() {
        this.retryExhausted = false;
        this.retryCount = 0;
    }

    @Override
    public void onAdLoaded(RewardAdItem adPointer) {
        loading = false;
        loadStartTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onAdLoaded(adPointer);
        }
        resetRetryState();
        Logger.logRewardedAdSuccess(getLabel(), position);
    }

    @Override
    public void onAdFailed(RewardAdItem adPointer, String errorCode, String errorMessage) {
        // getPrice and getExtra are called on adPointer, so it must not be null here.
        Logger.logRewardedAdFailed(getLabel(), position, adPointer.getPrice(), adPointer.getExtra());

        try {
            // A non-null retryHandler means a retry is already pending, so later failures only log
            // and notify.
            if (retryHandler == null) {
                retryHandler = new Handler();
                retryTask = new Runnable() {
                    @Override
                    public void run() {
                        // Cleared first so load() no longer sees a task to cancel once the task
                        // has started.
                        retryTask = null;
                        if (!retryExhausted) {
                            String msg;
                            // With maxRetries 3, runs one to three each reload; the fourth resets
                            // the count and stops until load() or onAdLoaded resets the state.
                            if (retryCount < maxRetries) {
                                retryCount++;
                                requestLoad();
                                msg = String.format("RewardAD retry load %d times, desc %s", retryCount, getDescription());
                            } else {
                                retryCount = 0;
                                retryExhausted = true;
                                msg = String.format("RewardAD retry load final, desc %s", getDescription());
                            }
                            Logger.logDebug(msg);
                        }
                        retryHandler = null;
                    }
                };
                retryHandler.postDelayed(retryTask, 30 * 1000L);
            }
        } catch (Exception e) {
            // A failure to create or post the retry is logged and does not stop the listener from
            // hearing about the failure.
            Logger.logConfigUtilityCrash("RewardAdRetry", e);
        }

        loading = false;
        loadStartTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onAdFailed(adPointer, errorCode, errorMessage);
        }
    }

    @Override
    public void onAdClicked(RewardAdItem adPointer) {
        if (listener != null) {
            listener.onAdClicked(adPointer);
        }
        Logger.logRewardedAdClick(getLabel(), position, AdReporter.adClickCount);
    }

    @Override
    public void onAdShown(RewardAdItem adPointer) {
        if (listener != null) {
            listener.onAdShown(adPointer);
        }
    }

    @Override
    public void onAdClosed(RewardAdItem adPointer) {
        if (listener != null) {
            listener.onAdClosed(adPointer);
        }
    }

    @Override
    public void load() {
        if (this.isLoaded()) {
            return;
        }

        // Reload at once when retries are exhausted or when nothing is in flight and no retry
        // waits; for example, after the fourth retry run marked the run exhausted, load() resets
        // the count to 0 and requests again.
        if (this.retryExhausted || (!this.loading && this.retryHandler == null)) {
            resetRetryState();
            this.requestLoad();
            Logger.logManuallyRetryLoading(getLabel(), position, "NetworkChange");
            return;
        }

        // Reaching here means a request is in flight or a retry is pending; with no pending retry
        // there is nothing to pull forward.
        Handler handler = this.retryHandler;
        if (handler == null) {
            return;
        }
        Runnable task = this.retryTask;
        if (task == null) {
            return;
        }

        // The pending retry is cancelled and replaced by an immediate request with a fresh budget.
        handler.removeCallbacks(task);
        this.retryHandler = null;
        this.retryTask = null;
        resetRetryState();

        this.requestLoad();
        Logger.logManuallyRetryLoading(getLabel(), position, "NetworkChange");
    }

    @Override
    public void onAdRewarded(RewardAdItem adPointer) {
        if (listener != null) {
            listener.onAdRewarded(adPointer);
        }
        Logger.logRewardedAdImpression(getLabel(), position, AdReporter.adClickCount);

        long currentTime = System.currentTimeMillis();
        long loadTime = currentTime - loadStartTime;
        Logger.logFullScreenAdShowTime(getLabel(), position, null, loadTime);
    }


    protected abstract boolean isLoaded();

    protected abstract void doLoad();


    /**
     * loading is set before doLoad so that a load or failure callback fired synchronously inside
     * doLoad can still clear it.
     */
    public final void requestLoad() {
        loading = true;
        doLoad();
    }
}
