/*
 * Drives the settings activity under Robolectric the way the forecast screen launches it, then
 * opens sections by clicking items on the main list, as a user would. startSettings builds the
 * activity with its request code. openSection clicks an item, idles the main looper so the
 * fragment change runs, and returns whatever fragment now fills the container. Each test changes
 * values through the real widgets or dialogs and reads them back through
 * PrefsManager.getInstance(), the same singleton the app reads. The last test installs a test
 * WorkManager so the schedule written after a restore can be inspected, and always removes it
 * afterwards.
 */
package com.zalrotra.digitalclockweather.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.content.Intent;
import android.widget.SeekBar;


import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;
import com.zalrotra.seekbarpreference.SeekBarPreference;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
import app.core.WeatherNotifier;

/** The settings screen as the forecast screen opens it (menu item 7, request 113). */
@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {
    /**
     * Builds the activity with extra result_code 113 and runs setup(), which takes it through
     * create, start, resume and visible, so the main list is attached when this returns.
     */
    private static PreferencesActivity startSettings() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, PreferencesActivity.class).putExtra("result_code", 113);
        ActivityController<PreferencesActivity> controller = Robolectric.buildActivity(PreferencesActivity.class, intent);
        return controller.setup().get();
    }

    private static Fragment shownSection(PreferencesActivity activity) {
        // Pending transactions run first, so after a click or a back press the new fragment in
        // R.id.container is found rather than the one it replaced.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Opens a section by clicking its item on the main list, as the user does. */
    private static PreferenceFragmentCompat openSection(PreferencesActivity activity, int keyRes) {
        // The cast requires the main list to be showing; calling this while a section is open
        // throws ClassCastException, which is why the tests press back before opening a second
        // section.
        MainPreferencesFragment main = (MainPreferencesFragment) shownSection(activity);
        Preference item = main.findPreference(activity.getString(keyRes));
        // The click's fragment change does not run at once; idling the main looper below lets it
        // complete before the container is read.
        item.performClick();
        ShadowLooper.idleMainLooper();
        return (PreferenceFragmentCompat) shownSection(activity);
    }

    @Test
    public void temperatureUnitChosenInUnitsIsReadBackByTheApp() {
        Context context = RuntimeEnvironment.getApplication();
        // Precondition: with nothing stored, the default passed in, "f", is what comes back, so
        // the later "c" can only come from the settings screen.
        assertEquals("f", PrefsManager.getInstance().readString(context, "temperatureUnit", "f"));

        PreferencesActivity activity = startSettings();
        PreferenceFragmentCompat units = openSection(activity, R.string.prefs_units);
        assertTrue(units instanceof PreferencesFragmentUnits);
        assertEquals(activity.getString(R.string.setup_units), activity.getSupportActionBar().getTitle());

        ListPreference temperature = units.findPreference("temperatureUnit");
        // The value is stored only if the change listener accepts it, the same order
        // ListPreference follows on a user's choice, so a listener that rejects "c" makes the next
        // assertion fail.
        if (temperature.callChangeListener("c")) {
            temperature.setValue("c");
        }
        assertEquals("c", PrefsManager.getInstance().readString(context, "temperatureUnit", "f"));
        // The forecast screen gets its request code back with RESULT_OK.
        assertEquals(113, org.robolectric.Shadows.shadowOf(activity).getResultIntent().getIntExtra("result_code", -1));

        // Back returns to the main list and its title.
        activity.getOnBackPressedDispatcher().onBackPressed();
        // One back press pops the section instead of finishing the activity, as the isFinishing
        // check confirms.
        assertTrue(shownSection(activity) instanceof MainPreferencesFragment);
        assertEquals(activity.getString(R.string.settings_category), activity.getSupportActionBar().getTitle());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void raisingTheLowTemperatureWarningPastTheHighOneMovesTheHighOneUp() {
        Context context = RuntimeEnvironment.getApplication();
        PrefsManager.getInstance().writeBoolean(context, "lowHighTemperatureNotifications", true);
        // High starts at 25, so a low value of 30 lands above it and the adjustment can be
        // observed.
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

        // Low is stored as the chosen 30, and high has moved from 25 to 31, one degree above the
        // new low.
        assertEquals(30, PrefsManager.getInstance().readInt(context, 0, "lowTemperatureWarning"));
        assertEquals(31, PrefsManager.getInstance().readInt(context, 0, "highTemperatureWarning"));
    }

    @Test
    public void unitsAndUpdatesShowTheDefaultsTheAppUsesWithNothingStored() {
        Context context = RuntimeEnvironment.getApplication();
        PreferencesActivity activity = startSettings();
        ListPreference pressure = openSection(activity, R.string.prefs_units).findPreference("pressureUnit");
        // Compared with ApplicationUtilities' default rather than a literal, so the screen and the
        // app cannot disagree without this failing.
        assertEquals(ApplicationUtilities.getPressureUnit(context), pressure.getValue());
        // Back returns to the main list, which openSection needs before it can click the next
        // section.
        activity.getOnBackPressedDispatcher().onBackPressed();
        ListPreference period = openSection(activity, R.string.prefs_weatherlocation).findPreference("refreshPeriod");
        // WeatherUpdater and BootCompletedReceiver update every 180 minutes with nothing stored.
        assertEquals("180", period.getValue());
    }

    @Test
    public void conditionTickedInTheAlertDialogIsSaved() {
        Context context = RuntimeEnvironment.getApplication();
        // Alerts are stored as on before the screen opens, so the section starts in that state.
        PrefsManager.getInstance().writeBoolean(context, "weatherAlerts", true);
        PreferencesActivity activity = startSettings();
        openSection(activity, R.string.prefs_notifications).findPreference("weatherAlertConditions").performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Row 2 is condition 3, the conditions being listed from 1.
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(2), 2, 2);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // Only the clicked row is saved as ticked; its neighbour, condition 2, stays at the false
        // default.
        assertTrue(PrefsManager.getInstance().readBoolean(context, WeatherNotifier.getConditionKey(3), false));
        assertFalse(PrefsManager.getInstance().readBoolean(context, WeatherNotifier.getConditionKey(2), false));
    }

    @Test
    public void restoredSettingsFileRestartsTheUpdatesWithItsPeriod() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The executor drops every command, so scheduled work is only recorded and never run,
        // while the task executor runs bookkeeping inline so the query below answers at once.
        Configuration configuration = new Configuration.Builder().setExecutor(command -> { })
                .setTaskExecutor(Runnable::run).setDefaultProcessName(context.getPackageName()).build();
        // With this delegate set, WorkManager.getInstance returns the test instance to the code
        // under test as well.
        WorkManagerImpl.setDelegate(WorkManagerImplExtKt.createTestWorkManager(context, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
        try {
            // The backup is exported while refreshPeriod is 120 and the live value is then changed
            // to 60, so only a real restore can bring 120 back.
            PrefsManager.getInstance().writeString(context, "refreshPeriod", "120");
            File backup = new File(context.getFilesDir(), "backup.set");
            assertTrue(PrefsManager.getInstance().exportPrefs(context, Uri.fromFile(backup)));
            PrefsManager.getInstance().writeString(context, "refreshPeriod", "60");

            PreferencesActivity activity = startSettings();
            openSection(activity, R.string.prefs_advanced).findPreference("restoreSettings").performClick();
            // Clicking restore starts a document picker for a result; the test takes that request
            // and answers it with the backup's file Uri, as the picker would.
            Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(backup)));
            ShadowLooper.idleMainLooper();

            assertEquals("120", PrefsManager.getInstance().readString(context, "refreshPeriod", ""));
            // Exactly one weather_updates work must exist, repeating every 120 minutes, that is
            // 7,200,000 ms, the period from the restored file.
            List<WorkInfo> work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("weather_updates").get();
            assertEquals(1, work.size());
            assertEquals(TimeUnit.MINUTES.toMillis(120), work.get(0).getPeriodicityInfo().getRepeatIntervalMillis());
        } finally {
            // Cleared even when an assertion fails, so later tests get the normal WorkManager.
            WorkManagerImpl.setDelegate(null);
        }
    }
}
