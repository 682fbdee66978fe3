/*
 * Supplies the "volley" directory under the context's cache directory, building the File on the
 * first getCacheFile call and returning the same object afterwards.
 */
package app.core;

import android.content.Context;

import java.io.File;

final class VolleyCacheFileProvider implements DiskCache.CacheFileProvider {
    final Context context;
    private File cacheFile;

    VolleyCacheFileProvider(Context context) {
        this.context = context;
        this.cacheFile = null;
    }

    public final File getCacheFile() {
        File result = this.cacheFile;
        if (result == null) {
            // Only the path is built here; nothing in this class creates the directory on disk.
            File file = new File(this.context.getCacheDir(), "volley");
            this.cacheFile = file;
            result = file;
        }

        return result;
    }
}
