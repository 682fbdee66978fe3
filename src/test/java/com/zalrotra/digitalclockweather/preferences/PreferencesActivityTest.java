package com.zalrotra.digitalclockweather.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.SeekBar;


import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.seekbarpreference.SeekBarPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.core.MainPreferencesFragment;
import app.core.PrefsManager;

/** The settings screen as the forecast screen opens it (menu item 7, request 113). */
@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {
    // PrefsManager keeps the preferences of the first context it saw; each test has a new one.
    @Before
    @After
    public void reset() {
        PrefsManager.resetInstance();
    }

    private static PreferencesActivity startSettings() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, PreferencesActivity.class).putExtra("result_code", 113);
        ActivityController<PreferencesActivity> controller = Robolectric.buildActivity(PreferencesActivity.class, intent);
        return controller.setup().get();
    }

    private static Fragment shownSection(PreferencesActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Opens a section by clicking its item on the main list, as the user does. */
    private static PreferenceFragmentCompat openSection(PreferencesActivity activity, int keyRes) {
        MainPreferencesFragment main = (MainPreferencesFragment) shownSection(activity);
        Preference item = main.findPreference(activity.getString(keyRes));
        item.performClick();
        ShadowLooper.idleMainLooper();
        return (PreferenceFragmentCompat) shownSection(activity);
    }

    @Test
    public void temperatureUnitChosenInUnitsIsReadBackByTheApp() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("f", PrefsManager.getInstance().readString(context, "temperatureUnit", "f"));

        PreferencesActivity activity = startSettings();
        PreferenceFragmentCompat units = openSection(activity, R.string.prefs_units);
        assertTrue(units instanceof PreferencesFragmentUnits);
        assertEquals(activity.getString(R.string.setup_units), activity.getSupportActionBar().getTitle());

        ListPreference temperature = units.findPreference("temperatureUnit");
        if (temperature.callChangeListener("c")) {
            temperature.setValue("c");
        }
        assertEquals("c", PrefsManager.getInstance().readString(context, "temperatureUnit", "f"));
        // The forecast screen gets its request code back with RESULT_OK.
        assertEquals(113, org.robolectric.Shadows.shadowOf(activity).getResultIntent().getIntExtra("result_code", -1));

        // Back returns to the main list and its title.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(shownSection(activity) instanceof MainPreferencesFragment);
        assertEquals(activity.getString(R.string.settings_category), activity.getSupportActionBar().getTitle());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void raisingTheLowTemperatureWarningPastTheHighOneMovesTheHighOneUp() {
        Context context = RuntimeEnvironment.getApplication();
        PrefsManager.getInstance().writeBoolean(context, "lowHighTemperatureNotifications", true);
        PrefsManager.getInstance().writeInt(context, 25, "highTemperatureWarning");
        PreferencesActivity activity = startSettings();
        PreferenceFragmentCompat notifications = openSection(activity, R.string.prefs_notifications);

        SeekBarPreference low = notifications.findPreference("lowTemperatureWarning");
        low.performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        SeekBar seekBar = dialog.findViewById(R.id.seek_bar);
        seekBar.setProgress(30 - (-50)); // the bar starts at the minimum, -50 °C
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(30, PrefsManager.getInstance().readInt(context, 0, "lowTemperatureWarning"));
        assertEquals(31, PrefsManager.getInstance().readInt(context, 0, "highTemperatureWarning"));
    }
}
