/*
 * Builds the radar settings screen from its preference XML and keeps four summaries in step with
 * their values. On creation it finds the opacity, layer type, map style and forecast hours
 * preferences, registers itself as their change listener and sets each summary from the stored
 * value or a default. Layer type and map style values become display names through parallel value
 * and name arrays, and forecast hours choose between two fixed texts. Seek-bar preferences open
 * their own dialog fragment instead of the default one.
 */
package app.core;

import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.preferences.PreferencesFragmentBase;
import com.zalrotra.seekbarpreference.SeekBarPreference;

public class RadarPreferencesFragment extends PreferencesFragmentBase
        implements Preference.OnPreferenceChangeListener {

    private SeekBarPreference opacityPref;
    private ListPreference layerTypePref;
    private ListPreference mapStylePref;
    private ListPreference forecastHoursPref;

    /**
     * Finds styleId's position in the value array and returns the name at that position, so both
     * arrays must stay in the same order; an unknown value gives an empty summary.
     */
    private String getMapStyleName(String styleId) {
        String[] names = requireActivity().getResources().getStringArray(R.array.radarMapStyleNames);
        String[] values = requireActivity().getResources().getStringArray(R.array.radarMapStyleValues);
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(styleId)) {
                return names[i];
            }
        }
        return "";
    }

    /**
     * Same lookup as for the map style, over the radar type arrays.
     */
    private String getRadarTypeName(String radarType) {
        String[] names = requireActivity().getResources().getStringArray(R.array.radarTypeNames);
        String[] values = requireActivity().getResources().getStringArray(R.array.radarTypeValues);
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(radarType)) {
                return names[i];
            }
        }
        return "";
    }

    /**
     * Only "24" shows the 24-hour text; any other value, including an unknown one, shows the
     * 4-hour text.
     */
    private void updateForecastHoursSummary(String hoursValue) {
        if (hoursValue.equals("24")) {
            forecastHoursPref.setSummary(getString(R.string.radar_future_24_hours));
        } else {
            forecastHoursPref.setSummary(getString(R.string.radar_future_4_hours));
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);

        addPreferencesFromResource(R.xml.preferences_radar);

        // These keys must exist in preferences_radar, since the results are used below without a
        // null check.
        opacityPref = findPreference("key_radar_opacity");
        layerTypePref = findPreference("key_radar_layer_type");
        mapStylePref = findPreference("key_radar_map_style");
        forecastHoursPref = findPreference("key_future_radar_forecast_hours");

        opacityPref.setOnPreferenceChangeListener(this);
        layerTypePref.setOnPreferenceChangeListener(this);
        mapStylePref.setOnPreferenceChangeListener(this);
        forecastHoursPref.setOnPreferenceChangeListener(this);

        // The opacity summary is a fixed pattern rather than the current value, and each change
        // sets the same pattern again.
        opacityPref.setSummary("%s %%");
        // "22", "1" and "24" are the defaults passed for keys with no stored value.
        layerTypePref.setSummary(
                getRadarTypeName(PrefsManager.getInstance().readString(getActivity(),
                        "key_radar_layer_type", "22")));
        mapStylePref.setSummary(
                getMapStyleName(PrefsManager.getInstance().readString(getActivity(),
                        "key_radar_map_style", "1")));
        updateForecastHoursSummary(
                PrefsManager.getInstance().readString(getActivity(),
                        "key_future_radar_forecast_hours", "24"));
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        if (preference instanceof SeekBarPreference) {
            String key = preference.getKey();
            // The key travels in the arguments and this fragment is set as target, so the dialog
            // can find the preference it edits.
            final SeekBarPreference.SeekBarDialogFragment dialogFragment = new SeekBarPreference.SeekBarDialogFragment();
            final Bundle bundle = new Bundle(1);
            bundle.putString("key", key);
            dialogFragment.setArguments(bundle);
            dialogFragment.setTargetFragment(this, 0);
            // No dialog is shown while the fragment has no fragment manager.
            if (getFragmentManager() != null) {
                dialogFragment.show(getFragmentManager(), null);
            }
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Keys other than these four leave every summary unchanged.
        switch (preference.getKey()) {
            case "key_radar_opacity":
                opacityPref.setSummary("%s %%");
                break;
            case "key_radar_layer_type":
                layerTypePref.setSummary(getRadarTypeName(String.valueOf(newValue)));
                break;
            case "key_radar_map_style":
                mapStylePref.setSummary(getMapStyleName(String.valueOf(newValue)));
                break;
            case "key_future_radar_forecast_hours":
                updateForecastHoursSummary(String.valueOf(newValue));
                break;
        }

        return true;
    }

}
