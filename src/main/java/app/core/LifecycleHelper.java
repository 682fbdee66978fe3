/*
 * Static hooks that mirror each DefaultLifecycleObserver event and do nothing, so an override can
 * call the matching one as its default step. Every method ignores both arguments, so calling any
 * of them, in any order or with null, has no effect.
 */
package app.core;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * The default lifecycle steps an ad's overrides run first: DefaultLifecycleObserver does nothing
 * on any event.
 */
public final class LifecycleHelper {
    private LifecycleHelper() {
    }

    public static void onCreate(DefaultLifecycleObserver observer, LifecycleOwner owner) {
    }

    public static void onStart(DefaultLifecycleObserver observer, LifecycleOwner owner) {
    }

    public static void onResume(DefaultLifecycleObserver observer, LifecycleOwner owner) {
    }

    public static void onPause(DefaultLifecycleObserver observer, LifecycleOwner owner) {
    }

    public static void onStop(DefaultLifecycleObserver observer, LifecycleOwner owner) {
    }

    public static void onDestroy(DefaultLifecycleObserver observer, LifecycleOwner owner) {
    }
}
