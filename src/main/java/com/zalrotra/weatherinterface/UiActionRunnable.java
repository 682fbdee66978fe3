/*
 * Runnable that performs one of three UI actions on a target object, chosen by actionId. Action 1
 * shows a server-error Snackbar on an activity, 2 re-selects the forecast page for the selected
 * location, and any other id applies a WeatherBackgroundTask's tinted background.
 */
package com.zalrotra.weatherinterface;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrotra.digitalclockweather.R;
import com.google.android.material.snackbar.Snackbar;

public final class UiActionRunnable implements Runnable {
    public final int actionId;
    public final Object target;

    public UiActionRunnable(Object obj, int i) {
        actionId = i;
        target = obj;
    }

    @Override
    public final void run() {
        // Each branch casts target to the type its action needs, so a target that does not match
        // the id throws ClassCastException.
        switch (actionId) {
            case 1:
                AppCompatActivity activity = (AppCompatActivity) target;
                String string = activity
                        .getResources().
                        getString(R.string.msg_unable_to_update_weather_server_error);
                // If Snackbar.make fails, for example because the activity has no
                // coordinatorLayout view, the stack trace is printed and the action ends quietly.
                try {
                    Snackbar.make(activity.findViewById(R.id.coordinatorLayout), string, Snackbar.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 2:
                WeatherForecastActivity.selectPage((WeatherForecastActivity) target,
                        WeatherForecastActivity.getSelectedLocationIndex());
                return;
            default:
                WeatherFutureForecastActivity.WeatherBackgroundTask.applyTintedBackground((WeatherFutureForecastActivity.WeatherBackgroundTask) target);
                return;
        }
    }
}
