/*
 * Hosts a LocationsListFragment in the content container and a button that opens
 * AddLocationActivity with the extra p_add_to_ml set to "1". Whatever the add screen returns, the
 * fragment is replaced by a new one, so the list is read again. The result is set once in onCreate
 * and never changed.
 */
package com.zalrotra.digitalclockweather.managelocations;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.weatherinterface.AddLocationActivity;

import app.core.ClickDispatcher;
import app.core.LocationsListFragment;

/**
 * Manage locations, opened from the forecast screen's drawer: the saved locations as a list
 * (LocationsListFragment: reorder, rename, delete; a tap picks the page to show) and a button that
 * adds a location. The result is RESULT_OK with the launching intent even on back, so the forecast
 * screen rebuilds its pages after deletes and moves.
 */
public class ManageLocationsActivity extends AppCompatActivity {

    /** Read (and unused) by ClickDispatcher kind 1, the toolbar's up button. */
    public static final int INITIAL_STATE = 0;

    // After an add, the list is built again so it shows the new location.
    private final ActivityResultLauncher<Intent> addLocationLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> showLocations());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_locations);

        Toolbar toolbar = findViewById(R.id.actionbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_up);
        toolbar.setNavigationOnClickListener(new ClickDispatcher(this, 1));
        setTitle(R.string.menu_manageLocations);

        // The result is set before any user action, so leaving straight away also reports
        // RESULT_OK.
        setResult(RESULT_OK, getIntent());

        findViewById(R.id.btnAddLocation).setOnClickListener(v -> {
            Intent intent = new Intent(this, AddLocationActivity.class);
            intent.putExtra("p_add_to_ml", "1");
            addLocationLauncher.launch(intent);
        });

        // After a recreation the fragment manager brings back the list itself, so the list is
        // created here only on a first start.
        if (savedInstanceState == null) {
            showLocations();
        }
    }

    private void showLocations() {
        // replace removes any list already shown, so calling this again after an add leaves a
        // single list.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, new LocationsListFragment()).commit();
    }
}
