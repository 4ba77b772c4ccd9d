/*
 * Base for a single interstitial that reloads itself: subclasses implement doLoad, checkLoaded and
 * showAny and receive their events through the InterstitialListener methods here, which log them
 * and forward them to the outer listener. setListener clears the retry state and starts the first
 * load. A successful load schedules a delayed retry task on a Handler, and each run of that task
 * may start another load. isReady and load also restart loading when nothing is in progress or
 * retries are exhausted, and isReady also does so when a load has run past two minutes.
 */
package ad.interstitial;

import android.app.Activity;
import android.os.Handler;

import app.ads.Logger;
import app.ads.manager.AdReporter;

/**
 * 名称定义：
 * 开始加载-》load start
 * 加载成功-》loaded
 * 未准备好-》not ready
 * 有可显示的-》ready
 * 显示成功-》shown
 *
 */
public abstract class RetryInterstitialAd extends InterstitialAd implements InterstitialListener {
    public final void setListener(InterstitialListener l) {
        listener = l;
        resetState();
        startLoad();
    }

    /**
     * Marks loading before doLoad runs, so a load callback fired synchronously inside doLoad still
     * leaves loading false.
     */
    public final void startLoad() {
        loading = true;
        doLoad();
    }

    public final boolean isLoaded(AdType exclude) {
        // Same exclusion rule as show; otherwise it defers to isReady, which can start a load as a
        // side effect.
        if (exclude == getType()) {
            return false;
        }
        return isReady();
    }

    @Override
    public void resume(Activity activity) {
        super.resume(activity);
        visible = true;
    }

    //region ######### Load retry part #########
    private boolean retryExhausted;
    private Handler handler;
    private Runnable retryTask;
    private int maxRetries = 3;
    private int retryCount = 0;
    /**
     * Set by resume and cleared by pause; the retry task reloads only while it is true.
     */
    private boolean visible = true;
    private boolean loading = false;
    private long loadStartTime = 0;

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        Logger.logInterAdSuccess(getTag(), index);
        try {
            // A pending task is never replaced, and each run clears handler, so the next
            // successful load schedules the next retry; for example, with maxRetries 3 and each
            // retry loading, the fourth run marks retries exhausted.
            if (handler == null) {
                //load 成功时，不论是否可见，都开启定时器
                handler = new Handler();
                // Runs every 30 s. While paused it only reschedules itself. Otherwise it reloads,
                // up to maxRetries times (3 by default), then sets retryExhausted and resets the
                // count.
                retryTask = new Runnable() {
                    @Override
                    public void run() {

                        retryTask = null;
                        if (retryExhausted) {
                            //reset state
                            handler = null;
                            return;
                        }

                        if (!visible) {
                            retryTask = this;
                            handler.postDelayed(this, 30000);
                            Logger.logDebug(String.format("InterAD paused and don't retry load %d", RetryInterstitialAd.this.hashCode()));
                            return;
                        }

                        String msg;
                        if (retryCount < maxRetries) {
                            ++retryCount;
                            startLoad();
                            msg = String.format("InterAD retry load %d times, desc %s", retryCount, describe());
                        } else {
                            retryCount = 0;
                            retryExhausted = true;
                            msg = String.format("InterAD retry load final, desc %s", describe());
                        }
                        Logger.logDebug(msg);
                        handler = null;
                    }
                };
                handler.postDelayed(retryTask, 30000);
            }
        } catch (Exception e) {
            // Catches a failure creating the Handler, such as a thread without a Looper, so the
            // load bookkeeping below still runs.
            Logger.logConfigUtilityCrash("InterAdRetry", e);
        }
        loading = false;
        // loadStartTime marks the last load or open; isReady uses it for the two-minute timeout
        // and onAdShown uses it for the show delay.
        loadStartTime = System.currentTimeMillis();

        if (listener != null) {
            listener.onAdLoaded(ad);
        }
    }

    private void resetState() {
        retryExhausted = false;
        retryCount = 0;
    }

    //endregion

    //region ######### regular ad stat #########
    @Override
    public void onAdShown(InterstitialAd ad, String info, String bid) {
        if (listener != null) {
            listener.onAdShown(ad, info, bid);
        }
        Logger.logDebug(String.format("Interad %d show", ad.hashCode()));
        Logger.logInterAdImpression(getTag(), index, AdReporter.TYPE_INTERSTITIAL);
        long end = System.currentTimeMillis();
        Logger.logFullScreenAdShowTime(getTag(), index, null, end - loadStartTime);
    }

    @Override
    public void onAdOpened(InterstitialAd ad) {
        loading = false;
        loadStartTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onAdOpened(ad);
        }
        // Opening clears the retry count and exhaustion flag, so the next retry cycle starts from
        // zero.
        retryExhausted = false;
        retryCount = 0;
        Logger.logInterAdRequest(getTag(), index);
    }

    protected InterstitialListener listener;

    protected abstract void doLoad();

    public final boolean show(AdType exclude) {
        if (exclude == getType()) {
            return false;
        }
        return showAny();
    }

    @Override
    public void pause(Activity activity) {
        super.pause(activity);
        visible = false;
    }

    @Override
    public void onAdClicked(InterstitialAd ad) {
        if (listener != null) {
            listener.onAdClicked(ad);
        }
        Logger.logInterAdClick(getTag(), index, AdReporter.TYPE_INTERSTITIAL);
    }

    //当前广告是否已加载完成
    protected abstract boolean checkLoaded();

    @Override
    public void onAdClosed(InterstitialAd ad) {
        // The next load starts before the outer listener hears of the close.
        startLoad();
        if (listener != null) {
            listener.onAdClosed(ad);
        }
    }

    public final boolean isReady() {
        if (checkLoaded()) {
            return true;
        }
        // When not loaded, isReady always returns false, but it may start a load first: after
        // exhaustion, or when idle with no load or retry pending.
        if (retryExhausted) {
            resetState();
            startLoad();
        } else {
            if (!loading && handler == null) {
                resetState();
                startLoad();
                Logger.logManuallyRetryLoading(getTag(), index, "isLoaded");
            } else {
                if (loadStartTime > 0) {
                    long time = System.currentTimeMillis() - loadStartTime;
                    Logger.logFullScreenAdLastTryTime(getTag(), index, "isLoaded", time);
                    // Integer seconds must exceed 120: 120999 ms gives 120 and does not trigger,
                    // while 121000 ms gives 121 and does; the reload then happens only if a retry
                    // task is pending.
                    if (time / 1000 > 120) {
                        //加载超过2分钟：取消重试任务，直接重新加载
                        if (handler != null && retryTask != null) {
                            handler.removeCallbacks(retryTask);
                            handler = null;
                            retryTask = null;
                            startLoad();
                            Logger.logManuallyRetryLoading(getTag(), index, "LoadTimeout");
                        }
                    }
                }
            }
        }
        return false;
    }

    public void load() {
        if (checkLoaded()) {
            return;
        }
        // Idle or exhausted falls through to a fresh load. Otherwise a pending retry task is
        // cancelled and replaced by an immediate load, and a load in progress with nothing
        // scheduled is left alone.
        if (retryExhausted || !loading && handler == null) {

        } else {
            if (handler == null) {
                return;
            }
            if (retryTask == null) {
                return;
            }
            handler.removeCallbacks(retryTask);
            handler = null;
            retryTask = null;
        }
        resetState();
        startLoad();
        Logger.logManuallyRetryLoading(getTag(), index, "NetworkChange");
    }
}
