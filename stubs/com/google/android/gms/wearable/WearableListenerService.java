// Part of the Wear Data Layer stand-in (see Wearable): the app's listener. Started for a put item
// (the intent's data is the item's uri), it hands the item to onDataChanged as one changed event;
// the other callbacks are the library's hooks, which nothing here calls.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class WearableListenerService extends Service {
    static final String BIND_LISTENER = "com.google.android.gms.wearable.BIND_LISTENER";

    /** The app's listener services, as its manifest declares them. */
    static List<ComponentName> find(Context context) {
        List<ComponentName> listeners = new ArrayList<>();
        Intent intent = new Intent(BIND_LISTENER).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
            listeners.add(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
        }
        return listeners;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The item is looked up by the intent's uri in DataApi's in-memory map, so a start with no
     * intent, no data or an unknown uri delivers nothing. Each start delivers one changed event on
     * the main thread, whereas the real service calls onDataChanged on a background thread.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DataItem item = intent == null || intent.getData() == null ? null : DataApi.getItem(intent.getData());
        if (item != null) {
            onDataChanged(new DataEventBuffer(Collections.singletonList(new DataEvent(DataEvent.TYPE_CHANGED, item))));
        }
        return START_NOT_STICKY;
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    public void onPeerConnected(Node peer) {
    }

    public void onPeerDisconnected(Node peer) {
    }

    public void onConnectedNodes(List<Node> connectedNodes) {
    }

    public void onCapabilityChanged(CapabilityInfo capabilityInfo) {
    }

    public void onChannelOpened(Channel channel) {
    }

    public void onChannelClosed(Channel channel, int closeReason, int appSpecificErrorCode) {
    }

    public void onInputClosed(Channel channel, int closeReason, int appSpecificErrorCode) {
    }

    public void onOutputClosed(Channel channel, int closeReason, int appSpecificErrorCode) {
    }
}
