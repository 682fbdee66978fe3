/*
 * Static helper returning the Lifecycle of a LifecycleRegistryOwner by calling its getLifecycle
 * method directly.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistryOwner;

public final class LifecycleUtils {

    @NonNull
    public static Lifecycle getLifecycle(LifecycleRegistryOwner registryOwner) {
        return registryOwner.getLifecycle();
    }

}
