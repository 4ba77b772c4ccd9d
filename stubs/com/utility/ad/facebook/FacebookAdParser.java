// Stand-in for the ad library's Facebook network module, which no registry serves: the same
// placeholder banner and interstitial as the Google stand-in, for {"type":"facebook",...}.
package com.utility.ad.facebook;

import com.utility.ad.common.Ad;
import com.utility.ad.common.BaseAd;
import com.utility.ad.google.GoogleAdAdParser;

public class FacebookAdParser extends GoogleAdAdParser {
    public FacebookAdParser() {
        super("facebook", Ad.AdType.ADP_FACEBOOK, BaseAd.Platform.ADP_FACEBOOK);
    }
}
