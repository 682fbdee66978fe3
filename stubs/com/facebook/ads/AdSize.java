// Stand-in for Meta Audience Network (com.facebook.ads), an ad network that is not rebuilt here: only
// the members the app calls. No ad is ever served: every load is logged (tag "AudienceNetworkAds") and
// ends in the listener's onError (no fill), posted to the main thread.
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
