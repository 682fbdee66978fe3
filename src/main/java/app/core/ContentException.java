/*
 * Checked exception with no fields or constructors of its own.
 */
package app.core;

public final class ContentException extends Exception {
}
