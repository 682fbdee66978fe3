// Stand-in for the Wear OS Data Layer (com.google.android.gms:play-services-wearable), which needs
// Google Play services on the phone and a paired watch and is not rebuilt here: only the members the
// app calls, in the forms it calls them. Phone and watch are this one app in one process: the
// phone's client connects at once, a data item that it puts is kept under its path and handed as a
// data event to the app's own WearableListenerService (the manifest's service for
// com.google.android.gms.wearable.BIND_LISTENER), which is also the one connected node.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public final class Wearable {
    public static final Api<Api.ApiOptions.NoOptions> API =
            new Api<>("Wearable.API", new WearableClient.Builder(), new Api.ClientKey<WearableClient>());
    public static final DataApi DataApi = new DataApi();
    public static final NodeApi NodeApi = new NodeApi();

    private Wearable() {
    }
}
