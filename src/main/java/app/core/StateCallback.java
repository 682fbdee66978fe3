package app.core;

/**
 * Callbacks for the ready, visibility-changed and finished states.
 */
public interface StateCallback {

    void onReady();

    void onVisibilityChanged(boolean visible);

    void onFinished();
}
