/*
 * Shows the radar settings screen: it inflates the settings layout, sets up the toolbar with an Up
 * arrow and the radar settings title, and adds a RadarPreferencesFragment to the container on
 * first creation. Back, the toolbar navigation click and the home menu item each finish the screen
 * with RESULT_OK and an empty Intent.
 */
package com.zalrotra.weatherinterface.radar.preference;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;

import com.zalrotra.digitalclockweather.R;

import app.core.RadarPreferencesFragment;
import app.core.ToolbarActivity;

public class RadarPreferencesActivity extends ToolbarActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with this activity as lifecycle owner and enabled from the start, so it takes
        // over Back and sets the result before finishing.
        getOnBackPressedDispatcher().addCallback(
                this,
                new OnBackPressedCallback(true) {
                    @Override
                    public final void handleOnBackPressed() {
                        setResult(Activity.RESULT_OK, new Intent());
                        finish();
                    }
                }
        );
        setContentView(R.layout.settings);
        Toolbar toolbar = initToolbar();
        // Up leaves the screen like Back, with RESULT_OK.
        toolbar.setNavigationOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
        setTitle2(getResources().getString(R.string.radar_settings));
        setDisplayHomeAsUp(true);

        // After recreation the fragment manager restores the existing fragment, so replacing again
        // would only rebuild it.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, new RadarPreferencesFragment())
                    .commit();
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // Detaches the toolbar from the support action bar as the activity is torn down.
        setSupportActionBar(null);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Returning true marks the home item as handled, so the superclass never sees it.
            case android.R.id.home:
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
