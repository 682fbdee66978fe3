/*
 * Declares only an empty nested Callback interface; neither interface has any methods.
 */
package app.core;

public interface NestedContainer {
    public interface Callback {
    }
}
