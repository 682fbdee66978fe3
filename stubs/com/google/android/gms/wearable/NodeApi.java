// Part of the Wear Data Layer stand-in (see Wearable): the connected nodes are the app's own
// listener services, the watch side in this process.
package com.google.android.gms.wearable;

import android.content.ComponentName;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public final class NodeApi {
    NodeApi() {
    }

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        List<Node> nodes = new ArrayList<>();
        for (ComponentName listener : WearableListenerService.find(client.getContext())) {
            // Each node's id is the service's flattened component name, and its display name is
            // the short class name. An app that declares no listener service reports no nodes.
            nodes.add(new Node(listener.flattenToShortString(), listener.getShortClassName()));
        }
        return PendingResults.immediatePendingResult(new GetConnectedNodesResult(nodes));
    }

    public static final class GetConnectedNodesResult implements Result {
        private final List<Node> nodes;

        GetConnectedNodesResult(List<Node> nodes) {
            this.nodes = nodes;
        }

        public List<Node> getNodes() {
            return nodes;
        }

        @Override
        public Status getStatus() {
            return Status.RESULT_SUCCESS;
        }
    }
}
