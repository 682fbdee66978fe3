/*
 * Returns the best last known location across all providers. When that fix is too old or too
 * imprecise and a listener is set, it also asks for one fresh fix through a broadcast
 * PendingIntent. The anonymous receiver takes that broadcast, passes the fix to the listener and
 * cancels the request. The static accessors give the receiver the provider's private fields.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;

import java.util.Arrays;

public final class SingleLocationProvider {
    protected Context context;
    private final PendingIntent pendingIntent;
    private final Criteria criteria;
    private LocationListener externalListener;
    private final LocationManager locationManager;
    /**
     * Registered only while a single update is pending. It unregisters first so a later broadcast
     * is not handled, then forwards the location and removes the request.
     */
    private final BroadcastReceiver singleUpdateReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            try {
                context.unregisterReceiver(SingleLocationProvider.getReceiver(SingleLocationProvider.this));
                if (!(intent == null || intent.getExtras() == null)) {
                    // The location manager puts the fix under the "location" extra key. A missing
                    // extra or a null fix skips the listener, but updates are still removed.
                    Location location = (Location) intent.getExtras().get("location");
                    if (!(SingleLocationProvider.getListener(SingleLocationProvider.this) == null || location == null)) {
                        SingleLocationProvider.getListener(SingleLocationProvider.this).onLocationChanged(location);
                    }
                }
                SingleLocationProvider.getLocationManager(SingleLocationProvider.this).removeUpdates(SingleLocationProvider.getPendingIntent(SingleLocationProvider.this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    SingleLocationProvider(Context context) {
        this.context = context;
        // This system LocationManager serves both the last known fixes and the single update
        // request.
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.criteria = new Criteria();
        // Fine accuracy steers requestSingleUpdate towards the more precise providers.
        this.criteria.setAccuracy(Criteria.ACCURACY_FINE);
        Intent intent = new Intent("com.zalrotra.location.SINGLE_LOCATION_UPDATE_ACTION");
        // Setting the package limits delivery of the broadcast to this app.
        intent.setPackage(context.getPackageName());
        // The location manager adds the fix as an extra, so the intent must stay mutable.
        // FLAG_MUTABLE exists only from API 31, so older versions pass FLAG_UPDATE_CURRENT
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            this.pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            this.pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    static LocationListener getListener(SingleLocationProvider provider) {
        return provider.externalListener;
    }

    static LocationManager getLocationManager(SingleLocationProvider provider) {
        return provider.locationManager;
    }

    static PendingIntent getPendingIntent(SingleLocationProvider provider) {
        return provider.pendingIntent;
    }

    static BroadcastReceiver getReceiver(SingleLocationProvider provider) {
        return provider.singleUpdateReceiver;
    }

    @SuppressLint("MissingPermission")
    public final Location getLastLocation(long expirationTimeMillis) {
        // A threshold in meters; a chosen accuracy above it triggers a fresh request.
        int minAccuracyMeters = LocationProvider.accuracyThreshold;
        long bestTime = Long.MIN_VALUE;
        float bestAccuracy = Float.MAX_VALUE;
        Location bestLocation = null;

        try {
            for (String prov : this.locationManager.getAllProviders()) {
                Location loc = this.locationManager.getLastKnownLocation(prov);
                if (loc != null) {
                    // A fix newer than the cutoff wins if it is more accurate than the best so
                    // far. An older fix wins only while no newer fix has been chosen and it is the
                    // newest old one. With cutoff T, A at T-10 is chosen, then B at T+5 with
                    // accuracy 30 replaces it, and C at T+1 with accuracy 50 loses. A fix timed
                    // exactly at T matches neither case and is skipped.
                    if (
                            (loc.getTime() > expirationTimeMillis && loc.getAccuracy() < bestAccuracy) ||
                                    (loc.getTime() < expirationTimeMillis && bestAccuracy == Float.MAX_VALUE && loc.getTime() > bestTime)
                    ) {
                        bestTime = loc.getTime();
                        // Accuracy is only tracked for fixes newer than the expiration time
                        if (loc.getTime() > expirationTimeMillis) {
                            bestAccuracy = loc.getAccuracy();
                        }
                        bestLocation = loc;
                    }
                }
            }

            // With only old fixes, bestTime is below the cutoff; with a newer fix, bestAccuracy
            // holds its accuracy, so a stale or imprecise result requests a fresh fix. If no fix
            // was found at all, bestTime is still Long.MIN_VALUE, which also triggers the request.
            if (this.externalListener != null && (bestTime < expirationTimeMillis || bestAccuracy > minAccuracyMeters)) {
                IntentFilter intentFilter = new IntentFilter("com.zalrotra.location.SINGLE_LOCATION_UPDATE_ACTION");
                this.context.registerReceiver(this.singleUpdateReceiver, intentFilter);
                // The fresh fix arrives later through the receiver; this call still returns the
                // best cached fix right away.
                this.locationManager.requestSingleUpdate(this.criteria, this.pendingIntent);
            }
        } catch (Exception e) {
            AppLogger.log(this.context, e.getMessage() + "\n" + Arrays.toString(e.getStackTrace()));
        }

        return bestLocation;
    }

    public final void setLocationListener(LocationListener locationListener) {
        // Must be set before getLastLocation for a fresh fix to be requested at all. The receiver
        // reads this field when the fix arrives.
        this.externalListener = locationListener;
    }
}
