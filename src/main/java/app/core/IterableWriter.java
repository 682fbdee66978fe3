/*
 * Writes an Iterable by passing each element, in iteration order, to the item writer with the same
 * JsonWriter.
 */
package app.core;

import java.io.IOException;

final class IterableWriter extends ValueWriter {
    final ValueWriter itemWriter;

    IterableWriter(ValueWriter itemWriter) {
        this.itemWriter = itemWriter;
    }

    @Override
    final void write(JsonWriter writer, Object value) throws IOException {
        Iterable<?> array = (Iterable<?>) value;
        // A null value writes nothing.
        if (array != null) {
            for (Object anArray : array) {
                itemWriter.write(writer, anArray);
            }
        }
    }
}
