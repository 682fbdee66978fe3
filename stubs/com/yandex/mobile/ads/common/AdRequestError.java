// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), an ad network that is not rebuilt here:
// only the members the app calls. No ad is ever served: a banner load ends in onAdFailedToLoad
// (no fill), posted to the main thread.
package com.yandex.mobile.ads.common;

public final class AdRequestError {
    public static final int NO_FILL = 4;

    private final int code;
    private final String description;

    public AdRequestError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }
}
