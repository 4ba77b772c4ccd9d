/*
 * Callbacks a rewarded ad entry reports for load success or failure with code and message, click,
 * showing, closing and granting the reward.
 */
package ads.reward;

public interface RewardAdListener {

    /**
     * 广告加载完成
     */
    void onAdLoaded(RewardAdItem adPointer);

    /**
     * 广告加载失败
     */
    void onAdFailed(RewardAdItem adPointer, String errorCode, String errorMessage);

    /**
     * 广告点击
     */
    void onAdClicked(RewardAdItem adPointer);

    /**
     * 广告可见
     */
    void onAdShown(RewardAdItem adPointer);

    /**
     * 广告关闭
     */
    void onAdClosed(RewardAdItem adPointer);

    /**
     * 给与奖励
     */
    void onAdRewarded(RewardAdItem adPointer);

}
