/*
 * Holds one shared instance, created when the class is first loaded.
 */
package app.core;

public final class Placeholder {

  public static final Placeholder instance = new Placeholder();
}
