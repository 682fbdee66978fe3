/*
 * Contract for an object whose setup runs when initialize is called.
 */
package app.core;

public interface Initializer {
   void initialize();
}
