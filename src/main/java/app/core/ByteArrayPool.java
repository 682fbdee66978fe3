/*
 * Keeps returned byte arrays for reuse, up to 4096 bytes in total, and hands out the smallest
 * stored one that is long enough. Each pooled array sits in two lists: sortedBuffers, by ascending
 * length, for lookups, and recentBuffers, in return order, for oldest-first eviction. Both lists
 * and currentSize change together under the instance lock.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class ByteArrayPool {
    protected static final Comparator<byte[]> LENGTH_COMPARATOR = new Comparator<byte[]>() {
        @Override
        public final int compare(byte[] left, byte[] right) {
            return left.length - right.length;
        }
    };
    private final ArrayList recentBuffers = new ArrayList();
    private final ArrayList sortedBuffers = new ArrayList(64);
    private int currentSize = 0;
    private final int sizeLimit;

    public ByteArrayPool() {
        this.sizeLimit = 4096;
    }

    private synchronized void trim() {
        while (this.currentSize > this.sizeLimit) {
            byte[] buffer = (byte[]) this.recentBuffers.remove(0);
            this.sortedBuffers.remove(buffer);
            this.currentSize -= buffer.length;
        }
    }

    public final synchronized byte[] getBuffer(int len) {
        for (int k = 0; k < this.sortedBuffers.size(); k++) {
            byte[] buffer = (byte[]) this.sortedBuffers.get(k);
            // The first fit in ascending order is the smallest adequate array; it may exceed len
            // and keeps its old bytes.
            if (buffer.length >= len) {
                this.currentSize -= buffer.length;
                this.sortedBuffers.remove(k);
                this.recentBuffers.remove(buffer);
                return buffer;
            }
        }
        return new byte[len];
    }

    public final synchronized void returnBuffer(byte[] bytes) {
        if (!(bytes == null || bytes.length > this.sizeLimit)) {
            this.recentBuffers.add(bytes);
            int pos = Collections.binarySearch(this.sortedBuffers, bytes, LENGTH_COMPARATOR);
            if (pos < 0) {
                pos = (-pos) - 1;
            }
            this.sortedBuffers.add(pos, bytes);
            this.currentSize += bytes.length;
            // Example: with 3000 bytes pooled, returning a 2000-byte array makes 5000, so the
            // oldest arrays are dropped until the total is 4096 or less.
            trim();
        }
    }
}
