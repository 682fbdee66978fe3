/*
 * Writes an array, primitive or object, by passing each element in index order to the element
 * writer with the same assembler; a null array writes nothing.
 */
package app.core;

import java.io.IOException;
import java.lang.reflect.Array;

final class ArrayTypeAdapter extends ValueWriter<Object> {
    final ValueWriter elementAdapter;

    ArrayTypeAdapter(ValueWriter valueWriter) {
        this.elementAdapter = valueWriter;
    }

    @Override
    final void write(RequestAssembler writer, Object value) throws IOException {
        if (value == null) {
            return;
        }
        int length = Array.getLength(value);
        for (int i = 0; i < length; i++) {
            this.elementAdapter.write(writer, Array.get(value, i));
        }
    }
}
