/*
 * Process-wide atomic slot for the current key set provider; it starts null and nothing in this
 * class sets it, so callers must handle null.
 */
package app.core;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicReference;

public final class ConfigHolder {
    private static final AtomicReference current = new AtomicReference(null);

    @Nullable
    static KeySetProvider getCurrent() {
        return (KeySetProvider) current.get();
    }
}
