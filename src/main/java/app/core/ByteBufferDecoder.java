/*
 * Decodes bytes by wrapping them in a ByteBuffer backed by the same array, without copying.
 */
package app.core;

import java.nio.ByteBuffer;

final class ByteBufferDecoder implements ByteArrayLoader.ByteArrayDecoder {
    @Override
    public final Object decode(byte[] bytes) {
        return ByteBuffer.wrap(bytes);
    }

    @Override
    public final Class<ByteBuffer> getDataClass() {
        return ByteBuffer.class;
    }
}
