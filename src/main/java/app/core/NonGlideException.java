/*
 * Runtime wrapper that keeps the given cause and adds a fixed message.
 */
package app.core;

final class NonGlideException extends RuntimeException {
	NonGlideException(Throwable cause) {
		super("Unexpected exception thrown by non-Glide code", cause);
	}
}
