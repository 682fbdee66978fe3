/*
 * A one-method contract called through release().
 */
package app.core;

public interface Releasable {
   void release();
}
