/*
 * Wraps an image byte stream and inserts extra bytes into what callers read. The first two bytes
 * come from the wrapped stream, then a fixed header byte sequence, then the given orientation
 * byte, then the rest of the wrapped stream. The wrapped stream is not advanced while the inserted
 * bytes are served, so no source bytes are lost. bytesRead counts positions in the output and
 * decides which source serves each byte. Both read methods and skip update it, and mark and reset
 * are refused because the count only moves forward.
 */
package app.core;

import androidx.annotation.NonNull;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ExifOrientationStream extends FilterInputStream {
    private static final byte[] exifHeader;
    private static final int orientationOffset;
    /**
     * Stored as a byte and served at output position orientationOffset.
     */
    private final byte orientation;
    /**
     * Output position so far; it advances only on bytes actually delivered or skipped.
     */
    private int bytesRead;

    public ExifOrientationStream(InputStream in, int orientation) {
        super(in);
        // Only values from -1 to 8 are accepted; anything else throws before the stream can be
        // read.
        if (orientation >= -1 && orientation <= 8) {
            this.orientation = (byte) orientation;
        } else {
            throw new IllegalArgumentException("Cannot add invalid orientation: " + orientation);
        }
    }

    @Override
    public final void mark(int readLimit) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean markSupported() {
        return false;
    }

    @Override
    public final int read() throws IOException {
        int result;
        // Positions 0 and 1 come from the source, positions 2 up to orientationOffset minus 1 come
        // from the header, orientationOffset is the orientation byte, and later positions come
        // from the source again.
        if (this.bytesRead >= 2 && this.bytesRead <= orientationOffset) {
            if (this.bytesRead == orientationOffset) {
                result = this.orientation;
            } else {
                // Masking with 255 returns the header byte as an unsigned value, as read()
                // requires.
                result = exifHeader[this.bytesRead - 2] & 255;
            }
        } else {
            result = super.read();
        }

        // End of stream does not advance the position.
        if (result != -1) {
            ++this.bytesRead;
        }

        return result;
    }

    @Override
    public final int read(@NonNull byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int read;
        if (this.bytesRead > orientationOffset) {
            read = super.read(buffer, byteOffset, byteCount);
        } else if (this.bytesRead == orientationOffset) {
            // The orientation byte is always delivered alone as a one-byte read, whatever
            // byteCount asks for.
            buffer[byteOffset] = this.orientation;
            read = 1;
        } else if (this.bytesRead < 2) {
            // The read is capped at the source bytes left before position 2, so a bulk read never
            // runs into the header. Example: at position 0, a request for 100 bytes returns at
            // most 2.
            read = super.read(buffer, byteOffset, 2 - this.bytesRead);
        } else {
            // Copies the rest of the header, capped by byteCount. Example: at position 2 with
            // byteCount 10, header bytes 0 to 9 are copied.
            read = Math.min(orientationOffset - this.bytesRead, byteCount);
            System.arraycopy(exifHeader, this.bytesRead - 2, buffer, byteOffset, read);
        }

        if (read > 0) {
            this.bytesRead += read;
        }

        return read;
    }

    @Override
    public final void reset() throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public final long skip(long byteCount) throws IOException {
        // Skipped bytes come from the source but are counted as output positions. A skip made
        // before the header therefore moves past inserted positions too; for example, skip(5) from
        // position 0 resumes at header index 3.
        long skipped = super.skip(byteCount);
        if (skipped > 0L) {
            this.bytesRead = (int) ((long) this.bytesRead + skipped);
        }

        return skipped;
    }

    static {
        // Fixed bytes inserted after the first two source bytes.
        exifHeader = new byte[]{-1, -31, 0, 28, 69, 120, 105, 102, 0, 0, 77, 77, 0, 0, 0, 0, 0, 8, 0, 1, 1, 18, 0, 2, 0, 0, 0, 1, 0};
        // Two leading source bytes plus the header length give the output position of the
        // orientation byte.
        orientationOffset = exifHeader.length + 2;
    }
}
