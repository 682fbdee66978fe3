/*
 * Looks up a StoredValue by string key. The result may be null.
 */
package app.core;

import androidx.annotation.Nullable;

public interface ValueStore {
    @Nullable
    StoredValue get(String str);
}
