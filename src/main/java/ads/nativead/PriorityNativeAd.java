/*
 * Groups several native ad entries into one entry. It keeps its own copy of the list and passes
 * onCreate, onPause and onResume to every entry in list order before its own base hook. It reports
 * an inner platform, an empty label and a description with the entry count, and innerListener
 * relays each native callback to listener when one is set.
 */
package ads.nativead;

import android.app.Activity;

import com.utility.ad.common.BaseAd;

import java.util.ArrayList;
import java.util.List;

public class PriorityNativeAd extends NativeAdItem {

    /**
     * A private copy made in the constructor, so later changes to the caller's list do not affect
     * it; order is the order the caller gave.
     */
    private final List<NativeAdItem> items;
    private NativeAdListener listener = null;

    private final NativeAdListener innerListener = new NativeAdListener() {
        @Override
        public void onAdLoaded(NativeAdItem adView) {
            if (listener != null) {
                listener.onAdLoaded(adView);
            }
        }

        @Override
        public void onAdFailed(NativeAdItem adView, String errorCode) {
            if (listener != null) {
                listener.onAdFailed(adView, errorCode);
            }
        }

        @Override
        public void onAdClicked(NativeAdItem adView) {
            if (listener != null) {
                listener.onAdClicked(adView);
            }
        }

        @Override
        public void onAdShown(NativeAdItem adView) {
            if (listener != null) {
                listener.onAdShown(adView);
            }
        }

        @Override
        public void onAdClosed(NativeAdItem adView) {
            if (listener != null) {
                listener.onAdClosed(adView);
            }
        }
    };

    /**
     * 用于创建优先级原生广告的管理器。
     *
     * @param items 广告项列表
     */
    public PriorityNativeAd(List<NativeAdItem> items) {
        // Unlike PriorityRewardAd, the entries' positions are left as they are.
        this.items = new ArrayList<>(items);
    }

    @Override
    public void onCreate(Activity activity) {
        for (NativeAdItem item : this.items) {
            item.onCreate(activity);
        }
        super.onCreate(activity);
    }

    @Override
    public void onPause(Activity activity) {
        for (NativeAdItem item : this.items) {
            item.onPause(activity);
        }
        super.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        for (NativeAdItem item : this.items) {
            item.onResume(activity);
        }
        super.onResume(activity);
    }

    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public BaseAd.Platform getPlatform() {
        return BaseAd.Platform.ADP_INNER;
    }

    @Override
    public String getDescription() {
        // For example, three entries give "Priority Native Ad, count: 3".
        return String.format("Priority Native Ad, count: %d", items.size());
    }
}
