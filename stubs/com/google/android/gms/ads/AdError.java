// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which needs Google Play services on a
// device and is not rebuilt here: only the members the app calls. No ad is ever served: every load is
// logged (tag "Ads") and ends in its failure callback (no fill), posted to the main thread as the SDK
// does, and nothing is shown.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
