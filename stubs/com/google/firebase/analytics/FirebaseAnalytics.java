// Stand-in for Firebase Analytics (not served by Maven Central): keeps the logged events and user
// properties in memory for this process instead of sending them anywhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> userProperties = Collections.synchronizedMap(new HashMap<>());

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // No name or parameter checks are made, whereas Firebase drops events with invalid or
        // reserved names.
        events.add(params == null ? name : name + " " + params);
    }

    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }
}
