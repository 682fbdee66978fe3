/*
 * Byte output stream whose backing buffer is borrowed from a ByteArrayPool. The buffer goes back
 * to the pool when it is replaced by a larger one, on close and on finalization.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class PooledByteArrayOutputStream extends ByteArrayOutputStream {
    private final ByteArrayPool pool;

    public PooledByteArrayOutputStream(ByteArrayPool pool, int size) {
        this.pool = pool;
        // At least 256 bytes are requested, even when size is smaller.
        buf = this.pool.getBuffer(Math.max(size, 256));
    }

    private void ensureCapacity(int minCapacity) {
        // Example: with count 250 in a 256-byte buffer, writing 10 bytes needs 260, so a 520-byte
        // buffer is requested, the 250 bytes are copied and the old buffer is returned.
        if (count + minCapacity <= buf.length) {
            return;
        }
        byte[] newBuffer = pool.getBuffer((count + minCapacity) * 2);
        System.arraycopy(buf, 0, newBuffer, 0, count);
        pool.returnBuffer(buf);
        buf = newBuffer;
    }

    @Override
    public final void close() throws IOException {
        // The buffer goes back to the pool before buf is nulled, so this stream no longer holds a
        // reference to it.
        pool.returnBuffer(buf);
        buf = null;
        super.close();
    }

    @Override
    public final void finalize() {
        pool.returnBuffer(buf);
    }

    @Override
    public final synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }

    @Override
    public final synchronized void write(byte[] buffer, int offset, int len) {
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }
}
