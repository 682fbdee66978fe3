// Stand-in for the older Google Mobile Ads Consent SDK (com.google.ads.consent), a consent service that
// is not rebuilt here: only the members the app calls. The status set is kept in the app's
// preferences; with no server to ask, no ad technology provider is known.
package com.google.ads.consent;

public final class AdProvider {
    private final String id;

    public AdProvider(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
