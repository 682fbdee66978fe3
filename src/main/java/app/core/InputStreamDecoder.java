/*
 * Builds a stream chain for bitmap decoding and hands it to the downsampler. The chain is a
 * RecyclableStream, which is created unless the caller already passed one, wrapped in an
 * ExceptionCatchingStream and then a LimitedInputStream. A BitmapCallback shares the first two
 * streams with the downsampler: it fixes the mark limit once bounds are read, and rethrows any
 * read error that was held back after decoding. The wrappers this method obtains are released in a
 * finally block.
 */
package app.core;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes bitmaps from {@link InputStream}s with the downsampler, and, made with no arguments,
 * turns byte arrays into streams for ByteArrayLoader.
 */
public final class InputStreamDecoder implements ResourceDecoder, ByteArrayLoader.ByteArrayDecoder {


    private final ByteArrayPool byteArrayPool;
    private final BitmapDownsampler downsampler;

    public InputStreamDecoder(BitmapDownsampler downsampler, ByteArrayPool byteArrayPool) {
        this.downsampler = downsampler;
        this.byteArrayPool = byteArrayPool;
    }

    InputStreamDecoder() {
        this(null, null);
    }

    @Override
    public final Object decode(byte[] bytes) {
        // ByteArrayInputStream reads the given array in place, so later writes to the array show
        // through the stream.
        return new ByteArrayInputStream(bytes);
    }

    @Override
    public final Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public final boolean handles(@NonNull Object stream, @NonNull Options2 options) throws IOException {
        // Accepts every source, so this decoder never declines a stream.
        return true;
    }

    @Override
    public final Resource2<Bitmap> decode(@NonNull Object src, @NonNull
                                                  int width, int height, Options2 options) throws IOException {
        final InputStream realDataType = (InputStream) src;
        final RecyclableStream invalidatingStream;
        // Records whether this method created the RecyclableStream, so that only a stream it
        // created is released in finally and a stream owned by the caller is left alone.
        boolean ownsStream = false;
        if (realDataType instanceof RecyclableStream) {
            invalidatingStream = (RecyclableStream) realDataType;
        } else {
            invalidatingStream = new RecyclableStream(realDataType, this.byteArrayPool);
            ownsStream = true;
        }
        // Read failures are kept inside this wrapper; BitmapCallback fetches them with
        // getException once decoding ends.
        final ExceptionCatchingStream exceptionStream = ExceptionCatchingStream.obtain(invalidatingStream);
        LimitedInputStream limitedInputStream = new LimitedInputStream(exceptionStream);
        BitmapCallback callback = new BitmapCallback(invalidatingStream, exceptionStream);
        try {
            return this.downsampler.decode(limitedInputStream, width, height, options, callback);
        } finally {
            // Runs whether decoding returns or throws, so the pooled wrappers are given back even
            // after an error.
            exceptionStream.release();
            if (ownsStream) {
                invalidatingStream.release();
            }
        }
    }

    /**
     * Rethrows read errors after decoding and fixes the stream's mark limit once bounds are read.
     */
    static final class BitmapCallback implements BitmapDownsampler.DecodeListener {

        private final RecyclableStream stream;
        private final ExceptionCatchingStream exceptionStream;

        BitmapCallback(RecyclableStream stream, ExceptionCatchingStream exceptionStream) {
            this.stream = stream;
            this.exceptionStream = exceptionStream;
        }

        @Override
        public void onDecodeComplete(Bitmap bitmap, BitmapPool2 arrayPool) throws IOException {
            IOException e = this.exceptionStream.getException();
            // A bitmap decoded from partly read data goes back to the pool before the error is
            // thrown, so it is neither kept nor returned.
            if (e != null) {
                if (bitmap != null) {
                   arrayPool.put(bitmap);
                }
                throw e;
            }
        }

        @Override
        public void onObtainBounds() {
            this.stream.fixMarkLimit();
        }
    }
}
