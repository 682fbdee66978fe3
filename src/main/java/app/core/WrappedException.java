/*
 * AdError2 built either from a causing Throwable or from an HttpResponse.
 */
package app.core;

public final class WrappedException extends AdError2 {
    public WrappedException(Throwable cause) {
        super(cause);
    }

    public WrappedException(HttpResponse response) {
        super(response);
    }
}
