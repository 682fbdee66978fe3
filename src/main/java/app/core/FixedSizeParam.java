/*
 * The constructor takes an int but stores nothing, so all instances are alike.
 */
package app.core;

public final class FixedSizeParam {
    public FixedSizeParam(int i) {
    }
}
