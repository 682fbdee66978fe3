/*
 * Serializable holder for a public raw ArrayList; serialization fails unless every item is
 * serializable too.
 */
package app.core;

import java.io.Serializable;
import java.util.ArrayList;

public final class SerializableList implements Serializable {
    public ArrayList items;
}
