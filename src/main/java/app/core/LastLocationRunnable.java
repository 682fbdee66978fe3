/*
 * When run, logs the request, builds a SingleLocationProvider on the LocationProvider's context
 * and gives it that provider's location listener. It asks for a last known location with a cutoff
 * 15 minutes before now, then hands the result to the provider's location callback. Any exception
 * is printed and swallowed, so on failure the callback is not called.
 */
package app.core;

import android.location.Location;

public final class LastLocationRunnable implements Runnable {

    public final LocationProvider.LocationRequester callback;

    public LastLocationRunnable(LocationProvider.LocationRequester locationRequester) {
        callback = locationRequester;
    }

    @Override
    public final void run() {
        AppLogger.log(LocationProvider.getContext(callback.locationProvider), "[loc] Getting lastKnownLocation");

        try {
            SingleLocationProvider provider = new SingleLocationProvider(LocationProvider.getContext(callback.locationProvider));
            provider.setLocationListener(LocationProvider.getLocationListener(callback.locationProvider));

            // 15 × 60 × 1000 = 900000 ms, so minTime is the current time minus 15 minutes.
            long minTime = System.currentTimeMillis() - (15 * 60 * 1000);
            Location lastLocation = provider.getLastLocation(minTime);
            LocationProvider.getLocationCallback(callback.locationProvider).onLocationResult(lastLocation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
