/*
 * When a map snapshot is ready, shows the bitmap in the given ImageView and removes the live map
 * fragment, leaving the still image in its place.
 */
package app.core;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

public final class MapSnapshotCallback implements GoogleMap.SnapshotReadyCallback {
    public final MapController host;
    public final ImageView snapshotView;

    public MapSnapshotCallback(final MapController host, final ImageView snapshotView) {
        this.host = host;
        this.snapshotView = snapshotView;
    }

    @Override
    public final void onSnapshotReady(final Bitmap bitmap) {
        final MapController host = this.host;
        final ImageView snapshotView = this.snapshotView;
        // -1 is MATCH_PARENT for both width and height, so the image fills its RelativeLayout
        // parent.
        snapshotView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        snapshotView.setImageBitmap(bitmap);
        // The map fragment is found by the tag map_fragment in the host's child fragment manager;
        // if it is absent, only the image is updated.
        final FragmentManager fragmentManager = host.options.listener.getChildFragmentManager();
        final SupportMapFragment supportMapFragment = (SupportMapFragment) fragmentManager.findFragmentByTag("map_fragment");
        if (supportMapFragment != null) {
            fragmentManager.beginTransaction().remove(supportMapFragment).commit();
            // Runs the removal right away instead of waiting for the next pass over pending
            // transactions.
            fragmentManager.executePendingTransactions();
        }
    }
}
