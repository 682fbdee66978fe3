/*
 * Controls the weather-and-location settings screen and ties the "useMyLocation" box to runtime
 * location permission. onPreferenceChange vetoes turning the box on while access is missing and
 * launches the foreground request. Both launchers report to handleBackgroundPermissionResult. That
 * handler checks the box once hasLocationAccess passes; when only fine location is held, it shows
 * an explanation whose positive button leads to confirmBackgroundPermission and a second,
 * background-only request. The static helpers reach the launchers and the checkbox through the
 * fragment's fields. onCreate also drops two optional preferences that AppSettings reports as
 * disabled.
 */
package com.zalrotra.digitalclockweather.preferences;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.zalrotra.digitalclockweather.R;

import java.util.Map;

import app.core.AppSettings;
import app.core.DialogClickListener;
import app.core.WidgetHelper;

/**
 * Weather provider, update interval and the device location. Turning "use my location" on asks
 * for location access first (and on Android 10 and later for access all the time); the box is
 * checked only once access is granted.
 */
public class PreferencesFragmentWeatherAndLocation extends PreferencesFragmentBase
        implements Preference.OnPreferenceChangeListener {

    /**
     * Looked up by key in onCreate. The result handler checks this box directly, and setChecked
     * does not go through onPreferenceChange, so the grant is not vetoed a second time.
     */
    private CheckBoxPreference useMyLocationPref;
    /**
     * Asks for fine and coarse location together, and its answer goes to
     * handleBackgroundPermissionResult.
     */
    private ActivityResultLauncher<String[]> locationPermissionLauncher;
    /**
     * Asks for background location alone and is launched from confirmBackgroundPermission. It
     * shares the result handler, so a granted background answer can check the box.
     */
    private ActivityResultLauncher<String[]> backgroundPermissionLauncher;

    /**
     * Result of the location request. With foreground access granted, Android 10 and later still
     * need access all the time, which is asked for after an explanation.
     */
    public static void handleBackgroundPermissionResult(PreferencesFragmentWeatherAndLocation fragment, Map<String, Boolean> permissions) {
        // The result can arrive after the fragment has left its activity; then there is no screen
        // to update or to show a dialog on.
        Context context = fragment.getActivity();
        if (context == null) {
            return;
        }
        // One granted entry is enough. A key absent from the map reads as not granted, because
        // Boolean.TRUE.equals(null) is false. Example: fine denied and coarse granted gives
        // granted true.
        boolean granted = Boolean.TRUE.equals(permissions.get(Manifest.permission.ACCESS_FINE_LOCATION))
                || Boolean.TRUE.equals(permissions.get(Manifest.permission.ACCESS_COARSE_LOCATION))
                || Boolean.TRUE.equals(permissions.get(Manifest.permission.ACCESS_BACKGROUND_LOCATION));
        WidgetHelper.getInstance(context).logIntEventAsync(context, 1, "ca_permissions",
                granted ? "permission_location_yes" : "permission_location_no");
        // A denial ends here, and the box stays unchecked because onPreferenceChange already
        // returned false.
        if (!granted) {
            return;
        }
        // Full access checks the box. Fine location without background access on Android 10 and
        // later leads to the explanation dialog. A coarse-only grant fails both tests, so nothing
        // further happens and the box stays off.
        if (hasLocationAccess(context)) {
            fragment.useMyLocationPref.setChecked(true);
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && !fragment.getActivity().isFinishing()) {
            // The isFinishing test above keeps this dialog off an activity that is closing. Cancel
            // has no listener, so it only closes the dialog and the box stays unchecked.
            new AlertDialog.Builder(context)
                    .setTitle(R.string.background_location_title)
                    .setMessage(R.string.background_location_message)
                    .setPositiveButton(R.string.btnOk, new DialogClickListener(fragment, 0))
                    .setNegativeButton(R.string.btnCancel, null)
                    .show();
        }
    }

    /** Positive button of the explanation: asks for location access all the time. */
    public static void confirmBackgroundPermission(PreferencesFragmentWeatherAndLocation fragment, DialogInterface dialog) {
        dialog.dismiss();
        // ACCESS_BACKGROUND_LOCATION exists only from Android 10 (Q); on older releases this
        // button requests nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            fragment.backgroundPermissionLauncher.launch(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION});
        }
    }

    /** Fine location, and on Android 10 and later background location too (as AppUtils checks it). */
    private static boolean hasLocationAccess(Context context) {
        // Coarse location alone never counts as access here, so a user with only coarse access is
        // asked again each time the box is turned on.
        boolean fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return fine && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
        return fine;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_weather_location);
        // Both launchers are registered during creation, as the Activity Result API requires;
        // registering after the fragment has started throws.
        locationPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> handleBackgroundPermissionResult(this, result));
        backgroundPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> handleBackgroundPermissionResult(this, result));
        setActionBarTitle(getResources().getString(R.string.weather_settings));
        setActionBarIcon(R.drawable.ic_up);

        // Precondition: preferences_weather_location holds a preference with this key, because the
        // result is used without a null check.
        useMyLocationPref = findPreference("useMyLocation");
        useMyLocationPref.setOnPreferenceChangeListener(this);

        // The NWS option and the detailed location name exist only while Remote Config enables them.
        Preference nws = findPreference("use_nws_for_usa_locations");
        // The null checks let the XML leave either preference out. Removal runs on every creation,
        // so the screen follows the current AppSettings answer.
        if (nws != null && !AppSettings.getInstance().isNwsServerEnabled()) {
            getPreferenceScreen().removePreference(nws);
        }
        Preference detailed = findPreference("display_detailed_location");
        if (detailed != null && !AppSettings.getInstance().isDetailedLocationEnabled()) {
            getPreferenceScreen().removePreference(detailed);
        }
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // Only the location box is intercepted; any other key is accepted unchanged.
        if (preference.getKey().equals("useMyLocation")) {
            // The change goes through when the box is being unchecked, when there is no activity
            // to ask from, or when access is already held. Example: unchecking gives newValue
            // false, which is accepted with no permission check.
            if (!((Boolean) newValue) || getActivity() == null || hasLocationAccess(getActivity())) {
                return true;
            }
            // Checked by handleBackgroundPermissionResult once access is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Runtime permission requests exist only from Android 6 (M).
                locationPermissionLauncher.launch(new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION});
            }
            // Returning false vetoes the click, so the box stays unchecked until the result
            // handler checks it.
            return false;
        }
        return true;
    }
}
