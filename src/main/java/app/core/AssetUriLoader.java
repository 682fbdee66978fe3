package app.core;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;

/**
 * Data is fixed by the factory given at construction, so one loader class serves both streams and
 * file descriptors.
 */
public final class AssetUriLoader<Data> implements ModelLoader {
    private final AssetManager assetManager;
    private final AssetFetcherFactory<Data> fetcherFactory;

    /**
     * Factory for loaders that yield AssetFileDescriptor results. It hands itself to the loader,
     * so createFetcher below is what the loader calls later.
     */
    public static final class AssetFileDescriptorFactory implements ResourceFetcher<Uri, AssetFileDescriptor>, AssetFetcherFactory<AssetFileDescriptor> {
        private final AssetManager assetManager;

        public AssetFileDescriptorFactory(AssetManager assetManager) {
            this.assetManager = assetManager;
        }

        /**
         * Uses the AssetManager passed in by the loader, not this factory's own field, though
         * fetch passes the same one.
         */
        @Override // app.core.AssetUriLoader.AssetFetcherFactory
        public final DataFetcher<AssetFileDescriptor> createFetcher(AssetManager assetManager, String str) {
            return new AssetFileDescriptorFetcher(assetManager, str);
        }

        @Override // app.core.ResourceFetcher
        public final void clear() {
        }

        /**
         * The registry is ignored; the loader depends only on this factory's AssetManager.
         */
        @Override // app.core.ResourceFetcher
        @NonNull
        public final ModelLoader<Uri, AssetFileDescriptor> fetch(ModelLoaderRegistry modelLoaderRegistry) {
            return new AssetUriLoader(this.assetManager, this);
        }
    }

    public interface AssetFetcherFactory<Data> {
        DataFetcher<Data> createFetcher(AssetManager assetManager, String str);
    }

    /**
     * Same wiring as AssetFileDescriptorFactory, but the fetchers it builds yield an InputStream.
     */
    public static final class AssetStreamFactory implements ResourceFetcher<Uri, InputStream>, AssetFetcherFactory<InputStream> {
        private final AssetManager assetManager;

        public AssetStreamFactory(AssetManager assetManager) {
            this.assetManager = assetManager;
        }

        @Override // app.core.AssetUriLoader.AssetFetcherFactory
        public final DataFetcher<InputStream> createFetcher(AssetManager assetManager, String str) {
            return new AssetStreamFetcher(assetManager, str);
        }

        @Override // app.core.ResourceFetcher
        public final void clear() {
        }

        @Override // app.core.ResourceFetcher
        @NonNull
        public final ModelLoader<Uri, InputStream> fetch(ModelLoaderRegistry modelLoaderRegistry) {
            return new AssetUriLoader(this.assetManager, this);
        }
    }

    public AssetUriLoader(AssetManager assetManager, AssetFetcherFactory<Data> factory) {
        this.assetManager = assetManager;
        this.fetcherFactory = factory;
    }

    @Override // app.core.ModelLoader
    public final boolean handles(@NonNull Object obj) {
        // A model that is not a Uri throws ClassCastException here rather than returning false.
        Uri uri = (Uri) obj;
        return "file".equals(uri.getScheme()) && !uri.getPathSegments().isEmpty() && "android_asset".equals(uri.getPathSegments().get(0));
    }

    // Drops the 22-character "file:///android_asset/" prefix to get the asset path.
    @Override // app.core.ModelLoader
    public final ModelLoader.LoadData buildLoadData(@NonNull Object model, @NonNull int width, int height, Options2 options) {
        // Assumes handles accepted this Uri, so its string form starts with the asset prefix.
        Uri uri = (Uri) model;
        return new ModelLoader.LoadData<>(new ObjectKey(uri), this.fetcherFactory.createFetcher(this.assetManager, uri.toString().substring(22)));
    }
}
