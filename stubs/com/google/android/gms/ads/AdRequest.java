// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which needs Google Play services on a
// device and is not rebuilt here: only the members the app calls. No ad is ever served: every load is
// logged (tag "Ads") and ends in its failure callback (no fill), posted to the main thread as the SDK
// does, and nothing is shown.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    protected AdRequest(Builder builder) {
    }

    public static class Builder {
        /**
         * Drops the extras here; the real builder passes them on to the adapter.
         */
        public Builder addCustomEventExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
