/*
 * Loads the clock and date preferences and turns a tap on the sound entry into a ringtone picker
 * request, with the stored sound preselected. The picker's answer comes back through the launcher
 * registered in onCreate, and onRingtonePicked writes the new value under the same key.
 */
package com.zalrotra.digitalclockweather.preferences;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.preference.Preference;

import com.zalrotra.digitalclockweather.R;

import app.core.PrefsManager;

/**
 * Clock and date display of the widgets and the hourly sound. The sound is a ringtone URI under
 * "hourNotificationSound", "" for the bundled beep, chosen in the system ringtone picker.
 */
public class PreferencesFragmentTimeAndDate extends PreferencesFragmentBase
        implements Preference.OnPreferenceClickListener {

    private ActivityResultLauncher<Intent> ringtoneLauncher;

    private void onRingtonePicked(ActivityResult result) {
        // A cancelled picker, an empty answer or a fragment without its activity leaves the stored
        // sound unchanged.
        if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null || getActivity() == null) {
            return;
        }
        Uri uri = result.getData().getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        // The "default" entry and silence both mean the bundled beep.
        String sound = uri == null || RingtoneManager.isDefault(uri) ? "" : uri.toString();
        PrefsManager.getInstance().writeString(getActivity(), "hourNotificationSound", sound);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_timedate);
        ringtoneLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), this::onRingtonePicked);
        setActionBarTitle(getResources().getString(R.string.clock_settings));
        setActionBarIcon(R.drawable.ic_up);

        Preference soundPref = findPreference("hourNotificationSound");
        if (soundPref != null) {
            soundPref.setOnPreferenceClickListener(this);
        }
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        if (preference.getKey().equals("hourNotificationSound")) {
            String current = PrefsManager.getInstance().readString(getActivity(), "hourNotificationSound", "");
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
            // The silent entry is hidden, so the picker offers only sounds and the default entry.
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
            // An empty stored value preselects the system default entry, which matches how the
            // picker's default is saved back as empty.
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                    current.isEmpty() ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : Uri.parse(current));
            // Launching throws on a device with no ringtone picker; the tap still counts as
            // handled.
            try {
                ringtoneLauncher.launch(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        // Other keys fall back to the default click handling.
        return false;
    }
}
