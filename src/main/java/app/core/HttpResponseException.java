/*
 * Unchecked exception for failed HTTP calls and service binding.
 */
package app.core;

import java.util.Objects;

public final class HttpResponseException extends RuntimeException {
    public HttpResponseException() {
        super();
    }

    public HttpResponseException(String message, Throwable cause) {
        super(message, cause);
    }

    public HttpResponseException(ApiResponse response) {
        // Builds "HTTP <code> <message>"; code 404 with message "Not Found" gives "HTTP 404 Not
        // Found". A null response throws NullPointerException with the text "response == null".
        super("HTTP " + Objects.requireNonNull(response, "response == null").getCode() + " " + response.getMessage());
        response.getCode();
        response.getMessage();
    }

    // A code of 1 leaves the message empty.
    public HttpResponseException(int code) {
        super(code != 1 ? "Failed to bind to the service." : null);
    }
}
