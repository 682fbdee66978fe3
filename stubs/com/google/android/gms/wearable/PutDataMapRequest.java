// Part of the Wear Data Layer stand-in (see Wearable): a data map to put under a path.
package com.google.android.gms.wearable;

import android.net.Uri;

public final class PutDataMapRequest {
    private final Uri uri;
    private final DataMap dataMap = new DataMap();

    private PutDataMapRequest(Uri uri) {
        this.uri = uri;
    }

    /** The item's uri names the phone as the node that put it. */
    public static PutDataMapRequest create(String path) {
        // No path check here; the real create rejects a path that does not start with a single
        // slash.
        return new PutDataMapRequest(new Uri.Builder().scheme("wear").authority("phone").path(path).build());
    }

    public DataMap getDataMap() {
        return dataMap;
    }

    /** Every item is delivered at once here, so urgency changes nothing. */
    public PutDataMapRequest setUrgent() {
        return this;
    }

    public PutDataRequest asPutDataRequest() {
        return new PutDataRequest(uri, dataMap);
    }
}
