// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), an ad network that is not rebuilt here:
// only the members the app calls. No ad is ever served: a banner load ends in onAdFailedToLoad
// (no fill), posted to the main thread.
package com.yandex.mobile.ads.common;

public interface InitializationListener {
    void onInitializationCompleted();
}
