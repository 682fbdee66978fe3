/*
 * Lifecycle callbacks interface that also nests a listener which receives the new toggle state.
 */
package app.core;

public interface ToggleListenerHost extends LifecycleCallbacks {

    interface ToggleListener {
        void onToggled(boolean toggled);
    }
}
