/*
 * Tries a list of decode paths in order until one returns a resource, and collects each path's
 * failure so that one exception can report them all when none succeeds. The failure list is
 * borrowed from a shared pool and returned in every case.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class LoadPath<Data, ResourceType, Transcode> {
    private final List<? extends DecodePath<Data, ResourceType, Transcode>> decodePaths;
    private final String failureMessage;
    private final Pools.Pool<List<Throwable>> pool;

    public LoadPath(Class<Data> cls, Class<ResourceType> cls2, Class<Transcode> cls3, List<DecodePath<Data, ResourceType, Transcode>> decodePaths, Pools.Pool<List<Throwable>> pool) {
        this.pool = pool;
        // An empty list is rejected here, because load would then have nothing to try.
        if (!decodePaths.isEmpty()) {
            this.decodePaths = decodePaths;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Failed LoadPath{");
            stringBuilder.append(cls.getSimpleName());
            stringBuilder.append("->");
            stringBuilder.append(cls2.getSimpleName());
            stringBuilder.append("->");
            stringBuilder.append(cls3.getSimpleName());
            stringBuilder.append("}");
            // Built once per path. For example, the types InputStream, Bitmap and Drawable give
            // Failed LoadPath{InputStream->Bitmap->Drawable}.
            this.failureMessage = stringBuilder.toString();
            return;
        }
        throw new IllegalArgumentException("Must not be empty.");
    }

    public final Resource2<Transcode> load(@NonNull int width, int height, Options2 options, com.bumptech.glide.load.data.a rewinder, DecodeRunner.Callback callback) throws LoadFailedException {
        Object acquired = this.pool.acquire();
        WeatherFonts.requireNonNullArgument(acquired);
        List list = (List) acquired;
        try {
            Resource2<Transcode> result = null;
            // Stops at the first non-null result. A path that returns null without throwing adds
            // nothing to the list, and the loop moves on to the next path.
            for (int i = 0; i < this.decodePaths.size() && result == null; i++) {
                try {
                    result = ((DecodePath) this.decodePaths.get(i)).decode(width, height, options, rewinder, callback);
                } catch (LoadFailedException e) {
                    list.add(e);
                }
            }
            if (result == null) {
                // The exception gets a copy because the pooled list goes back to the pool in the
                // finally block and may be reused.
                throw new LoadFailedException(this.failureMessage, new ArrayList(list));
            }
            return result;
        } finally {
            // Released on both success and failure; it is not cleared here.
            this.pool.release(list);
        }
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("LoadPath{decodePaths=");
        stringBuilder.append(Arrays.toString(this.decodePaths.toArray()));
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
