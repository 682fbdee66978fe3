package com.zalrotra.weatherinterface.radar.preference;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;

import com.zalrotra.digitalclockweather.R;

import common.BaseActivity2;
import common.SettingsFragment;

/**
 * Settings screen for the radar; leaving it by Back or by toolbar Up always returns RESULT_OK with
 * an empty Intent.
 */
public class RadarPreferencesActivity extends BaseActivity2 {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        setSupportActionBar(getToolbar());
        setToolbarTitle(getResources().getString(R.string.settings_category));
        setHomeAsUpEnabled(true);

        // Only add the fragment on first creation; after recreation the fragment manager restores
        // it, and replacing again would drop its restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(com.google.android.material.R.id.container, new SettingsFragment())
                    .commit();
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        setSupportActionBar(null);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up is handled here so the result is set before finishing.
            case android.R.id.home:
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
