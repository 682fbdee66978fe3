/*
 * Copies all extras of its own launch intent onto an intent for WeatherForecastActivity, starts
 * that screen with new-task, clear-top and no-user-action flags after a fade transition, and
 * finishes at once so it leaves nothing on the back stack.
 */
package com.zalrotra.digitalclockweather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalrotra.weatherinterface.WeatherForecastActivity;

public class LauncherActivity extends Activity {

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(getBaseContext(), WeatherForecastActivity.class);
        // A push message's data (PN_PARAM1 ...) names the page to open.
        intent.putExtras(getIntent());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        startActivity(intent);
        finish();
    }
}
