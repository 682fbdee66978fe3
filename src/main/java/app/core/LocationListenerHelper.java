/*
 * Static helpers for a LocationListenerCompat. notifyLocations replays a batch of locations to it
 * one at a time, while the provider, status and GPS callbacks have empty bodies, so calling them
 * has no effect.
 */
package app.core;

import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.location.LocationListenerCompat;

import java.util.List;

public final class LocationListenerHelper {
    /**
     * Delivers the locations in list order through onLocationChanged. An empty list makes no
     * calls, and the size is read once before the loop.
     */
    public static void notifyLocations(@NonNull LocationListenerCompat provider, List<Location> locations) {
        int i = 0;
        int size = locations.size();
        while (i < size) {
            provider.onLocationChanged(locations.get(i));
            i++;
        }
    }

    public static void onProviderEnabled(@NonNull LocationListenerCompat provider, String provider2) {
    }

    public static void onProviderDisabled(@NonNull LocationListenerCompat provider, String provider2) {
    }

    public static void onStatusChangedExtras(@NonNull LocationListenerCompat provider, @Nullable String status, int extras, Bundle provider2) {
    }

    public static void onGpsStatusChanged(LocationListenerCompat provider, int event) {
    }
}
