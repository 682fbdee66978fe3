/*
 * Adds only a type parameter T to ForecastLoader, with no members.
 */
package app.core;

public abstract class TypedBase<T> extends ForecastLoader {
}
