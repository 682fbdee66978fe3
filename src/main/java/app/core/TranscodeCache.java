/*
 * Caches, for each data, resource and transcode class triple, the LoadPath found for it. A null
 * path is stored as the shared EMPTY_RESOURCE placeholder. That lets callers tell a triple known
 * to have no path (isEmptyResource is true) from one never stored (getEntry returns null). Lookups
 * reuse one MultiClassKey passed through an AtomicReference, so a lookup usually needs no new key
 * object. Map reads and writes are made while holding the lock on the map itself.
 */
package app.core;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class TranscodeCache {
    // Placeholder stored for class combinations that have no load path.
    private static final LoadPath<?, ?, ?> EMPTY_RESOURCE;
    private final ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> entries = new ArrayMap<>();
    private final AtomicReference<MultiClassKey> lastKey = new AtomicReference<>();

    static {
        // The placeholder uses Object.class for every type and holds one DecodePath with an empty
        // decoder list.
        Class cls = Object.class;
        EMPTY_RESOURCE = new LoadPath(cls, cls, cls, Collections.singletonList(new DecodePath(cls, cls, cls, Collections.emptyList(), new WeatherUtils2(), null)), null);
    }

    public static boolean isEmptyResource(@Nullable LoadPath loadPath) {
        // Matches only the placeholder's equals result, so a null argument returns false.
        return EMPTY_RESOURCE.equals(loadPath);
    }

    @Nullable
    public final <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> getEntry(Class<Data> cls, Class<TResource> cls2, Class<Transcode> cls3) {
        LoadPath<Data, TResource, Transcode> loadPath;
        // getAndSet(null) gives this caller sole use of the spare key; a concurrent caller finds
        // null and allocates its own.
        MultiClassKey andSet = this.lastKey.getAndSet(null);
        if (andSet == null) {
            andSet = new MultiClassKey();
        }
        // Overwrites whatever classes the reused key held before.
        andSet.set(cls, cls2, cls3);
        synchronized (this.entries) {
            loadPath = (LoadPath<Data, TResource, Transcode>) this.entries.get(andSet);
        }
        // Puts the key back for the next lookup. If two callers both return keys, the later set
        // wins and the other key is dropped.
        this.lastKey.set(andSet);
        return loadPath;
    }

    public final void putEntry(@Nullable Class<?> cls, Class<?> cls2, Class<?> cls3, LoadPath<?, ?, ?> loadPath) {
        synchronized (this.entries) {
            // A fresh key is built here because the shared lookup key is mutated on every
            // getEntry. For example, putting (A, B, C) with a null path makes a later getEntry(A,
            // B, C) return EMPTY_RESOURCE.
            this.entries.put(new MultiClassKey(cls, cls2, cls3), loadPath == null ? EMPTY_RESOURCE : loadPath);
        }
    }
}
