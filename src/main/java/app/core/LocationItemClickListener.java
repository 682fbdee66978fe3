/*
 * Dialog click handler shared by two location screens. onClick passes the tapped index and the
 * result repository to the selectLocation of whichever activity was given.
 */
package app.core;

import android.content.DialogInterface;

import android.app.Activity;

import com.zalrotra.digitalclockweather.LocationSetupActivity;
import com.zalrotra.weatherinterface.AddLocationActivity;

/**
 * A tap on a search result in the list dialog of AddLocationActivity or LocationSetupActivity:
 * the tapped position picks the location of the same index in the results.
 */
public final class LocationItemClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final LocationRepository locations;
    public final int kind;

    public LocationItemClickListener(Activity activity, LocationRepository locations, int kind) {
        this.activity = activity;
        this.locations = locations;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any activity that is not a LocationSetupActivity is cast to AddLocationActivity, so only
        // these two may be passed in.
        if (activity instanceof LocationSetupActivity) {
            LocationSetupActivity.selectLocation((LocationSetupActivity) activity, locations, which);
        } else {
            AddLocationActivity.selectLocation((AddLocationActivity) activity, locations, which);
        }
    }
}
