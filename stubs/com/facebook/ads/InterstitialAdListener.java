// Stand-in for Meta Audience Network (com.facebook.ads), an ad network that is not rebuilt here: only
// the members the app calls. No ad is ever served: every load is logged (tag "AudienceNetworkAds") and
// ends in the listener's onError (no fill), posted to the main thread.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
