/*
 * Turns in-memory byte arrays into loadable data for a model-loader registry. Each factory's fetch
 * yields a loader paired with either a stream decoder or a ByteBuffer decoder; the loader accepts
 * every byte array, keys the request by that array and returns a fetcher. When loadData runs, the
 * fetcher decodes the stored bytes at once on the calling thread and hands the result straight to
 * the callback, reporting the source as local.
 */
package app.core;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ByteArrayLoader<Data> implements ModelLoader<byte[], Data> {
    private final ByteArrayDecoder<Data> decoder;

    public static final class ByteArrayStreamFactory implements ResourceFetcher<byte[], InputStream> {
        @Override
        public final void clear() {
        }

        @Override
        @NonNull
        public final ModelLoader<byte[], InputStream> fetch(@NonNull ModelLoaderRegistry multiFactory) {
            return new ByteArrayLoader<>(new InputStreamDecoder());
        }
    }

    public static final class ByteArrayBufferFactory implements ResourceFetcher<byte[], ByteBuffer> {
        @Override
        public final void clear() {
        }

        @Override
        @NonNull
        public final ModelLoader<byte[], ByteBuffer> fetch(@NonNull ModelLoaderRegistry multiFactory) {
            return new ByteArrayLoader<>(new ByteBufferDecoder());
        }
    }

    public interface ByteArrayDecoder<Data> {
        Class<Data> getDataClass();

        Data decode(byte[] model);
    }

    private static final class ByteArrayFetcher<Data> implements DataFetcher<Data> {
        private final byte[] data;
        private final ByteArrayDecoder<Data> decoder;

        ByteArrayFetcher(byte[] model, ByteArrayDecoder<Data> byteArrayDecoder) {
            this.data = model;
            this.decoder = byteArrayDecoder;
        }

        @Override
        @NonNull
        public final Class<Data> getDataClass() {
            return this.decoder.getDataClass();
        }

        @Override
        public final void cleanup() {
        }

        @Override
        public final void cancel() {
        }

        @Override
        public final void loadData(@NonNull Priority2 priority, @NonNull DataFetcher.DataCallback<? super Data> callback) {
            // Any exception thrown by decode propagates out of loadData instead of reaching the
            // callback.
            callback.onDataReady(this.decoder.decode(this.data));
        }

        @Override
        @NonNull
        public final DataSourceTag getDataSource() {
            return DataSourceTag.LOCAL;
        }
    }

    public ByteArrayLoader(ByteArrayDecoder<Data> byteArrayDecoder) {
        this.decoder = byteArrayDecoder;
    }

    @Override
    public final boolean handles(@NonNull byte[] model) {
        // Accepts every array, including an empty one.
        return true;
    }

    @Override
    public final ModelLoader.LoadData<Data> buildLoadData(@NonNull byte[] model, @NonNull int width, int height, Options2 options) {
        byte[] bytes = model;
        return new ModelLoader.LoadData<>(new ObjectKey(bytes), new ByteArrayFetcher(bytes, this.decoder));
    }
}
