/*
 * Declares a single no-argument method that returns an Object.
 */
package app.core;

public interface ObjectSupplier {

     Object get();
}
