// Part of the Wear Data Layer stand-in (see Wearable): the data items. A put item is kept under its
// uri (wear://phone/<path>) and each of the app's listener services is started for it; an asset's
// bytes are read back from the asset itself.
package com.google.android.gms.wearable;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DataApi {
    private static final Map<Uri, DataItem> items = new ConcurrentHashMap<>();

    DataApi() {
    }

    /**
     * Returns nothing here, where the real putDataItem returns a PendingResult for the stored
     * item. The stored item also shares the request's DataMap, so later changes to that map show
     * in it.
     */
    public void putDataItem(GoogleApiClient client, PutDataRequest request) {
        DataItem item = new DataItem(request.uri, request.dataMap);
        items.put(item.getUri(), item);
        Context context = client.getContext();
        for (ComponentName listener : WearableListenerService.find(context)) {
            context.startService(new Intent(WearableListenerService.BIND_LISTENER, item.getUri()).setComponent(listener));
        }
    }

    public PendingResult<GetFdForAssetResult> getFdForAsset(GoogleApiClient client, Asset asset) {
        return PendingResults.immediatePendingResult(new GetFdForAssetResult(asset));
    }

    static DataItem getItem(Uri uri) {
        return items.get(uri);
    }

    public static final class GetFdForAssetResult implements Result {
        private final Asset asset;

        GetFdForAssetResult(Asset asset) {
            this.asset = asset;
        }

        public InputStream getInputStream() {
            return new ByteArrayInputStream(asset.data);
        }

        @Override
        public Status getStatus() {
            return Status.RESULT_SUCCESS;
        }
    }
}
