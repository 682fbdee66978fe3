/*
 * Decodes an ImageDecoder.Source into a Bitmap on API 28 and above and wraps the result in a
 * BitmapResource. decodeSource passes the requested width, height and options to a
 * HeaderDecodedListener, which ImageDecoder.decodeBitmap calls during decoding. It then returns
 * the bitmap together with one pool instance that this decoder shares across all its results. When
 * verbose logging is on, it logs the decoded size next to the requested size.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.IOException;

@RequiresApi(28)
public final class BitmapImageDecoder implements ResourceDecoder<ImageDecoder.Source, Bitmap> {

    /**
     * Created once per decoder and handed to every BitmapResource that decodeSource returns.
     */
    private final BitmapPoolImpl encoder = new BitmapPoolImpl();

    @Override
    public final boolean handles(@NonNull ImageDecoder.Source source, @NonNull Options2 options) throws IOException {
        // Accepts every source whatever the options, so the registry always picks this decoder
        // when it is asked.
        return true;
    }

    @Override
    public final BitmapResource decodeSource(@NonNull ImageDecoder.Source source,
                                             @NonNull int width,
                                             int height,
                                             Options2 options) throws IOException {
        Bitmap bitmap =
                ImageDecoder.decodeBitmap(
                        source,
                        new HeaderDecodedListener(width, height, options));
        // The check comes first so the log string is only built when verbose logging is enabled
        // for this tag.
        if (Log.isLoggable("BitmapImageDecoder", Log.VERBOSE)) {
            Log.v(
                    "BitmapImageDecoder",
                    "Decoded ["
                            + bitmap.getWidth()
                            + "x"
                            + bitmap.getHeight()
                            + "] for ["
                            + width
                            + "x"
                            + height
                            + "]");
        }
        return new BitmapResource(bitmap, encoder);
    }
}
