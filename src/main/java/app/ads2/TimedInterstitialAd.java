/*
 * Lazily created singleton whose cooldown lets an ad show at most once per 90000 ms (90 seconds)
 * after the last markShown; the first call always passes because no time is recorded yet.
 */
package app.ads2;

import app.timing.CooldownTimer;

public class TimedInterstitialAd extends BaseInterstitialAd {

    private static InterstitialAd instance;

    private TimedInterstitialAd () {

    }

    public static InterstitialAd getInstance() {
        if (instance != null) {
            return instance;
        }

        instance = new TimedInterstitialAd();
        return instance;
    }

    CooldownTimer timer = new CooldownTimer( 90000 );

    @Override
    protected boolean canShow() {
        return timer.isExpired();
    }

    @Override
    public void markShown() {
        timer.recordTime();
    }
}
