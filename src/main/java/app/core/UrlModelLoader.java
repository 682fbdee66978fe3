/*
 * Loads a java.net.URL by wrapping it in a CacheUrl and passing it, with the width, height and
 * options, to a loader for CacheUrl. Factory obtains that delegate from the registry, so URL
 * loading follows whatever the registry has for CacheUrl to InputStream.
 */
package app.core;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.net.URL;

public final class UrlModelLoader implements ModelLoader<URL, InputStream> {
    private final ModelLoader<CacheUrl, InputStream> delegate;

    public UrlModelLoader(ModelLoader<CacheUrl, InputStream> loader) {
        delegate = loader;
    }

    @Override
    public final LoadData buildLoadData(@NonNull URL url, int width, int height, Options2 options) {
        return delegate
                .buildLoadData(new CacheUrl(url), width, height, options);
    }

    @Override
    public final boolean handles(@NonNull URL url) {
        // Every URL is accepted here; whether it can really be loaded is left to the delegate.
        return true;
    }

    public static final class Factory implements ResourceFetcher<URL, InputStream> {
        @Override
        public final void clear() {
        }

        @Override
        @NonNull
        public final ModelLoader<URL, InputStream> fetch(ModelLoaderRegistry registry) {
            return new UrlModelLoader(
                    registry.build(CacheUrl.class, InputStream.class));
        }
    }
}
