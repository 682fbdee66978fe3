package app.core;

/**
 * Settings of the device-location requests.
 */
public final class LocationProvider {
    /**
     * A last-known fix less precise than this many metres makes SingleLocationProvider ask for a
     * fresh one.
     */
    static int accuracyThreshold = 1000;

    private LocationProvider() {
    }
}
