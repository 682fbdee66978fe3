/*
 * Mutable boolean holder that can be serialized; toString yields "true" or "false".
 */
package app.core;

import java.io.Serializable;

public final class SerializableBoolean implements Serializable {

    public boolean value;

    @Override
    public final String toString() {
        return String.valueOf(value);
    }
}
