/*
 * Runnable that holds a GraphRequest.b and, when run, casts it to GraphRequest.f and calls b().
 */
package app.core;

import com.facebook.GraphRequest;

public final class GraphRequestCallbackTask implements Runnable {
    public final GraphRequest.b request;

    public GraphRequestCallbackTask(GraphRequest.b request, long freeMemory, long maxMemory) {
        this.request = request;
    }

    @Override
    public final void run() {
        ((GraphRequest.f) this.request).b();
    }
}
