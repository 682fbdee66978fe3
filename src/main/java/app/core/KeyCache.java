/*
 * Caches values under arbitrary key objects, wrapping each key in a PooledKey taken from a shared
 * pool. A lookup borrows a wrapper and returns it afterward, while a put hands its wrapper to the
 * cache and keeps it out of the pool.
 */
package app.core;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.ArrayDeque;

public final class KeyCache<A, B> {
    private final BoundedCache<PooledKey<A>, B> cache = (BoundedCache<PooledKey<A>, B>) (BoundedCache) new ThrottledTask();

    /**
     * Returns the cached value for the given key, or null.
     */
    @Nullable
    public final Object get(Object model) {
        PooledKey key = PooledKey.obtain(model);
        B result = (B) cache.get(key);
        // The wrapper goes back to the pool only after the lookup, because a pooled wrapper can be
        // reissued for another key.
        key.release();
        return result;
    }

    /**
     * Caches the given value under the given key.
     */
    public final void put(Object model, Object value) {
        PooledKey key = PooledKey.obtain(model);
        // The wrapper becomes the stored key and is never released. Releasing it would let obtain
        // overwrite its key while it sits in the cache.
        cache.put(key, (B) value);
    }



    @VisibleForTesting
    static final class PooledKey<A> {
        private static final ArrayDeque pool;
        private int length;
        private int index;
        private A key;

        static {
            int sizeHint = Util.sizeHint;
            pool = new ArrayDeque<>(0);
        }

        private PooledKey() {}

        static PooledKey obtain(Object obj) {
            PooledKey key;
            ArrayDeque pool = PooledKey.pool;
            // The pool is shared, so polls and offers lock it; a new wrapper is made when the pool
            // is empty.
            synchronized (pool) {
                key = (PooledKey) pool.poll();
            }
            if (key == null) {
                key = new PooledKey();
            }
            key.key = obj;
            key.index = 0;
            key.length = 0;
            return key;
        }

        public final void release() {
            ArrayDeque pool = PooledKey.pool;
            synchronized (pool) {
                pool.offer(this);
            }
        }

        @Override
        public final boolean equals(Object obj) {
            // obtain always resets index and length to 0, so equality comes down to the wrapped
            // keys. A null wrapped key throws here and in hashCode.
            return  obj instanceof PooledKey && length == ((PooledKey) obj).length && index == ((PooledKey) obj).index && key.equals(((PooledKey) obj).key);
        }

        @Override
        public final int hashCode() {
            return (((this.length * 31) + this.index) * 31) + this.key.hashCode();
        }
    }
}
