// Part of the Wear Data Layer stand-in (see Wearable): a built put request.
package com.google.android.gms.wearable;

import android.net.Uri;

public final class PutDataRequest {
    final Uri uri;
    final DataMap dataMap;

    PutDataRequest(Uri uri, DataMap dataMap) {
        this.uri = uri;
        this.dataMap = dataMap;
    }

    /** Every item is delivered at once here, so urgency changes nothing. */
    public PutDataRequest setUrgent() {
        return this;
    }
}
