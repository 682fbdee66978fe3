/*
 * Backs the advanced settings screen by routing preference clicks and changes to their handlers.
 * Those handlers back up and restore settings through the system document pickers, send the log,
 * clear cached weather files, open an app picker for clock click actions, and restart the host
 * activity when the language or notification setting changes. Backup and restore share one flow:
 * on API 23 to 28 they first request storage permissions, set a pending flag, and resume from
 * onPermissionsResult. The picker results arrive in onCreateDocumentResult or
 * onOpenDocumentResult. All three result launchers are registered in onCreate, before any of these
 * flows can run.
 */
package com.zalrotra.digitalclockweather.preferences;

import app.core.AppLogger;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.zalrotra.digitalclockweather.ApplicationSelectionActivity;
import com.zalrotra.digitalclockweather.R;

import java.io.File;
import java.util.Map;

import app.core.AppRefresher;
import app.core.BroadcastHelper;
import app.core.PrefsManager;
import app.core.WeatherUtils;
import app.core.WeatherUtils3;
import app.core.WidgetHelper;
import app.core.ResourceUtils;

/**
 * Registered as both the click and the change listener on its own preferences; both callbacks
 * dispatch on the preference key string.
 */
public class PreferencesFragmentAdvanced extends PreferencesFragmentBase implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    public final static int ZERO_VALUE = 0;

    /**
     * Static, so one backup-name dialog reference is shared by every instance of this fragment;
     * onPause dismisses and clears it.
     */
    private static AlertDialog settingsDialog = null;

    /**
     * Set when a restore had to wait for a permission request; onPermissionsResult clears it and
     * reopens the picker once read access is granted.
     */
    boolean pendingRestore = false;
    /**
     * Same role for backup, which resumes once write access is granted.
     */
    boolean pendingBackup = false;

    /**
     * Assigned in onCreate; each launcher routes its result to the matching handler in this class.
     */
    private ActivityResultLauncher<String[]> permissionLauncher;
    private ActivityResultLauncher<Intent> createDocumentLauncher;
    private ActivityResultLauncher<Intent> openDocumentLauncher;

    /**
     * Name typed in the backup dialog, without extension; it becomes the suggested title of the
     * created document.
     */
    String pendingFileName = "";

    /**
     * Static handler for the permission request, which receives the fragment explicitly. A
     * permission missing from the map counts as denied. Example: with READ true and WRITE false,
     * it logs permission_storage_yes. If pendingRestore is set, it clears the flag and reopens the
     * restore picker, while a pending backup stays pending.
     */
    public static void onPermissionsResult(PreferencesFragmentAdvanced advanced, Map<String, Boolean> permissions) {

        boolean writeCardPermissionGranted = false;
        boolean readCardPermissionGranted = false;
        for (Map.Entry<String, Boolean> entry : permissions.entrySet()) {
            switch (entry.getKey()) {
                case Manifest.permission.READ_EXTERNAL_STORAGE -> readCardPermissionGranted = entry.getValue();
                case Manifest.permission.WRITE_EXTERNAL_STORAGE -> writeCardPermissionGranted = entry.getValue();
            }
        }
        // The logged event records yes when at least one of the two permissions was granted.
        if (!writeCardPermissionGranted && !readCardPermissionGranted) {
            WidgetHelper.getInstance(advanced.getActivity()).logIntEventAsync(advanced.getActivity(), 1, "ca_permissions", "permission_storage_no");
        } else {
            WidgetHelper.getInstance(advanced.getActivity()).logIntEventAsync(advanced.getActivity(), 1, "ca_permissions", "permission_storage_yes");
        }
        // Each flag is cleared before its action runs, so the action's own permission check can
        // set it again.
        if (readCardPermissionGranted && advanced.pendingRestore) {
            advanced.pendingRestore = false;
            advanced.launchRestoreFilePicker();
        }
        if (writeCardPermissionGranted && advanced.pendingBackup) {
            advanced.pendingBackup = false;
            advanced.showBackupDialog();
        }
    }

    /**
     * Result of the backup file picker: the settings are written to the created document. Any
     * result other than RESULT_OK shows no message.
     */
    private void onCreateDocumentResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            // The created document's URI comes from the returned intent, and the boolean from
            // exportPrefs picks the message shown.
            Uri uri = result.getData().getData();
            if (PrefsManager.getInstance().exportPrefs(getContext(), uri)) {
                AppLogger.showMessage(getActivity(), getResources().getString(R.string.msg_settings_succesfully_saved));
            } else {
                AppLogger.showMessage(getActivity(), getResources().getString(R.string.msg_error_saving_settings));
            }
        }
    }

    /**
     * Result of the restore file picker: the settings are read from the chosen document, and
     * PrefsManager is reset so the next read sees them; then the app and its widgets follow them.
     */
    private void onOpenDocumentResult(ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK) return;
        Uri importUri = result.getData().getData();
        // This tries to keep read access to the chosen file beyond the current grant. If the
        // provider refuses, the exception is only printed and the import still runs.
        try {
            getContext().getContentResolver().takePersistableUriPermission(importUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // Any exception from the import, the refresh or the widget update is printed, and no
        // message is shown to the user.
        try {
            if (PrefsManager.getInstance().importPrefs(getActivity(), importUri)) {
                AppLogger.showMessage(getActivity(), getResources().getString(R.string.msg_settings_succesfully_loaded));
                PrefsManager.resetInstance();
                AppRefresher.getInstance(getActivity()).refresh(getActivity());
                BroadcastHelper.updateWidgets(getActivity());
            } else {
                AppLogger.showMessage(getActivity(), getResources().getString(R.string.msg_error_loading_settings));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks for a file name, then opens the create-document picker. It returns early without an
     * activity, because the permission checks and the dialog both need one.
     */
    private void showBackupDialog() {

        if (getActivity() == null) {
            return;
        }

        // From API 23 to 28, read and write must both be granted. Otherwise the request is launched
        // and the method returns, and onPermissionsResult shows this dialog again once write is
        // granted. Below API 23 there is no runtime check, and from API 29 the document picker
        // needs no storage permission (the manifest declares them up to API 28 only).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // When both permissions are granted, control falls through to the dialog below.
            if (ResourceUtils.checkReadStoragePermission(getActivity()) == PackageManager.PERMISSION_GRANTED
                    && ResourceUtils.checkWriteStoragePermission(getActivity()) == PackageManager.PERMISSION_GRANTED) {
            } else {
                // The flag is set before launching the request, so the callback that runs later
                // knows a backup was asked for.
                pendingBackup = true;
                permissionLauncher.launch(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                });
                return;
            }
        }

        // Checked again so no dialog is built on an activity that is finishing; in that case
        // nothing is shown.
        if (getActivity() != null && !getActivity().isFinishing()) {
            settingsDialog = new AlertDialog.Builder(getActivity()).create();
            settingsDialog.setTitle(getResources().getString(R.string.save_settings));
            settingsDialog.setMessage(getResources().getString(R.string.enter_settings_name));
            final EditText nameInput = new EditText(getActivity());
            settingsDialog.setView(nameInput);
            // Default name: if the user does not edit it, the picker suggests settings.set.
            nameInput.setText("settings");
            settingsDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.btnOk), (dialog, id) -> {
                // The name is read when OK is pressed, not when the dialog is built, so the user's
                // edits are included.
                pendingFileName = nameInput.getText().toString();

                // setType names application/set, while EXTRA_MIME_TYPES widens the picker to any
                // application type; the result goes to onCreateDocumentResult.
                String[] mimeTypes = {"application/*"};
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("application/set");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Example: the input backup1 becomes the title backup1.set, and an empty input
                // gives .set.
                intent.putExtra(Intent.EXTRA_TITLE, pendingFileName + ".set");
                createDocumentLauncher.launch(intent);
            });

            settingsDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.btnCancel), new AdvancedCancelListener());

            settingsDialog.show();
        }
    }

    /**
     * Opens the document picker for a settings file. On API 23 to 28 without both storage
     * permissions, it defers through pendingRestore, and onPermissionsResult calls it again once
     * read access is granted.
     */
    private void launchRestoreFilePicker() {
        if (getActivity() == null || getActivity().isFinishing()) return;

        // Check/request storage permissions on API 23 to 28
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (ResourceUtils.checkReadStoragePermission(getActivity()) == PackageManager.PERMISSION_GRANTED
                    && ResourceUtils.checkWriteStoragePermission(getActivity()) == PackageManager.PERMISSION_GRANTED) {
                // permission granted, proceed
            } else {
                pendingRestore = true;
                permissionLauncher.launch(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                });
                return;
            }
        }

        // The result is handled by onOpenDocumentResult; EXTRA_MIME_TYPES lets files with other
        // application types be chosen as well.
        String[] mimeTypes = {"application/*"};
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/set"); // we search also .set files
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        openDocumentLauncher.launch(intent);
    }

    /**
     * Starts the app selection screen with the names of two preference keys, not their stored
     * values, under al_package and al_class. Each click-action preference passes its own pair of
     * names. A failure to start is printed and otherwise ignored.
     */
    private void openSelectionActivity(String packageName, String className) {
        try {
            Intent intent = new Intent(getActivity(), ApplicationSelectionActivity.class);
            intent.putExtra("al_package", packageName);
            intent.putExtra("al_class", className);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the screen from XML, registers the result launchers, then attaches listeners. Lookups
     * that are null-checked skip wiring when the key is absent, while the four click-action
     * preferences are used directly.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_advanced);
        // registerForActivityResult has to run before the fragment is started, so all three
        // launchers are created here, before any click can use them.
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> onPermissionsResult(this, result));
        openDocumentLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onOpenDocumentResult);
        createDocumentLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onCreateDocumentResult);
        setActionBarTitle(getResources().getString(R.string.advanced_settings));
        setActionBarIcon(R.drawable.ic_up);

        Preference languagePreference = (ListPreference) findPreference("weatherLanguage");
        if (languagePreference != null) {
            languagePreference.setOnPreferenceChangeListener(this);
        }

        // logActivity gets both listeners: its change sets a static flag in onPreferenceChange,
        // and its click matches no branch in onPreferenceClick.
        Preference logPreference = (CheckBoxPreference) findPreference("logActivity");
        if (logPreference != null) {
            logPreference.setOnPreferenceChangeListener(this);
            logPreference.setOnPreferenceClickListener(this);
        }

        // A change to this checkbox restarts the host activity; see onPreferenceChange.
        Preference notificationPreference = (CheckBoxPreference) findPreference("display_notification_bar");
        if (notificationPreference != null) {
            notificationPreference.setOnPreferenceChangeListener(this);
        }

        // send log
        Preference sendLogButton = findPreference("sendLog");
        if (sendLogButton != null) {
            // The send-log button stays only while activity logging (logActivity) is on. Its
            // state is read only when the screen is created, so toggling it has no effect until
            // the screen is rebuilt.
            if (!PrefsManager.getInstance().readBoolean(getActivity(), "logActivity", false)) {
                PreferenceScreen screen = (PreferenceScreen) findPreference("advancedSettings");
                if (screen != null) {
                    screen.removePreference(sendLogButton);
                }
            } else {
                // Only the kept button gets a listener, since a removed one can no longer be
                // clicked.
                sendLogButton.setOnPreferenceClickListener(this);
            }
        }

        // clear cache
        Preference clearCacheButton = findPreference("clearCache");
        if (clearCacheButton != null) {
            clearCacheButton.setOnPreferenceClickListener(this);
        }

        // backup settings
        Preference backupButton = findPreference("backupSettings");
        if (backupButton != null) {
            backupButton.setOnPreferenceClickListener(this);
        }

        // restore settings
        Preference restoreButton = findPreference("restoreSettings");
        if (restoreButton != null) {
            restoreButton.setOnPreferenceClickListener(this);
        }

        // click actions
        findPreference("hourClickAction").setOnPreferenceClickListener(this);
        findPreference("minutesClickAction").setOnPreferenceClickListener(this);
        findPreference("monthClickAction").setOnPreferenceClickListener(this);
        findPreference("weekdayClickAction").setOnPreferenceClickListener(this);
    }

    @Override
    public final void onPause() {
        // A showing backup dialog is dismissed and the static reference cleared, so no dialog
        // stays attached to a paused screen; the next backup builds a fresh one.
        if (settingsDialog != null && settingsDialog.isShowing()) {
            settingsDialog.dismiss();
            settingsDialog = null;
        }
        super.onPause();
    }

    /**
     * Returning true lets the framework store the new value; the false returned for any other key
     * rejects the change.
     */
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference.getKey().equals("logActivity")) {
            // The checkbox value arrives as a Boolean and is copied into a static field of another
            // class.
            WeatherUtils3.updating = ((Boolean) newValue);
            return true;
        } else if (preference.getKey().equals("display_notification_bar")) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                // Restarts the host activity with the same intent that started it. The new one
                // takes over the pending result, so the forecast screen hears back only when the
                // settings are left.
                Intent intent = getActivity().getIntent().addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent);
                getActivity().finish();
            }
            return true;
        } else if (preference.getKey().equals("weatherLanguage")) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                AppLogger.log(getActivity(), "Setting new locale to " + newValue);
                // The value is written here before the activity restarts; the framework also
                // stores it once this method returns true.
                PrefsManager.getInstance().writeString(getActivity(), "weatherLanguage", (String) newValue);
                // restart the activity
                PreferencesActivity preferencesActivity = (PreferencesActivity) getActivity();
                Intent intent = preferencesActivity.getIntent().addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                preferencesActivity.startActivity(intent);
                preferencesActivity.finish();
            }
            return true;
        }
        return false;
    }

    /**
     * Dispatches on the key. Every branch falls through to return false, so the click is never
     * reported as consumed and the framework's further click handling still runs.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        if (preference.getKey().equals("backupSettings")) {
            showBackupDialog();

        } else if (preference.getKey().equals("restoreSettings")) {
            launchRestoreFilePicker();

        } else if (preference.getKey().equals("sendLog")) {
            // The log is flushed even when the activity is finishing; only the sending step is
            // skipped in that case.
            AppLogger.flushLog(getActivity());
            if (getActivity() != null && !getActivity().isFinishing()) {
                AppLogger.sendLogFileByEmail(getActivity(), AppLogger.getLogFile(getActivity()).getAbsolutePath());
            }

        } else if (preference.getKey().equals("clearCache")) {
            // The activity is captured once and serves as the context for the internal cache
            // deletion and the preference writes below.
            Context context = getActivity();

            // Cached files are removed by suffix from this directory and from its cache
            // subdirectory; files with no extension in this directory are removed too.
            String path = AppLogger.getCachePath(getActivity());

            WeatherUtils.deleteFilesWithSuffix(new File(path), "oml");
            WeatherUtils.deleteFilesWithSuffix(new File(path), "ci");
            WeatherUtils.deleteFilesWithSuffix(new File(path), "omf_c");
            WeatherUtils.deleteFilesWithSuffix(new File(path), "omfd");
            WeatherUtils.deleteFilesWithSuffix(new File(path), "omf_h");
            WeatherUtils.deleteFilesWithSuffix(new File(path), "gtz");
            WeatherUtils.deleteFilesWithoutExtension(new File(path));
            WeatherUtils.deleteFilesWithSuffix(new File(path), "forc");
            WeatherUtils.deleteFilesWithSuffix(new File(path), "forl");
            WeatherUtils.deleteFilesWithSuffix(new File(path), "forf");
            WeatherUtils.deleteFilesWithSuffix(new File(path), "ftz");
            WeatherUtils.deleteFilesWithoutExtension(new File(path));
            WeatherUtils.deleteFilesWithSuffix(new File(path), "yrf");
            WeatherUtils.deleteFilesWithoutExtension(new File(path));
            WeatherUtils.deleteFilesWithSuffix(new File(path + "/cache"), "geo");
            WeatherUtils.deleteFilesWithSuffix(new File(path + "/cache"), "gcd");
            WeatherUtils.deleteFilesWithSuffix(new File(path), "nws_h");
            WeatherUtils.deleteFilesWithSuffix(new File(path), "nws_d");
            WeatherUtils.deleteFilesWithoutExtension(new File(path));
            WeatherUtils.deleteFilesWithSuffix(new File(path), "tcd");
            WeatherUtils.deleteFilesWithSuffix(new File(path), "aqd");
            WeatherUtils.deleteFilesWithoutExtension(new File(path));

            // clear the app's internal cache directory
            try {
                // Kotlin's deleteRecursively removes the internal cache directory with its
                // contents and reports partial failure by returning false; any exception is
                // printed.
                File cacheDir = context.getCacheDir();
                kotlin.io.FilesKt.deleteRecursively(cacheDir);
            } catch (Exception e) {
                e.printStackTrace();
            }

            WeatherUtils.deleteFilesWithSuffix(new File(path), "lif");

            // The stored last location object and name are blanked together with the cached files.
            PrefsManager.getInstance().writeString(context, "last_location_obj", "");
            PrefsManager.getInstance().writeString(context, "last_location_name", "");

            AppLogger.showToast(getActivity(), getResources().getString(R.string.msg_cached_files_deleted));

        } else if (preference.getKey().equals("hourClickAction")) {
            // Each click-action key maps to its own pair of package and class key names.
            openSelectionActivity("hourClickPackageName", "hourClickClassName");

        } else if (preference.getKey().equals("minutesClickAction")) {
            openSelectionActivity("minutesClickPackageName", "minutesClickClassName");

        } else if (preference.getKey().equals("weekdayClickAction")) {
            openSelectionActivity("weekdayClickPackageName", "weekdayClickClassName");

        } else if (preference.getKey().equals("monthClickAction")) {
            openSelectionActivity("monthClickPackageName", "monthClickClassName");

        }
        return false;
    }
}
