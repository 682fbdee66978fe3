/*
 * Offers a static method that takes nothing and does nothing.
 */
package app.core;

public final class NoOpHooks {
   public static void doNothing() {
   }
}
