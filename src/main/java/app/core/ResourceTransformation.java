package app.core;

import androidx.annotation.NonNull;

/**
 * Extends CacheKey, so every transformation must also meet that interface's contract.
 */
public interface ResourceTransformation<T> extends CacheKey {


    /**
     * Transforms the given resource for the given output size and returns the result.
     *
     * @param glide The image loading instance.
     * @param resource The resource to transform.
     * @param outWidth The wanted width.
     * @param outHeight The wanted height.
     * @return The transformed resource.
     */
    @NonNull
    Resource2 transform(@NonNull com.bumptech.glide.c glide, @NonNull Resource2 resource, int outWidth, int outHeight);
}
