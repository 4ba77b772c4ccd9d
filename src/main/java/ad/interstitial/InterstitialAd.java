/*
 * Base type for interstitial ad wrappers: subclasses supply loading, readiness and showing, while
 * attach, resume, pause and onDestroy do nothing by default and index holds the slot position.
 */
package ad.interstitial;

import android.app.Activity;

import com.utility.ad.common.Ad;

public abstract class InterstitialAd extends Ad {
    //广告位的索引
    protected int index;

    //设置广告位的索引
    public void setIndex(int idx) {
        index = idx;
    }

    /**
     * Does nothing by default; wrappers that hold child ads override it to pass the activity on to
     * them.
     */
    public void attach(Activity activity) {
    }

    //设置广告事件回调，并开始加载广告
    public abstract void setListener(InterstitialListener l);

    //当前广告是否已经加载完成
    public abstract boolean isLoaded(AdType exclude);

    public void resume(Activity activity) {
    }

    //展示当前可用的广告
    public abstract boolean show(AdType exclude);

    public void pause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public abstract boolean isReady();

    public abstract void load();

    public abstract boolean showAny();
}
