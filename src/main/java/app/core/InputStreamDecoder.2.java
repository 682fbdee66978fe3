package app.core;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

final class InputStreamDecoder implements ByteArrayLoader.ByteArrayDecoder {
    @Override
    public final Object decode(byte[] bytes) {
        // The stream reads the given array in place; closing it has no effect.
        return new ByteArrayInputStream(bytes);
    }

    @Override
    public final Class<InputStream> getDataClass() {
        return InputStream.class;
    }
}
