/*
 * Glide image header parser that reads orientation through the androidx ExifInterface. The
 * ByteBuffer overload turns the buffer into a stream and delegates to the stream overload, and
 * both getType overloads report UNKNOWN.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

@RequiresApi(27)
public final class ExifOrientationParser implements ImageHeaderParser {
    @Override
    public final int getOrientation(@NonNull ByteBuffer byteBuffer, @NonNull ObjectStore byteArrayPool) throws IOException {
        return this.getOrientation(GifWriter.toInputStream(byteBuffer), byteArrayPool);
    }

    @Override
    @NonNull
    public final ImageHeaderParser.ImageType getType(@NonNull ByteBuffer byteBuffer) {
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    @Override
    public final int getOrientation(@NonNull InputStream inputStream, @NonNull ObjectStore byteArrayPool) throws IOException {
        // A missing Orientation tag reads as 1, the normal orientation.
        int i = new ExifInterface(inputStream).getAttributeInt("Orientation", 1);
        // A stored value of 0 is reported as -1, the value Glide's ImageHeaderParser uses for an
        // unknown orientation.
        return i == 0 ? -1 : i;
    }

    @Override
    @NonNull
    public final ImageHeaderParser.ImageType getType(@NonNull InputStream inputStream) {
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
