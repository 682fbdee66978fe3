/*
 * A cache storage that keeps nothing: store ignores its arguments and getCacheFile always returns
 * null.
 */
package app.core;

import java.io.File;

public final class NoOpDiskCache implements CacheStorage {
    @Override
    public final void store(CacheKey key, CacheStorage.FileFilter fileFilter) {
    }

    @Override
    public final File getCacheFile(CacheKey key) {
        return null;
    }
}
