/*
 * Static helpers for ad and purchase state plus a support email. checkAdEnabled decides from
 * stored preferences whether ads turn on, and it caches the answer in the shared static adEnabled.
 * The purchase checks all read the SubscriptionManager2 singleton. sendSupportEmail builds an
 * ACTION_SEND intent whose body carries app, device and location diagnostics.
 */
package app.core;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.zalrotra.digitalclockweather.R;

public final class AppUtils {
    /**
     * Shared by all callers and overwritten by every call to checkAdEnabled, so it holds the
     * result of the last check rather than live state.
     */
    public static boolean adEnabled = false;

    /**
     * Returns true at once if the persisted nadIsEnabled flag is set. Otherwise it turns ads on
     * only when launch_count exceeds the day trigger and that many days have passed since
     * first_launch_date. Example: a trigger of 3 needs at least 4 launches and now >= first launch
     * + 259,200,000 ms. Once both are met the flag is written, so later calls return true from the
     * first read.
     */
    public static boolean checkAdEnabled(Context context) {
        adEnabled = PrefsManager.getInstance().readBoolean(context, "nadIsEnabled", false);

        if (!adEnabled) {
            long adNadIsDaysTrigger = AppSettings.getInstance().getAdNadIsDaysTrigger();
            if (PrefsManager.getInstance().readLong(context, "launch_count", 0L) > adNadIsDaysTrigger) {
                // Converts days to milliseconds. The trigger is a long, so the product is computed
                // in long arithmetic and does not wrap at the int range.
                long daysTrigger = adNadIsDaysTrigger * 24 * 60 * 60 * 1000;
                // A stored value of 0 makes the time test pass as soon as the launch count does.
                long readLong = PrefsManager.getInstance().readLong(context,"first_launch_date", 0L);
                long mCurrDate = System.currentTimeMillis();
                if (mCurrDate >= (readLong + (daysTrigger))) {
                    adEnabled = true;
                    PrefsManager.getInstance().writeBoolean(context, "nadIsEnabled", true);
                }
            }
        }

        return adEnabled;
    }

    public static boolean hasFullVersion() {
            return SubscriptionManager2.getInstance().isAdFreeFlag();
    }

    /**
     * True when either the ad-free purchase flag or the premium subscription is active.
     */
    public static boolean isAdFree() {
        return hasFullVersion() || hasSubscription();
    }
    public static boolean hasSubscription() {
        return SubscriptionManager2.getInstance().isPremium();
    }

    public static boolean isPremium() {
        return hasSubscription();
    }

    /**
     * The subject is the package name. The body ends with a separator, the email_info string, the
     * app name, fixed version text, the manufacturer and model, and the SDK level, each line
     * ending in CRLF.
     */
    public static void sendSupportEmail(Context context) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        emailIntent.putExtra(
                Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getPackageName());
        emailIntent.setType("plain/text");

        String senderInfo = "\r\n" + "\r\n" +
                "------------------\r\n" +
                context.getResources().getString(R.string.email_info) + "\r\n" + "\r\n" +
                context.getResources().getString(R.string.app_name) + "\r\n" +
                "Version 6.17.3\r\n" +
                Build.MANUFACTURER +
                " (" + Build.MODEL + ") " + "\r\n" +
                "Android ver. " + Build.VERSION.SDK_INT + "\r\n";

        // The location line is optional. Any exception while reading location state is printed and
        // skipped, and because the line is appended only at the end, the body never holds a
        // partial line.
        try {
            //add: location info
            DeviceLocationManager iconTheme = DeviceLocationManager.getInstance(context);
            String locationMode;
            String permissionState;
            // A marks device location and gets -Y or -N for whether the permissions are granted; M
            // marks manual location and has no suffix. Example: device location on API 29 with
            // fine and coarse granted but background denied gives A-N.
            if (iconTheme.useDeviceLocation) {
                locationMode = "A";
                boolean locationPermissions;
                // From API 29 background location is a separate permission, so it is required too;
                // earlier levels need only fine and coarse.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    locationPermissions = (ContextCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED
                            );
                } else {
                    locationPermissions = (ContextCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
                }
                permissionState = locationPermissions ? "-Y" : "-N";
            } else {
                locationMode = "M";
                permissionState = "";
            }
            senderInfo+=("Li: "+LocationRepository.getInstance(context).getLocationName() + " " + locationMode + permissionState + "\r\n");
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        emailIntent.putExtra(Intent.EXTRA_TEXT, senderInfo);
        context.startActivity(emailIntent);
    }

    /**
     * Checks only the ad-free purchase flag, not the subscription, so a premium subscriber without
     * that flag still gets true.
     */
    public static boolean needsUpgrade() {
        return !SubscriptionManager2.getInstance().isAdFreeFlag();
    }

    /**
     * Unlike isAdFree above, this asks SubscriptionManager2.isAdFree directly.
     */
    public static boolean isNotSubscribed() {
        return !SubscriptionManager2.getInstance().isAdFree();
    }
}
