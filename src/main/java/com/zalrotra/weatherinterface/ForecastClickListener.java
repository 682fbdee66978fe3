/*
 * Routes clicks on forecast-screen buttons to WeatherForecastActivity, with the action fixed at
 * construction. Action 0 opens location management. Action 1 continues startup as though
 * notification permission had been refused. Any other value requests the permission.
 */
package com.zalrotra.weatherinterface;

import android.view.View;

import com.zalrotra.digitalclockweather.R;

public final class ForecastClickListener implements View.OnClickListener {

    public final int action;
    public final WeatherForecastActivity activity;

    /**
     * One class serves several buttons, so each caller must pass the matching action; an unknown
     * value falls through to the permission request.
     */
    public ForecastClickListener(WeatherForecastActivity weatherForecastActivity, int i) {
        this.action = i;
        this.activity = weatherForecastActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                WeatherForecastActivity.onManageLocationsSelected(this.activity);
                return;
            case 1:
                WeatherForecastActivity weatherForecastActivity = this.activity;
                // The init screen is shown before the notification-permission callback gets
                // Boolean.FALSE, as if permission had been refused, so startup goes on.
                weatherForecastActivity.setContentView(R.layout.init_screen);
                weatherForecastActivity.notificationPermissionCallback.onActivityResult(Boolean.FALSE);
                return;
            default:
                WeatherForecastActivity.requestNotificationPermission(this.activity);
                return;
        }
    }
}
