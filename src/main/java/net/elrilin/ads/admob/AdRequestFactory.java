package net.elrilin.ads.admob;

import com.google.android.gms.ads.AdRequest;

/**
 * Creates the default AdMob AdRequest.
 */
final class AdRequestFactory {

    /**
     * Each call builds a new request with no extras. It is used by every plain, non-bidding load.
     */
    static AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }
}
