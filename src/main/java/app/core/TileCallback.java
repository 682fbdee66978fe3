/*
 * Receives the outcome of an HttpCall: either a response or a thrown failure.
 */
package app.core;

public interface TileCallback<T> {

    void onFailure(HttpCall<T> call, Throwable t);

    void onResponse(HttpCall<T> call, ApiResponse<T> response);
}
