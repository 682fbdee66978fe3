/*
 * Dialog click listener that holds a RadarActivity and finishes it.
 */
package app.core;

import android.content.DialogInterface;

import com.zalrotra.weatherinterface.radar.ui.RadarActivity;

public final class RadarCloseListener implements DialogInterface.OnClickListener {
    public final RadarActivity activity;

    public RadarCloseListener(RadarActivity radarActivity) {
        this.activity = radarActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        RadarActivity radarActivity = this.activity;
        int i2 = RadarActivity.DEFAULT_INDEX;
        radarActivity.finish();
    }
}
