/*
 * Handles each hourly job run: schedules the next hourly alarm, ends the job, then plays the hour
 * sound when the playHourSound preference is on. The service's context uses the stored
 * weatherLanguage locale.
 */
package com.zalrotra.digitalclockweather.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.zalrotra.digitalclockweather.receivers.HourAlarmReceiver;
import com.zalrotra.digitalclockweather.receivers.HourSoundPlayer;
import com.zalrotra.digitalclockweather.utilities.Logger;
import com.zalrotra.utilities.LocaleUtils;
import com.zalrotra.utilities.PreferenceStore;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class HourBeepService extends JobService {

    private final String prefs = "com.zalrotra.digitalclockweather";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Preferences are read through newBase because this service has no base context yet.
        PreferenceStore pref = PreferenceStore.forPackage(prefs);
        String language = pref.getString(newBase, "weatherLanguage", "");
        super.attachBaseContext(LocaleUtils.localeContext(newBase, language));
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Logger.log(this, "[hal] [check] onStart");

        // repeat the alarm
        HourAlarmReceiver.schedule(this);

        // play the sound
        jobFinished(params, false);
        // Runs after jobFinished, so the sound plays once the job is already reported done; off by
        // default.
        if (PreferenceStore.forPackage(prefs).getBoolean(this, "playHourSound", false)) {
            HourSoundPlayer.play(this);
        }

        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Logger.log(this, "[hal] [job] onStop");
        // False means an interrupted job is not rescheduled.
        return false;
    }

    public void citrus() {}
}
