/*
 * Declares the destroy, start and stop hooks that an implementer receives.
 */
package app.core;

public interface LifecycleCallbacks {

    void onDestroy();

    void onStart();

    void onStop();
}
