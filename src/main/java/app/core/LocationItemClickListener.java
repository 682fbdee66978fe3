package app.core;

import android.content.DialogInterface;

import com.zalrotra.weatherinterface.AddLocationActivity;

/**
 * A tap on a search result in AddLocationActivity's list dialog: the tapped position picks the
 * location of the same index in the results.
 */
public final class LocationItemClickListener implements DialogInterface.OnClickListener {
    public final AddLocationActivity activity;
    public final LocationRepository locations;
    public final int kind;

    public LocationItemClickListener(AddLocationActivity activity, LocationRepository locations, int kind) {
        this.activity = activity;
        this.locations = locations;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AddLocationActivity.selectLocation(activity, locations, which);
    }
}
