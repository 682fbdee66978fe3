/*
 * Lets Uri models with an http or https scheme be loaded by converting each one to a CacheUrl and
 * passing it to a delegate loader for CacheUrl. The factory obtains that delegate from the
 * registry for InputStream data.
 */
package app.core;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class HttpUriLoader<Data> implements ModelLoader {
    /**
     * Matching is case-sensitive, so a Uri with an upper-case scheme or with no scheme is not
     * handled.
     */
    private static final Set<String> schemes =
            Collections.unmodifiableSet(
                    new HashSet<>(Arrays.asList("http", "https")));
    private final ModelLoader<CacheUrl, Data> delegate;

    public HttpUriLoader(ModelLoader<CacheUrl, Data> urlLoader) {
        this.delegate = urlLoader;
    }

    @Override
    public final boolean handles(@NonNull Object model) {
        Uri uri = (Uri) model;
        return schemes.contains(uri.getScheme());
    }

    @Override
    public final ModelLoader.LoadData buildLoadData(@NonNull Object model, @NonNull int width, int height, Options2 options) {
        Uri uri = (Uri) model;

        // The whole Uri string is passed to the delegate unchanged, together with the requested
        // size and options.
        CacheUrl url = new CacheUrl(uri.toString());
        return delegate.buildLoadData(url, width, height, options);
    }

    public static final class HttpUriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {

        @Override
        @NonNull
        public final ModelLoader<Uri, InputStream> fetch(ModelLoaderRegistry registry) {
            return new HttpUriLoader<>(registry.build(CacheUrl.class, InputStream.class));
        }

        @Override
        public final void clear() {
            // Do nothing.
        }
    }
}
