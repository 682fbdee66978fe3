/*
 * Contract for clearing state and getting a ModelLoader from a ModelLoaderRegistry.
 */
package app.core;

import androidx.annotation.NonNull;

public interface ResourceFetcher<T, Y> {
    void clear();

    @NonNull
    ModelLoader<T, Y> fetch(@NonNull ModelLoaderRegistry modelLoaders);
}
