/*
 * Single-method check that reports whether something is enabled.
 */
package app.core;

public interface ReadinessCheck {
  boolean isEnabled();
}
