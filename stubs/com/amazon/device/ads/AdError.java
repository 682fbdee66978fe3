// Stand-in for Amazon Publisher Services (com.amazon.device.ads, com.amazon.admob_adapter), an ad
// service that is not rebuilt here: only the members the app calls. No bid is ever won: every bid
// request ends in its onFailure, posted to the main thread, and registration only keeps its settings.
package com.amazon.device.ads;

public final class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
