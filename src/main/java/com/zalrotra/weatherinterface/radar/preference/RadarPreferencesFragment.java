/*
 * Radar settings screen that loads the radar preference XML, keeps the opacity, layer type and map
 * style preferences in fields, and listens to all three itself. Layer type and map style summaries
 * show a display name for the stored value, found by matching the value in a values array and
 * taking the name at the same index from a names array. SeekBar preferences open their own dialog
 * fragment, while other preferences use the base dialog handling. The opacity summary is always
 * the same "%s %%" pattern.
 */
package com.zalrotra.weatherinterface.radar.preference;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.preferences.PreferencesFragmentBase;
import com.zalrotra.seekbarpreference.SeekBarPreference;

import core.SharedPrefs;

public class RadarPreferencesFragment extends PreferencesFragmentBase implements
        Preference.OnPreferenceChangeListener {

    /**
     * Found by key in onCreatePreferences; onPreferenceChange uses these fields, so they must be
     * set there first.
     */
    SeekBarPreference opacityPreference;
    ListPreference layerTypePreference;
    ListPreference mapStylePreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);
        addPreferencesFromResource(R.xml.preferences_radar);

        opacityPreference = (SeekBarPreference) findPreference("key_radar_opacity");
        layerTypePreference = (ListPreference) findPreference("key_radar_layer_type");
        mapStylePreference = (ListPreference) findPreference("key_radar_map_style");

        opacityPreference.setOnPreferenceChangeListener(this);
        layerTypePreference.setOnPreferenceChangeListener(this);
        mapStylePreference.setOnPreferenceChangeListener(this);

        opacityPreference.setSummary("%s %%");
        // Initial summaries come from the stored strings, which default to "24" for layer type and
        // "1" for map style when nothing has been saved yet.
        layerTypePreference.setSummary(getLayerTypeName(SharedPrefs.getInstance("com.zalrotra.digitalclockweather").getString(getActivity(), "key_radar_layer_type", "24")));
        mapStylePreference.setSummary(getMapStyleName(SharedPrefs.getInstance("com.zalrotra.digitalclockweather").getString(getActivity(), "key_radar_map_style", "1")));
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        if (preference instanceof SeekBarPreference) {
            DialogFragment f = SeekBarPreference.DialogPreferenceCompatDialogFragment
                    .newInstance(preference.getKey());
            f.setTargetFragment(this, 0);
            // The dialog is shown only while a fragment manager is available; otherwise nothing
            // appears.
            if (getFragmentManager() != null) {
                f.show(getFragmentManager(), null);
            }
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        // The listener fires before the new value is stored, so summaries are built from newValue
        // rather than read back from preferences.
        switch (preference.getKey()) {
            case "key_radar_map_style":
                mapStylePreference.setSummary(getMapStyleName(String.valueOf(newValue)));
                break;
            case "key_radar_layer_type":
                layerTypePreference.setSummary(getLayerTypeName(String.valueOf(newValue)));
                break;
            case "key_radar_opacity":
                opacityPreference.setSummary("%s %%");
            break;
            default:
                break;
        }

        // Returning true lets every change be saved.
        return true;
    }

    private String getLayerTypeName(String value) {
        String[] listNames = requireActivity().getResources().getStringArray(R.array.radarTypeNames);
        String[] listValues = requireActivity().getResources().getStringArray(R.array.radarTypeValues);

        // For example, if "24" sits at index 2 of radarTypeValues, the name at index 2 of
        // radarTypeNames is returned; the names array must be at least as long as the values
        // array.
        for (int i = 0; i < listValues.length; i++) {
            if (listValues[i].equals(value)) {
                return listNames[i];
            }
        }

        // An unmatched or null value gives an empty summary.
        return "";
    }

    private String getMapStyleName(String value) {
        String[] listNames = requireActivity().getResources().getStringArray(R.array.radarMapStyleNames);
        String[] listValues = requireActivity().getResources().getStringArray(R.array.radarMapStyleValues);

        for (int i = 0; i < listValues.length; i++) {
            if (listValues[i].equals(value)) {
                return listNames[i];
            }
        }

        return "";
    }
}
