/*
 * Decodes an input stream into an image resource on API 28 and later by buffering the whole stream
 * into a byte buffer, wrapping it as an ImageDecoder source and passing it, with the requested
 * size and options, to a bitmap decoder.
 */
package app.core;

import android.graphics.ImageDecoder;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.io.InputStream;

@RequiresApi(api = 28)
public final class ImageStreamDecoder implements ResourceDecoder {
    private final BitmapImageDecoder bitmapDecoder = new BitmapImageDecoder();

    @Override
    public final boolean handles(@NonNull Object obj, @NonNull Options2 options) throws IOException {
        InputStream inputStream = (InputStream) obj;
        // Any object that passes the cast above is accepted.
        return true;
    }

    @Override
    public final Resource2 decode(@NonNull Object obj, @NonNull int width, int height, Options2 options) throws IOException {
        ImageDecoder.Source createSource = ImageDecoder.createSource(GifWriter.toByteBuffer((InputStream) obj));
        return this.bitmapDecoder.decodeSource(createSource, width, height, options);
    }
}
