/*
 * Tracks image requests in a weakly held set plus a strongly held pending set, and starts, pauses,
 * restarts or resumes them as a group. While paused, new and restarted requests are cleared and
 * queued instead of begun. resumeRequests begins them and empties the queue. removeRequest takes a
 * request out of both sets and clears it, and every bulk loop walks a CollectionUtils.snapshot
 * list rather than the live set.
 */
package app.core;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

public final class RequestTracker {

    /**
     * Weak keys mean a request nothing else references can disappear from tracking.
     */
    private final Set<ImageRequest> requests = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Strong references keep queued requests alive until they are resumed or cleared.
     */
    private final HashSet pendingRequests = new HashSet();
    private boolean isPaused;

    public final boolean removeRequest(@Nullable ImageRequest request) {
        // A null request counts as removed and returns true.
        if (request == null) {
            return true;
        }

        // Both sets are always checked. The result is true if either held the request, and only
        // then is the request cleared.
        boolean isOwnedByTracker = requests.remove(request);
        // Avoid short circuiting.
        isOwnedByTracker = pendingRequests.remove(request) || isOwnedByTracker;

        boolean bluetoothState = isOwnedByTracker;

        if (bluetoothState) {
            request.clear();
        }

        return bluetoothState;
    }

    public final void clearRequests() {
        // Each tracked request goes through removeRequest; pending is then emptied outright.
        ArrayList<ImageRequest> requestsClone = (ArrayList<ImageRequest>) CollectionUtils.snapshot(requests);
        for (ImageRequest request : requestsClone) {
            removeRequest(request);
        }

        pendingRequests.clear();
    }

    public final void pauseRequests() {
        // The flag is set first, so runRequest and restartRequests queue rather than begin from
        // now on.
        isPaused = true;

        ArrayList<ImageRequest> requestsClone = (ArrayList<ImageRequest>) CollectionUtils.snapshot(requests);
        for (ImageRequest request : requestsClone) {
            // Only running requests are paused and queued; completed or cleared ones are left
            // alone.
            if (request.isRunning()) {
                request.pause();
                pendingRequests.add(request);
            }
        }
    }

    public final void restartRequests() {
        ArrayList<ImageRequest> requestsClone = (ArrayList<ImageRequest>) CollectionUtils.snapshot(requests);
        for (ImageRequest request : requestsClone) {
            // A request that is neither cleared nor complete is cleared, then begun again, or
            // queued when paused.
            if (!request.isCleared() && !request.isComplete()) {
                request.clear();

                if (!isPaused) {
                    request.begin();
                } else {
                    pendingRequests.add(request);
                }
            }
        }
    }

    /**
     * Begins every request that is not running and is either queued or not cleared, then drops the
     * queue.
     */
    public final void resumeRequests() {
        isPaused = false;

        ArrayList<ImageRequest> requestsClone = (ArrayList<ImageRequest>) CollectionUtils.snapshot(requests);
        for (ImageRequest request : requestsClone) {
            // A request that is still running is skipped, so it is never begun a second time.
            if ((pendingRequests.contains(request) || !request.isCleared()) && !request.isRunning()) {
                request.begin();
            }
        }
        pendingRequests.clear();
    }

    public final void runRequest(@NonNull ImageRequest request) {
        requests.add(request);

        if (!isPaused) {
            request.begin();
        } else {
            // Clearing before queueing means resumeRequests finds the request cleared but pending,
            // and begins it.
            request.clear();

            if (Log.isLoggable("RequestTracker", Log.VERBOSE)) {
                Log.v("RequestTracker", "Paused, delaying request");
            }

            pendingRequests.add(request);
        }
    }

    @Override
    public final String toString() {
        // The count reflects the weak set, so it can shrink as requests are collected.
        return super.toString() + "{" + "numRequests=" + requests.size() + ", isPaused=" + isPaused + "}";
    }
}
