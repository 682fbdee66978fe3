/*
 * Backs the appearance settings screen. Clicks on theme preferences start the matching selection
 * activities. Clicks on each color preference open a color picker dialog, which reads and writes
 * an int under that same key through PrefsManager. The fragment keeps the last confirmed color and
 * one dialog reference across clicks, and onPause dismisses a dialog that is still showing. The
 * two moon phase options are removed from the advanced category when the screen is built.
 */
package com.zalrotra.digitalclockweather.preferences;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.skinning.externalthemes.ExternalThemeSelectionActivity;
import com.zalrotra.digitalclockweather.skinning.themes.WidgetThemeSelectionActivity;
import com.zalrotra.digitalclockweather.skinning.weathericons.WeatherIconsThemeSelectionActivity;

import app.core.ColorPickerDialog2;
import app.core.PrefsManager;

public class PreferencesFragmentAppearance extends PreferencesFragmentBase implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    /**
     * Holds the most recent picker; onPause dismisses it if it is still showing, but the reference
     * is kept.
     */
    private ColorPickerDialog2 colorDialog = null;
    /**
     * Set in onCreate to the application context when one is available, otherwise to the activity.
     * Used for PrefsManager calls and for two of the intents.
     */
    Context context = null;
    /**
     * Color handed to each new picker's constructor. It starts at -1 and becomes the last color
     * confirmed with Ok in this fragment instance.
     */
    private int colorValue = -1;

    /**
     * Opens a picker for one color key. The stored color becomes both the old and the current
     * color, so the dialog opens on the saved value. Ok writes the chosen color under the same key
     * and remembers it in colorValue; Cancel does nothing. Any exception while building or showing
     * the dialog is printed, and no dialog appears.
     */
    private void showColorPicker(final String key) {
        try {
            int color = PrefsManager.getInstance().readInt(context, -1, key);
            colorDialog = new ColorPickerDialog2(getActivity(), colorValue);
            colorDialog.reset();
            colorDialog.setOldColor(color);
            colorDialog.setColor(color);
            colorDialog.setButton(ColorPickerDialog2.BUTTON_POSITIVE, "Ok",
                    (dialog, which) -> {
                        PrefsManager.getInstance().writeInt(context, colorDialog.getColor(), key);
                        colorValue = colorDialog.getColor();

                    });
            colorDialog.setButton(ColorPickerDialog2.BUTTON_NEGATIVE, "Cancel",
                    new AppearanceCancelListener());
            colorDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is used without a check here, so the fragment must be attached when
        // onCreate runs.
        this.context = getActivity();
        if (getActivity().getApplicationContext() != null) {
            this.context = this.context.getApplicationContext();
        }
        addPreferencesFromResource(R.xml.preferences_appearance);
        setActionBarTitle(getResources().getString(R.string.appearance_settings));
        setActionBarIcon(R.drawable.ic_up);

        // widget theme selection
        Preference themeSelectionPreference = findPreference("widgetThemeSelection");
        // The three theme preferences and the eight color preferences are used without null
        // checks, so each key must exist in preferences_appearance.
        themeSelectionPreference.setOnPreferenceClickListener(this);

        // weather icons theme selection
        Preference weatherIconsTheme = findPreference("weatherIconsTheme");
        weatherIconsTheme.setOnPreferenceClickListener(this);

        // external theme selection
        Preference externalThemeSelectionPreference = findPreference("externalThemeSelection");
        externalThemeSelectionPreference.setOnPreferenceClickListener(this);

        // color pickers
        findPreference("timeColor").setOnPreferenceClickListener(this);
        findPreference("dateColor").setOnPreferenceClickListener(this);
        findPreference("amPmColor").setOnPreferenceClickListener(this);

        findPreference("locationColor").setOnPreferenceClickListener(this);
        findPreference("weatherConditionColor").setOnPreferenceClickListener(this);
        findPreference("temperatureColor").setOnPreferenceClickListener(this);
        findPreference("hiColor").setOnPreferenceClickListener(this);
        findPreference("loColor").setOnPreferenceClickListener(this);

        // Both moon phase entries are removed from this category. An exception from either removal
        // is printed, so the rest of the screen still builds.
        PreferenceScreen screen = (PreferenceScreen) findPreference("prefsAppearanceAdvancedCategory");
        if (screen != null) {
            try {
                screen.removePreference(findPreference("displayMoonPhase"));
                screen.removePreference(findPreference("displayMoonPhaseIfDay"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onPause() {
        // The dialog is dismissed but the field is not cleared, so a later pause checks the same
        // dialog again.
        if (colorDialog != null) {
            if (colorDialog.isShowing()) {
                colorDialog.dismiss();
            }
        }
        super.onPause();
    }

    /**
     * Returning false rejects any change delivered to this listener.
     */
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        return false;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {

        // Theme entries start their selection activities and print any start failure. Each color
        // key is passed unchanged, serving as both the preference key and the storage key.
        if (preference.getKey().equals("widgetThemeSelection")) {
            try {
                Intent intent = new Intent(context, WidgetThemeSelectionActivity.class);
                // The widget theme screen receives this app's package name under package_name.
                intent.putExtra("package_name", getActivity().getPackageName());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (preference.getKey().equals("externalThemeSelection")) {

            try {
                startActivity(new Intent(getActivity(), ExternalThemeSelectionActivity.class));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (preference.getKey().equals("weatherIconsTheme")) {
            try {
                startActivity(new Intent(context, WeatherIconsThemeSelectionActivity.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (preference.getKey().equals("timeColor")) {
            showColorPicker("timeColor");

        } else if (preference.getKey().equals("amPmColor")) {
            showColorPicker("amPmColor");

        } else if (preference.getKey().equals("dateColor")) {
            showColorPicker("dateColor");

        } else if (preference.getKey().equals("locationColor")) {
            showColorPicker("locationColor");

        } else if (preference.getKey().equals("weatherConditionColor")) {
            showColorPicker("weatherConditionColor");

        } else if (preference.getKey().equals("temperatureColor")) {
            showColorPicker("temperatureColor");

        } else if (preference.getKey().equals("hiColor")) {
            showColorPicker("hiColor");

        } else if (preference.getKey().equals("loColor")) {
            showColorPicker("loColor");

        }
        return false;
    }
}
