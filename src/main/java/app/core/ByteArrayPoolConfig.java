/*
 * Describes byte arrays to a pool: a log tag, a fixed size() of 1, array length as each array's
 * measure, and allocation of new arrays.
 */
package app.core;

public final class ByteArrayPoolConfig implements ArrayAccessor<byte[]> {
    @Override
    public final String getTag() {
        return "ByteArrayPool";
    }

    @Override
    public final int size() {
        return 1;
    }

    @Override
    public final int sizeOf(Object array) {
        return ((byte[]) array).length;
    }

    @Override
    public final Object newArray(int size) {
        return new byte[size];
    }
}
