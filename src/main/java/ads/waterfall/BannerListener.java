/*
 * Callbacks a banner source reports for click, load failure and load success.
 */
package ads.waterfall;

public interface BannerListener {

    void onClick(AdSource adSource);

    void onFailure(AdSource adSource);

    void onSuccess(AdSource adSource);
}
