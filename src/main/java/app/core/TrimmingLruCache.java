/*
 * Memory cache of decoded resources, sized by each resource's own size. It reports evictions to a
 * listener and shrinks when the system asks it to trim memory.
 */
package app.core;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class TrimmingLruCache extends SizeLruCache<CacheKey, Resource2<?>> implements NestedContainer {
    private NestedContainer.Callback listener;

    public TrimmingLruCache(long j) {
        super(j);
    }

    @Override
    protected final int getItemSize(@Nullable Resource2<?> resource2) {
        // A null entry counts as size 1, so it still takes up room.
        return resource2 == null
                ? 1
                : resource2.getSize();
    }

    @Override
    protected final void onEntryEvicted(@NonNull CacheKey cacheKey, @Nullable Resource2<?> resource2) {
        // With no listener set, or with a null value, eviction happens without any report.
        Callback callback = this.listener;
        if (callback != null) {
            if (resource2 != null) {
                ((ResourceRemovalListener) callback).onResourceRemoved(resource2);
            }
        }
    }

    public final void setListener(@NonNull NestedContainer.Callback listener) {
        this.listener = listener;
    }

    @SuppressLint({"InlinedApi"})
    public final void onTrimMemory(int i) {
        // Level 40 or higher clears everything; 20 or higher, or exactly 15, halves the limit, so
        // a 100 MB limit drops to 50 MB. Every other level does nothing.
        if (i >= 40) {
            clearMemory();
        } else if (i >= 20 || i == 15) {
            trimToSize(getMaxSize() / 2);
        }
    }
}
