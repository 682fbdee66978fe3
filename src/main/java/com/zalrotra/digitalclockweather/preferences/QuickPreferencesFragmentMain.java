/*
 * Compact settings screen for units, date info and location. onCreate loads quick_preferences and
 * registers this fragment as a listener. It fills each unit list's summary with a UnitFormatter
 * label for the stored unit code. It enables the location picker only while "use my location" is
 * unchecked. When the user picks a unit, the summary is updated before the value is saved. The
 * checkbox value read at creation is compared again in onPause, so WidgetRefresher is told only
 * when it actually differs. Tapping the location entry opens AddLocationActivity with request code
 * 100.
 */
package com.zalrotra.digitalclockweather.preferences;

import android.content.Intent;
import android.os.Bundle;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.weatherinterface.AddLocationActivity;

import common.AppSetup;
import common.SharedPrefs;
import common.UnitFormatter;
import common.WidgetRefresher;

public class QuickPreferencesFragmentMain extends PreferencesFragmentBase implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    private CheckBoxPreference useMyLocationPref;
    private ListPreference windSpeedPref;
    private ListPreference temperaturePref;
    private ListPreference pressurePref;
    private ListPreference visibilityPref;
    private Preference selectLocationPref;

    /**
     * Snapshot of the stored "use my location" value taken in onCreate. It is the baseline that
     * onPause compares against.
     */
    private boolean useMyLocationInitial = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppSetup.setup(getActivity());

        // This repeats the base class setting, and it must come before addPreferencesFromResource.
        getPreferenceManager().setSharedPreferencesName("com.zalrotra.digitalclockweather");
        addPreferencesFromResource(R.xml.quick_preferences);

        setToolbarTitle(getResources().getString(R.string.settings_category));
        setUpNavigationIcon();

        // These three lookups are not null-checked, so the XML must define them. The four unit
        // lists are optional and each one is guarded.
        selectLocationPref = findPreference("selectLocation");
        selectLocationPref.setOnPreferenceClickListener(this);

        CheckBoxPreference displayDateInfoPref = (CheckBoxPreference) findPreference("displayDateInfo");
        // A checkbox toggles and saves itself before its click listener runs, so this listener's
        // do-nothing path leaves the toggle as it is.
        displayDateInfoPref.setOnPreferenceClickListener(this);

        useMyLocationPref = (CheckBoxPreference) findPreference("useMyLocation");
        useMyLocationPref.setOnPreferenceClickListener(this);

        windSpeedPref = (ListPreference) findPreference("windSpeedUnit");
        if (windSpeedPref != null) {
            windSpeedPref.setOnPreferenceChangeListener(this);
        }
        temperaturePref = (ListPreference) findPreference("temperatureUnit");
        if (temperaturePref != null) {
            temperaturePref.setOnPreferenceChangeListener(this);
        }
        pressurePref = (ListPreference) findPreference("pressureUnit");
        if (pressurePref != null) {
            pressurePref.setOnPreferenceChangeListener(this);
        }
        visibilityPref = (ListPreference) findPreference("visibilityUnit");
        if (visibilityPref != null) {
            visibilityPref.setOnPreferenceChangeListener(this);
        }

        // Returns true when the key has never been stored.
        useMyLocationInitial = SharedPrefs.getPrefs("com.zalrotra.digitalclockweather").getBoolean(getActivity(), "useMyLocation", true);

        // show the current units as summaries
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Unstored units fall back to "mph", "f", "mbar" and "mi". With nothing saved, for
            // example, the temperature summary is UnitFormatter's label for "f".
            if (windSpeedPref != null) {
                windSpeedPref.setSummary(UnitFormatter.getWindSpeedLabel(getActivity(),
                        SharedPrefs.getPrefs("com.zalrotra.digitalclockweather").getString(getActivity(), "windSpeedUnit", "mph")));
            }
            if (temperaturePref != null) {
                temperaturePref.setSummary(UnitFormatter.getTemperatureLabel(getActivity(),
                        SharedPrefs.getPrefs("com.zalrotra.digitalclockweather").getString(getActivity(), "temperatureUnit", "f")));
            }
            if (pressurePref != null) {
                pressurePref.setSummary(UnitFormatter.getPressureLabel(getActivity(),
                        SharedPrefs.getPrefs("com.zalrotra.digitalclockweather").getString(getActivity(), "pressureUnit", "mbar")));
            }
            if (visibilityPref != null) {
                visibilityPref.setSummary(UnitFormatter.getVisibilityLabel(getActivity(),
                        SharedPrefs.getPrefs("com.zalrotra.digitalclockweather").getString(getActivity(), "visibilityUnit", "mi")));
            }
        }

        // Sets the picker's initial enabled state from the checkbox.
        updateLocationPrefState();
    }

    @Override
    public void onPause() {
        // The try keeps any failure, such as a null activity, from skipping super.onPause.
        try {
            // apply a changed "use my location" setting
            if (useMyLocationInitial != useMyLocationPref.isChecked()) {
                // Runs only when the checked state now differs from the snapshot, so checking and
                // then unchecking again sends nothing.
                WidgetRefresher.getInstance(getActivity()).setUseMyLocation(useMyLocationPref.isChecked(), "QuickPreferencesActivity");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {

        // Returning false rejects the change, so the ListPreference does not save the new value.
        if (getActivity() == null || getActivity().isFinishing()) {
            return false;
        }

        if (preference.getKey().equals("windSpeedUnit")) {
            // o is the selected entry value as a String. The summary shows it at once, and
            // returning true lets the list save it.
            windSpeedPref.setSummary(UnitFormatter.getWindSpeedLabel(getActivity(), (String) o));
            return true;
        }

        if (preference.getKey().equals("temperatureUnit")) {
            temperaturePref.setSummary(UnitFormatter.getTemperatureLabel(getActivity(), (String) o));
            return true;
        }

        if (preference.getKey().equals("visibilityUnit")) {
            visibilityPref.setSummary(UnitFormatter.getVisibilityLabel(getActivity(), (String) o));
            return true;
        }

        if (preference.getKey().equals("pressureUnit")) {
            pressurePref.setSummary(UnitFormatter.getPressureLabel(getActivity(), (String) o));
            return true;
        }

        // Only the four unit lists are registered for changes, so any other key is rejected.
        return false;
    }

    @SuppressWarnings("ConstantConditions")
    private void updateLocationPrefState() {
        try {
            // Disables picking a fixed location while the device location is used. A null
            // preference is caught and printed.
            selectLocationPref.setEnabled(!useMyLocationPref.isChecked());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
            // The checkbox has already toggled when this runs, so isChecked() gives the new state.
            if (preference.getKey().equals("useMyLocation")) {
                updateLocationPrefState();
            } else if (preference.getKey().equals("selectLocation")) {
                try {
                    Intent i = new Intent(getActivity(), AddLocationActivity.class);
                    i.putExtra("p_add_to_ml", "0");
                    // Request code 100 identifies the result returned by the location picker.
                    startActivityForResult(i, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false leaves the click unconsumed, so the default preference handling still
        // runs.
        return false;
    }

}
