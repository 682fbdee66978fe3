/*
 * A checked IOException whose only constructor takes a message.
 */
package app.core;

import java.io.IOException;

public final class DataIOException extends IOException {
    public DataIOException(String str) {
        super(str);
    }
}
