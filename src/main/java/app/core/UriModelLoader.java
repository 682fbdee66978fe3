/*
 * Image loader entry for video content URIs that produces a thumbnail fetcher only for small
 * requests. The factory builds a loader around the application context, and handles checks that a
 * URI is a video before buildLoadData is asked.
 */
package app.core;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;

public final class UriModelLoader implements ModelLoader<Uri, InputStream> {
    private final Context context;

    public static final class Factory implements ResourceFetcher<Uri, InputStream> {
        private final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @Override
        @NonNull
        public final ModelLoader<Uri, InputStream> fetch(ModelLoaderRegistry modelLoaderRegistry) {
            return new UriModelLoader(this.context);
        }

        @Override
        public final void clear() {
        }
    }

    public UriModelLoader(Context context) {
        // Keeps the application context so the loader does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public final boolean handles(@NonNull Uri uri) {
        return WeatherUtils3.isVideoUri(uri);
    }

    @Override
    @Nullable
    public final ModelLoader.LoadData<InputStream> buildLoadData(@NonNull Uri uri, @NonNull int width, int height, Options2 options) {
        boolean isThumbnailRequest = false;
        // A request qualifies only when both sizes are set and fit within 512 by 384. For example,
        // 400x300 passes, while 640x480 or an unset size gets null.
        if (width != Integer.MIN_VALUE && height != Integer.MIN_VALUE && width <= 512 && height <= 384) {
            Long l = options.get(VideoOptions.FRAME_TIME);
            // Within those bounds, the frame time option must be present and equal to -1; a
            // missing value or any other value gets null.
            if (!(l != null && l.longValue() == -1) || l == null) {
                return null;
            }
            isThumbnailRequest = true;
        }
        if (isThumbnailRequest) {
            // The cache key is the URI alone, so options do not produce separate entries.
            return new ModelLoader.LoadData<>(new ObjectKey(uri), ThumbnailFetcher.forVideo(this.context, uri));
        }
        return null;
    }
}
