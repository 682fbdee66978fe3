/*
 * Empties the list passed to clear; the argument must be a List or the cast throws.
 */
package app.core;

import androidx.annotation.NonNull;

import java.util.List;

final class ListClearingCallback implements ListCallback {
    @Override
    public final void clear(@NonNull Object instance) {
        List<?> list = (List<?>) instance;
        list.clear();
    }
}
