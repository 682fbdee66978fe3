/*
 * Holds one shared boxed false for callers that need a Boolean object.
 */
package app.core;

public final class BooleanConstants {
    public static final Boolean FALSE_VALUE = false;
}
