/*
 * Every transcode writes the bitmap as JPEG at quality 100 into an in-memory stream and returns
 * the bytes as a new resource. It then recycles the source resource, so callers must not use it
 * afterwards.
 */
package app.core;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;

/**
 * An {@link ResourceTranscoder} that converts {@link Bitmap}s into byte arrays using {@link
 * android.graphics.Bitmap#compress(android.graphics.Bitmap.CompressFormat,
 * int, java.io.OutputStream)}.
 */
public final class BitmapBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
    private final Bitmap.CompressFormat compressFormat;
    private final int quality;

    public BitmapBytesTranscoder() {
        this.compressFormat = Bitmap.CompressFormat.JPEG;
        // 100 is the top of the 0 to 100 quality range that compress accepts.
        this.quality = 100;
    }

    @Override
    @Nullable
    public Resource2<byte[]> transcode(@NonNull Resource2<Bitmap> toTranscode, @NonNull Options2 options) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        Bitmap bitmap = toTranscode.get();
        bitmap.compress(compressFormat, quality, os);
        // Recycling comes only after compress has written the encoded bytes, so the bitmap is
        // still intact when it is read.
        toTranscode.recycle();
        return new ByteArrayResource(os.toByteArray());
    }
}
