/*
 * Loads the notification preferences and wires the two temperature seek bars so that closing
 * either one runs a check on the stored pair. It also opens the alert conditions dialog and
 * watches the switches that post notifications. Each check reads both limits from PrefsManager,
 * using resource defaults when a limit is unset, and moves only the limit that was not edited.
 * Turning on a watched switch may ask for the notification permission; the answer is only logged,
 * and the switch change is kept either way.
 */
package com.zalrotra.digitalclockweather.preferences;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.seekbarpreference.SeekBarPreference;

import app.core.PrefsManager;
import app.core.WeatherAlertsDialog;
import app.core.WidgetHelper;

/**
 * Weather notification, alerts and the low/high temperature and strong wind warnings. The low
 * temperature limit is kept below the high one: whichever limit was edited last wins and the other
 * moves one degree past it.
 */
public class PreferencesFragmentNotifications extends PreferencesFragmentBase
        implements Preference.OnPreferenceChangeListener {

    /**
     * Keys whose switches post notifications; onCreate skips any key that is absent from the
     * loaded screen.
     */
    private static final String[] NOTIFYING_KEYS = {"displayWeatherForecastNotification", "weatherAlerts",
            "lowHighTemperatureNotifications", "strongWindNotifications", "notifyOnWeatherUpdates"};

    private ActivityResultLauncher<String> notificationPermissionLauncher;
    private SeekBarPreference lowTemperaturePref;
    private SeekBarPreference highTemperaturePref;

    /**
     * The answer is logged as an event under ca_permissions, and nothing is logged once the
     * fragment has lost its activity.
     */
    public static void onNotificationPermissionResult(PreferencesFragmentNotifications fragment, Boolean granted) {
        Context context = fragment.getActivity();
        if (context != null) {
            WidgetHelper.getInstance(context).logIntEventAsync(context, 1, "ca_permissions",
                    granted ? "permission_notifications_yes" : "permission_notifications_no");
        }
    }

    private int readWarning(String key, int defaultResId) {
        // The resource integer is the fallback when the key has no stored value.
        return PrefsManager.getInstance().readInt(getActivity(), getResources().getInteger(defaultResId), key);
    }

    /** After the high limit was edited: e.g. high 20 and low 20 give low 19. */
    final void keepLowBelowHigh() {
        int high = readWarning("highTemperatureWarning", R.integer.notif_default_high_temperature_warning);
        int low = readWarning("lowTemperatureWarning", R.integer.notif_default_low_temperature_warning);
        // Equal limits also count as a clash, so the low limit ends one below the high limit.
        if (high <= low) {
            lowTemperaturePref.setValue(high - 1);
        }
    }

    /** After the low limit was edited: e.g. low 30 and high 25 give high 31. */
    final void keepHighAboveLow() {
        int low = readWarning("lowTemperatureWarning", R.integer.notif_default_low_temperature_warning);
        int high = readWarning("highTemperatureWarning", R.integer.notif_default_high_temperature_warning);
        // For example, low 10 and high 10 give high 11, while low 5 and high 25 change nothing.
        if (low >= high) {
            highTemperaturePref.setValue(low + 1);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_notifications);
        // The launcher is registered in onCreate, before the fragment starts, as the activity
        // result API requires.
        notificationPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                granted -> onNotificationPermissionResult(this, granted));
        setActionBarTitle(getResources().getString(R.string.notification_settings));
        setActionBarIcon(R.drawable.ic_up);

        lowTemperaturePref = findPreference("lowTemperatureWarning");
        highTemperaturePref = findPreference("highTemperatureWarning");
        // Closing each limit runs the check that moves the other limit, so the value just set
        // wins.
        lowTemperaturePref.setCloseListener(this::keepHighAboveLow);
        highTemperaturePref.setCloseListener(this::keepLowBelowHigh);

        // The conditions that raise a weather alert are ticked in their own dialog.
        findPreference("weatherAlertConditions").setOnPreferenceClickListener(preference -> {
            new WeatherAlertsDialog().show(getParentFragmentManager(), null);
            return true;
        });

        for (String key : NOTIFYING_KEYS) {
            Preference preference = findPreference(key);
            if (preference != null) {
                preference.setOnPreferenceChangeListener(this);
            }
        }
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // Seek bar preferences need their own dialog fragment; the key in its arguments and the
        // target fragment let it reach the preference.
        if (preference instanceof SeekBarPreference) {
            SeekBarPreference.SeekBarDialogFragment dialogFragment = new SeekBarPreference.SeekBarDialogFragment();
            Bundle bundle = new Bundle(1);
            bundle.putString("key", preference.getKey());
            dialogFragment.setArguments(bundle);
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getParentFragmentManager(), null);
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    /** Turning on anything that posts notifications asks for the permission on Android 13 and later. */
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // Only a change to true can ask. Turning a switch off, an older platform, a detached
        // fragment or an already granted permission skips the request.
        if (Boolean.TRUE.equals(newValue) && Build.VERSION.SDK_INT >= 33 && getActivity() != null
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
        // Returning true keeps the new value even if the permission is later refused.
        return true;
    }
}
