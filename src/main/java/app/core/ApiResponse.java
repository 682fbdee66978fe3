/*
 * Wraps the result of an HTTP call: the OkHttp Response plus a typed body, which only success
 * sets, while error leaves it null. Each factory checks that the response's success flag matches
 * the path chosen. The getters read the code, the message and the success flag straight from the
 * raw response.
 */
package app.core;

import java.util.Objects;

import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ApiResponse<T> {
    private final T body;
    private final Response rawResponse;

    /**
     * The error body must be non-null but is not kept. Passing a 2xx response throws
     * IllegalArgumentException instead.
     */
    public static <T> ApiResponse<T> error(ResponseBody responseBody, Response response) {
        Objects.requireNonNull(responseBody, "body == null");
        if (!response.isSuccessful()) {
            return new ApiResponse<>(response, null);
        }
        throw new IllegalArgumentException("rawResponse should not be successful response");
    }

    /**
     * The body may be null here. Only a non-2xx response is rejected.
     */
    public static <T> ApiResponse<T> success(T t, Response response) {
        if (response.isSuccessful()) {
            return new ApiResponse<>(response, t);
        }
        throw new IllegalArgumentException("rawResponse must be successful response");
    }

    private ApiResponse(Response response, T body2) {
        rawResponse = response;
        body = body2;
    }

    public final T getBody() {
        return body;
    }

    public final int getCode() {
        return rawResponse.code();
    }

    public final boolean isSuccessful() {
        return rawResponse.isSuccessful();
    }

    public final String getMessage() {
        return rawResponse.message();
    }

    public final String toString() {
        return rawResponse.toString();
    }
}
