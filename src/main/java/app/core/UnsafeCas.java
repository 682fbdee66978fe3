/*
 * Tries a compare-and-swap on an object field, retrying while the field still holds expected and
 * returning false once it differs.
 */
package app.core;

import sun.misc.Unsafe;

public final class UnsafeCas {
    public static boolean compareAndSwapLoop(Unsafe unsafe, Object obj, long offset, Object expected, Object update) {
        do {
            if (unsafe.compareAndSwapObject(obj, offset, expected, update)) {
                return true;
            }
        } while (unsafe.getObject(obj, offset) == expected);
        return false;
    }
}
