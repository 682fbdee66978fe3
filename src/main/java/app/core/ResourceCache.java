/*
 * Keeps resources in two maps keyed by cache key: storing and removing pick the map by whether the
 * resource reports itself memory-cacheable, while lookup picks it by the caller's flag.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

final class ResourceCache {
    private final HashMap standardEntries = new HashMap();
    private final HashMap retainedEntries = new HashMap();

    final Resource3<?> getCached(CacheKey key, boolean checkRetained) {
        HashMap map = checkRetained ? retainedEntries : standardEntries;
        return (Resource3) map.get(key);
    }

    final void put2(CacheKey key, Resource3<?> resource) {
        HashMap map = resource.isMemoryCacheable() ? retainedEntries : standardEntries;
        map.put(key, resource);
    }

    final void remove(CacheKey key, Resource3<?> resource) {
        Map map = resource.isMemoryCacheable() ? retainedEntries : standardEntries;
        // Removes only when the stored value equals the given resource, so a newer resource under
        // the same key survives.
        if (resource.equals(map.get(key))) {
            map.remove(key);
        }
    }
}
