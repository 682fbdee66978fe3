/*
 * serialize writes the object through ObjectOutputStream into a byte buffer and Base64-encodes the
 * bytes. deserialize undoes both steps, so only text made by serialize with the same NO_WRAP flag
 * turns back into the object.
 */
package app.core;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a Serializable object into text and back, so it fits in an XML attribute: Java
 * serialization, then Base64 without line breaks.
 */
public final class StringSerializer {

    private StringSerializer() {
    }

    public static String serialize(Serializable object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream is closed before toByteArray so that its buffered block data is flushed into
        // bytes first.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Text that is not Base64 throws IllegalArgumentException; bytes that are not a serialized
     * object throw IOException.
     */
    public static Object deserialize(String text) throws IOException, ClassNotFoundException {
        byte[] data = Base64.decode(text, Base64.NO_WRAP);
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            // Callers must cast the result, and the object's class must be loadable here, or
            // ClassNotFoundException is thrown.
            return in.readObject();
        }
    }
}
