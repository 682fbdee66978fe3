// Stand-in for the Google Places SDK (no registry serves it): only the members the app calls.
// The client answers from the replacement server (stubs/weather-server, /places/ routes) at the
// URL in Remote Config "app_places_base_url"; the API key is kept and not checked.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {
    private static String apiKey;

    private Places() {
    }

    public static synchronized void initialize(Context context, String key) {
        apiKey = key;
    }

    public static synchronized boolean isInitialized() {
        return apiKey != null;
    }

    /** Throws IllegalStateException before initialize, as the SDK does. */
    public static synchronized PlacesClient createClient(Context context) {
        if (apiKey == null) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new PlacesClient();
    }
}
