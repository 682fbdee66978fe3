/*
 * Supplies a raw Set of keys through getKeys.
 */
package app.core;

import java.util.Set;

public interface KeySetProvider {
    Set getKeys();
}
