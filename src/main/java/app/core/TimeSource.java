/*
 * Supplies the current time as a long through a single now() method.
 */
package app.core;

public interface TimeSource {
  public long now();
}
