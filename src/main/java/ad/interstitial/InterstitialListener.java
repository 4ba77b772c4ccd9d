package ad.interstitial;

/**
 * 广告事件回调接口.
 */

public interface InterstitialListener {
    //广告加载完成
    void onAdLoaded(InterstitialAd ad);

    //广告展示成功
    void onAdShown(InterstitialAd ad, String info, String bid);

    //广告打开
    void onAdOpened(InterstitialAd ad);

    //点击广告位
    void onAdClicked(InterstitialAd ad);

    //广告关闭
    void onAdClosed(InterstitialAd ad);


}
