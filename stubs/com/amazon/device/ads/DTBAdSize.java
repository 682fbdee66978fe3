// Stand-in for Amazon Publisher Services (com.amazon.device.ads, com.amazon.admob_adapter), an ad
// service that is not rebuilt here: only the members the app calls. No bid is ever won: every bid
// request ends in its onFailure, posted to the main thread, and registration only keeps its settings.
package com.amazon.device.ads;

public class DTBAdSize {
    private final int width;
    private final int height;
    private final String slotUuid;

    public DTBAdSize(int width, int height, String slotUuid) {
        this.width = width;
        this.height = height;
        this.slotUuid = slotUuid;
    }

    public static final class DTBInterstitialAdSize extends DTBAdSize {
        public DTBInterstitialAdSize(String slotUuid) {
            super(0, 0, slotUuid);
        }
    }
}
