/*
 * Sort order for storms: ascending known distance, unknown distances last.
 */
package app.core;

import java.util.Comparator;

/**
 * Orders storms (SavedWeatherData) nearest first by their current position's distance; storms
 * without a measured distance go last.
 */
final class DistanceComparator implements Comparator<SavedWeatherData> {
    @Override
    public int compare(SavedWeatherData a, SavedWeatherData b) {
        Long da = a.currentWeather == null ? null : a.currentWeather.distance;
        Long db = b.currentWeather == null ? null : b.currentWeather.distance;
        if (da == null) {
            // Two unknown distances compare equal, so a stable sort keeps their order; e.g. 5,
            // none, 2 sorts to 2, 5, none.
            return db == null ? 0 : 1;
        }
        if (db == null) {
            return -1;
        }
        return Long.compare(da, db);
    }
}
