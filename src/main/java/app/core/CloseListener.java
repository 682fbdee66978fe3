/*
 * A single-method callback, so a lambda can be passed wherever one is needed.
 */
package app.core;

/**
 * Told when a settings dialog has closed (SeekBarPreference), after its value was stored.
 */
public interface CloseListener {
    void onClose();
}
