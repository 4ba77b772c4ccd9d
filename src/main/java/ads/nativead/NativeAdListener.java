/*
 * Callbacks a native ad entry reports for load success, failure with an error code, click,
 * impression and close.
 */
package ads.nativead;

public interface NativeAdListener {
    void onAdLoaded(NativeAdItem adView);

    void onAdFailed(NativeAdItem adView, String errorCode);

    void onAdClicked(NativeAdItem adView);

    void onAdShown(NativeAdItem adView);

    void onAdClosed(NativeAdItem adView);
}
