/*
 * Wraps a native ad's callbacks with logging and a delayed automatic reload. Callbacks go to
 * listener when one is set, all but close are logged, and onAdFailed schedules one pending retry
 * that fires after 30 s and calls the subclass's loadAd. The retry task, onPause/onResume and
 * cancelRetry share retryCount, retryExhausted, resumed and retryHandler, where a non-null
 * retryHandler marks a retry as pending.
 */
package ads.nativead;

import android.app.Activity;
import android.os.Handler;

import app.ads.Logger;
import app.ads.manager.AdReporter;

/**
 * 原生广告基类
 *
 * <p>内置 30 秒自动重试机制，子类实现 {@link #loadAd()} 发起实际的广告加载请求。</p>
 *
 * <p>默认最多自动重试 3 次，超过次数后停止重试；需要彻底取消时调用 {@link #cancelRetry()}。</p>
 * */
public abstract class BaseNativeAd extends NativeAdItem implements NativeAdListener {

    /**
     * Retry budget per failure run; with 3, the task reloads on its first three runs and marks the
     * run exhausted on the fourth.
     */
    private int maxRetries = 3;
    private int retryCount = 0;
    protected NativeAdListener listener;
    private Handler retryHandler;
    private boolean retryExhausted;
    /**
     * Starts true so a retry can fire before any lifecycle call; while false the retry task only
     * re-polls.
     */
    private boolean resumed = true;

    /**
     * 触发加载
     */
    protected abstract void loadAd();

    /**
     * 取消计划中的重试任务
     */
    protected void cancelRetry() {
        if (retryHandler != null) {
            // A null token removes every callback and message on this handler, so the pending
            // retry task is dropped.
            retryHandler.removeCallbacksAndMessages(null);
            retryHandler = null;
        }
        resetRetryState();
    }

    private void resetRetryState() {
        retryExhausted = false;
        retryCount = 0;
    }

    @Override
    public void onAdLoaded(NativeAdItem adView) {
        if (listener != null) {
            listener.onAdLoaded(adView);
        }
        // A success gives the next failure run a full budget and clears the exhausted mark.
        resetRetryState();
        Logger.logNativeAdSuccess(getLabel(), position);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        this.resumed = true;

    }

    @Override
    public void onAdShown(NativeAdItem adView) {
        if (listener != null) {
            listener.onAdShown(adView);
        }
        Logger.logNativeAdImpression(getLabel(),position, AdReporter.adShowCount);
    }

    @Override
    public void onAdFailed(NativeAdItem adView, String errorCode) {
        if (listener != null) {
            listener.onAdFailed(adView, errorCode);
        }

        // 广告加载失败后的重试逻辑
        Logger.logNativeAdFailed(getLabel(), position);

        // Only one retry is pending at a time; failures while one waits, including while paused,
        // are forwarded and logged but schedule nothing.
        if (retryHandler != null) {
            return;
        }

        // The no-argument Handler runs the task on the looper of the thread that called
        // onAdFailed.
        retryHandler = new Handler();
        retryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String logMessage;

                // Once exhausted, a later failure only clears the handler; cancelRetry or
                // onAdLoaded must reset the state before reloads resume.
                if (retryExhausted) {
                    retryHandler = null;
                    return;
                }

                // While paused, the check re-posts itself every 30 s without using up a retry.
                if (!resumed) {
                    // 页面处于暂停状态，继续轮询等待
                    retryHandler.postDelayed(this, 30 * 1000L);
                    return;
                }

                if (retryCount < maxRetries) {
                    retryCount++;
                    loadAd();
                    logMessage = String.format("NativeAd retry load %d times, desc %s", retryCount, getDescription());
                } else {
                    retryCount = 0;
                    retryExhausted = true;
                    logMessage = String.format("NativeAd retry load final, desc %s", getDescription());
                }

                Logger.logDebug(logMessage);
                // Clearing the handler lets the next onAdFailed schedule a new retry.
                retryHandler = null;
            }
        }, 30 * 1000L);
    }

    @Override
    public void onAdClicked(NativeAdItem adView) {
        if (listener != null) {
            listener.onAdClicked(adView);
        }
        Logger.logNativeAdClick(getLabel(), position, AdReporter.adShowCount);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        this.resumed = false;
    }

    @Override
    public void onAdClosed(NativeAdItem adView) {
        if (listener != null) {
            listener.onAdClosed(adView);
        }
    }
}
