/*
 * Abstract image-load target that reports a fixed size and remembers the request assigned to it;
 * its lifecycle and load callbacks do nothing, so subclasses handle the loaded result.
 */
package app.core;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class SizedTarget<T> implements LifecycleTarget<T> {

    @Nullable
    private ImageRequest request;
    private final int width;
    private final int height;

    /**
     * Passes Integer.MIN_VALUE for both dimensions to CollectionUtils.isValidDimensions. A
     * rejection throws IllegalArgumentException naming both values; otherwise both dimensions are
     * stored as that value.
     */
    public SizedTarget() {
        if (!CollectionUtils.isValidDimensions(Integer.MIN_VALUE, Integer.MIN_VALUE)) {
            StringBuilder sss = (new StringBuilder()).append(("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given"

                    + " width: ")).append(Integer.MIN_VALUE).append(" and height: ").append(Integer.MIN_VALUE);
            String message = sss.toString();
            throw new IllegalArgumentException(message);
        } else {
            this.width = Integer.MIN_VALUE;
            this.height = Integer.MIN_VALUE;
        }
    }

    @Override
    public final void removeSizeCallback(@NonNull SizeCallback cb) {
    }

    /**
     * The request is kept only so getRequest can return it; null clears it.
     */
    @Override
    public final void setRequest(@Nullable ImageRequest request) {
        this.request = request;
    }

    /**
     * The callback is answered at once with the stored dimensions, so removeSizeCallback never has
     * a pending callback to cancel.
     */
    @Override
    public final void getSize(@NonNull SizeCallback cb) {
        cb.onSizeReady(width, height);
    }

    @Override
    public final void onLoadStarted(@Nullable Drawable placeholder) {
    }

    @Override
    @Nullable
    public final ImageRequest getRequest() {
        return request;
    }

    @Override
    public final void onLoadCleared(@Nullable Drawable placeholder) {
    }

    @Override
    public final void onDestroy() {
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }
}
