/*
 * Top-level settings menu. It loads preferences_main, titles the toolbar, shows the app version
 * and links the About entry. It also hides the share and rate entries when the installer's package
 * name starts with "com.amazon". Tapping a category entry swaps R.id.container to that category's
 * fragment and pushes the swap onto the back stack, so Back returns to this menu. Both the About
 * listener and the tree-click handler return false for keys they do not handle, so a tap passes
 * through both of them.
 */
package com.zalrotra.digitalclockweather.preferences;

import app.core.AppLogger;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.zalrotra.digitalclockweather.About;
import com.zalrotra.digitalclockweather.R;


public class PreferencesFragmentMain extends PreferencesFragmentBase  implements
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_main);

        // The toolbar was cached by onCreatePreferences during super.onCreate, so the title
        // appears at once.
        setToolbarTitle(getResources().getString(R.string.settings_category));

        // No null check here, so preferences_main must define "settingsAbout" or this throws.
        findPreference("settingsAbout").setOnPreferenceClickListener(this);

        Preference appVersionPref = findPreference("settingsAppVersion");
        if (appVersionPref != null) {
            appVersionPref.setSummary(AppLogger.getAppVersion(getActivity()));
        }

        if (getActivity() == null) {
            return;
        }
        Context c = getActivity();
        // The installer name is null for apps not installed through a store, and that case gives
        // false. For example, an installer of "Com.Amazon.X" lowercases to "com.amazon.x" and
        // gives true.
        boolean isnAmazonInstall = (c.getPackageManager().getInstallerPackageName
                (c.getPackageName()) == null ? false : c.getPackageManager().getInstallerPackageName
                (c.getPackageName()).toLowerCase().startsWith("com.amazon"));
        if (isnAmazonInstall) {
            try {
                // A failed cast, a missing category or a missing entry is caught and printed, and
                // the entries stay visible.
                PreferenceScreen screen = (PreferenceScreen) findPreference("informationCategory");

                screen.removePreference(findPreference("settingsShare"));
                screen.removePreference(findPreference("settingsRateWidget"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {

        // Any missing fragment manager, missing activity or finishing activity leaves the tap
        // unhandled instead of starting a transaction that might fail.
        if (getFragmentManager() == null) {
            return false;
        }

        if (getActivity() == null) {
            return false;
        }

        if (getActivity().isFinishing()) {
            return false;
        }

        // open the settings screen of the selected category
        if (preference.getKey().equals(getActivity().getResources().getString(R.string.prefs_units))) {
            // Each category key comes from a string resource and is compared with the tapped key.
            // The back-stack entry is named with the screen's title string, and returning true
            // marks the tap as handled.
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, new PreferencesFragmentUnits())
                    .addToBackStack(getResources().getString(R.string.setup_units))
                    .commit();
            return true;
        }

        if (preference.getKey().equals(getActivity().getResources().getString(R.string.prefs_appearance))) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, new PreferencesFragmentAppearance())
                    .addToBackStack(getResources().getString(R.string.appearance_settings))
                    .commit();
            return true;
        }

        if (preference.getKey().equals(getActivity().getResources().getString(R.string.prefs_timedate))) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, new PreferencesFragmentTimeAndDate())
                    .addToBackStack(getResources().getString(R.string.clock_settings))
                    .commit();
            return true;
        }

        if (preference.getKey().equals(getActivity().getResources().getString(R.string.prefs_weatherlocation))) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, new PreferencesFragmentWeatherAndLocation())
                    .addToBackStack(getResources().getString(R.string.weather_settings))
                    .commit();
            return true;
        }

        if (preference.getKey().equals(getActivity().getResources().getString(R.string.prefs_notifications))) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, new PreferencesFragmentNotifications())
                    .addToBackStack(getResources().getString(R.string.notification_settings))
                    .commit();
            return true;
        }

        if (preference.getKey().equals(getActivity().getResources().getString(R.string.prefs_advanced))) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, new PreferencesFragmentAdvanced())
                    .addToBackStack(getResources().getString(R.string.advanced_settings))
                    .commit();
            return true;
        }

        // Keys that match no category, such as "settingsAbout", fall through to the default
        // handling.
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference.getKey().equals("settingsAbout")) {
            try {
                // A failure to start the activity is caught and printed, and the settings screen
                // stays open.
                startActivity(new Intent(getActivity(), About.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returning false lets onPreferenceTreeClick also run, and it returns false for this key.
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        return false;
    }

}
