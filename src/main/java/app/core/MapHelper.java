/*
 * Exposes clear(Map), whose body is empty, so the map passed in is left unchanged.
 */
package app.core;

import java.util.Map;

public final class MapHelper {
    public static void clear(Map map) {
    }
}
