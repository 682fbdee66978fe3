/*
 * Wraps a BufferedSourceStream so that after mark(n), reads and skips can consume at most n more
 * bytes before reporting end of stream, and reset removes the cap. Each read or skip first clamps
 * its request with clampToLimit, then subtracts the count it actually consumed with consumeLimit.
 */
package app.core;

import androidx.annotation.NonNull;

import java.io.FilterInputStream;
import java.io.IOException;

public final class LimitedInputStream extends FilterInputStream {

    /**
     * Integer.MIN_VALUE means no cap; any other value is the number of bytes still allowed since
     * the last mark.
     */
    private int limit;

    public LimitedInputStream(@NonNull BufferedSourceStream stream) {
        super(stream);
        limit = Integer.MIN_VALUE;
    }

    // clamps a read length to the remaining limit
    private long clampToLimit(long bytesRequested) {
        // Returns -1 once the cap is used up; e.g. with limit 3 a request of 8 yields 3, and
        // without a cap any request passes through unchanged.
        if (limit == 0) {
            return -1;
        } else {
            if (limit != Integer.MIN_VALUE && bytesRequested > limit) {
                return (long) limit;
            }
            return bytesRequested;
        }
    }

    // decrements the limit by the bytes consumed
    private void consumeLimit(long bytesRead) {
        // A read result of -1 means end of stream, so it must not change the remaining cap.
        if (limit != Integer.MIN_VALUE && bytesRead != -1) {
            limit -= (int) bytesRead;
        }
    }

    @Override
    public final int available() throws IOException {
        if (limit == Integer.MIN_VALUE) {
            return super.available();
        }
        // Never reports more bytes than the remaining cap allows.
        return Math.min(limit, super.available());
    }

    @Override
    public final synchronized void mark(int readLimit) {
        super.mark(readLimit);
        limit = readLimit;
    }

    @Override
    public final int read() throws IOException {
        if (clampToLimit(1) == -1) {
            return -1;
        }
        int readByte = super.read();
        consumeLimit(1);
        return readByte;
    }

    @Override
    public final int read(@NonNull byte[] buffer, int offset, int length) throws IOException {
        int clamped = (int) clampToLimit(length);
        if (clamped == -1) {
            return -1;
        }
        int bytesRead = super.read(buffer, offset, clamped);
        consumeLimit(bytesRead);
        return bytesRead;
    }

    @Override
    public final synchronized void reset() throws IOException {
        super.reset();
        limit = Integer.MIN_VALUE;
    }

    @Override
    public final long skip(long bytesToSkip) throws IOException {
        long clamped = clampToLimit(bytesToSkip);
        if (clamped == -1) {
            // With the cap used up, skip returns 0 instead of -1, because skip counts bytes and
            // has no end-of-stream marker.
            return 0;
        }
        long skipped = super.skip(clamped);
        consumeLimit(skipped);
        return skipped;
    }
}
