/*
 * The message is set once in the constructor, and getMessage returns it unchanged, including null.
 */
package app.core;

/**
 * An error from the consent platform, with its message.
 */
public final class ConsentResult {
    private final String message;

    public ConsentResult(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
