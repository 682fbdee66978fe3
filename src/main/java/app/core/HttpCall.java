/*
 * Describes a cloneable, cancellable HTTP call yielding an ApiResponse, run directly or queued
 * with a callback.
 */
package app.core;

import java.io.IOException;

import okhttp3.Request;

public interface HttpCall<T> extends Cloneable
{
    ApiResponse<T> execute() throws IOException;

    void enqueue(TileCallback<T> callback);

    void cancel();

    HttpCall<T> clone();

    Request request();

    boolean isCanceled();
}
