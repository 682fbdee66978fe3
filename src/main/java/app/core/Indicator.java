/*
 * Callback for a two-state control, given the new checked state on each flip.
 */
package app.core;

/**
 * Told when the user flips a toggle (ToggleIndicatorView).
 */
public interface Indicator {
    void onToggled(boolean checked);
}
