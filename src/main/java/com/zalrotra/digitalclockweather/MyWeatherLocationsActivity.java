/*
 * Shows the manual weather locations held by LocationTracker.ManualLocations and lets the user add
 * more. The add button opens SelectLocationActivity for a result, and an OK result rebuilds the
 * list and sets the static reloadNeeded flag. When the screen pauses with that flag set, a
 * RELOAD_LOCATIONS broadcast is sent so that receivers elsewhere can pick up the change.
 */
package com.zalrotra.digitalclockweather;

import app.core.AppLogger;
import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.zalrotra.digitalclockweather.location.LocationTracker;
import com.zalrotra.digitalclockweather.location.ManualLocation;

import java.util.ArrayList;

public class MyWeatherLocationsActivity extends ListActivity implements View.OnClickListener {

    /**
     * Static, so every instance shares it; onCreate clears it and only a successful add sets it.
     */
    public static boolean reloadNeeded = false;
    private static ArrayList locations = null;

    /*
     (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        // The broadcast goes out only after an add since the last onCreate; a failure to send is
        // printed and the pause still completes.
        if (reloadNeeded) {
            try {
                Intent i = new Intent();
                i.setAction("com.zalrotra.digitalclockweather.RELOAD_LOCATIONS");
                sendBroadcast(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onPause();
    }

    /*
     (non-Javadoc)
     * @see android.app.ListActivity#onListItemClick(android.widget.ListView, android.view.View, int, long)
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
    }

    /*
     (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is cleared here so that a flag left set by an earlier instance does not trigger
        // a broadcast.
        reloadNeeded = false;
        this.setContentView(R.layout.weather_locations);

        loadLocations();

        Button cmdAddLocation = (Button) findViewById(R.id.btnAddLocation);
        cmdAddLocation.setOnClickListener(this);
    }

    private void loadLocations() {
        try {
            // A new list on each load means a reload after an add replaces the earlier entries
            // instead of appending to them.
            locations = new ArrayList();
            // index 0 is skipped, only the entries after it are listed
            for (int i = 1; i < LocationTracker.ManualLocations.getCount(); i++) {
            	AppLogger.log(">>>>>>>>>>>>>>>>>> 2. newMyManualLocation(...)");
            	ManualLocation l = new ManualLocation(
            			LocationTracker.ManualLocations.getLocation(i).code,
            			LocationTracker.ManualLocations.getLocation(i).name,
            			LocationTracker.ManualLocations.getLocation(i).city,
            			LocationTracker.ManualLocations.getLocation(i).country,
            			LocationTracker.ManualLocations.getLocation(i).latitude,
            			LocationTracker.ManualLocations.getLocation(i).longitude,
            			LocationTracker.ManualLocations.getLocation(i).timezone);
                locations.add(l);
                // A new adapter is set for each entry, so with a count of 3 it is set twice and
                // ends up holding entries 1 and 2; with a count of 1 or less none is set.
                LocationsAdapter adapter = new LocationsAdapter(this, locations);
                setListAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection leaves both the list and the flag unchanged; the request code is
        // not checked.
        if (resultCode == Activity.RESULT_OK) {
            loadLocations();
            reloadNeeded = true;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnAddLocation) {
            Intent a = new Intent(this.getBaseContext(), SelectLocationActivity.class);
            a.putExtra("p_add_to_ml", "1");
            // Request code 0 is the only one this screen starts, and onActivityResult handles its
            // result.
            startActivityForResult(a, 0);
        }
    }
}
