/*
 * Groups several rewarded ad entries behind one entry. It copies the list, numbers each entry by
 * its index, passes lifecycle calls to every entry after its own base hook, and on load() asks
 * every entry to load in list order. Its label is empty, its description carries the entry count,
 * and innerListener relays each rewarded callback to listener when one is set.
 */
package ads.reward;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PriorityRewardAd extends RewardAdItem {

    private final List<RewardAdItem> items;
    private RewardAdListener listener;

    private final RewardAdListener innerListener = new RewardAdListener() {
        @Override
        public void onAdLoaded(RewardAdItem adPointer) {
            if (listener != null) {
                listener.onAdLoaded(adPointer);
            }
        }

        @Override
        public void onAdFailed(RewardAdItem adPointer, String errorCode, String errorMessage) {
            if (listener != null) {
                listener.onAdFailed(adPointer, errorCode, errorMessage);
            }
        }

        @Override
        public void onAdClicked(RewardAdItem adPointer) {
            if (listener != null) {
                listener.onAdClicked(adPointer);
            }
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
        public void onAdRewarded(RewardAdItem adPointer) {
            if (listener != null) {
                listener.onAdRewarded(adPointer);
            }
        }
    };

    /**
     * 用于创建优先级激励广告。
     *
     * @param items 激励广告项列表
     */
    public PriorityRewardAd(List<RewardAdItem> items) {
        // The copy keeps later changes to the caller's list out of this group.
        this.items = new ArrayList<>(items);
        for (int i = 0; i < this.items.size(); i++) {
            // Each entry's position becomes its index, so with three entries they are 0, 1 and 2;
            // entries extending BaseRewardAd put these positions into their log calls.
            this.items.get(i).setPosition(i);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        for (RewardAdItem item : this.items) {
            item.onCreate(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        for (RewardAdItem item : this.items) {
            item.onPause(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        for (RewardAdItem item : this.items) {
            item.onResume(activity);
        }
    }

    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public String getDescription() {
        return String.format("Priority Ad, count: %d", items.size());
    }

    @Override
    public void load() {
        // Every entry is asked to load, not only the first; an entry based on BaseRewardAd returns
        // at once when it is already loaded.
        for (RewardAdItem item : this.items) {
            item.load();
        }
    }
}
