/*
 * Card controller that wires the share and rate hotspots of its view to one click listener created
 * with this controller.
 */
package app.core;

import android.app.Activity;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalrotra.digitalclockweather.R;

final class ShareRateController extends BaseCard {
    private ViewClickListener clickListener;

    final void bindClickListeners() {
        // Both sides are evaluated on purpose (non-short-circuit &)
        if (rootView != null & options.activity != null && !options.activity.isFinishing()) {
            // Reached only when the view exists and the activity is present and not finishing.
            setupLayout(R.id.appInfoLayout);

            ConstraintLayout shareHotspot = ((ConstraintLayout) rootView.findViewById(R.id.shareHotspot));
            // Each hotspot is optional; one missing from the layout is skipped without affecting
            // the other.
            if (shareHotspot != null) {
                shareHotspot.setOnClickListener(clickListener);
            }
            ConstraintLayout rateHotspot = ((ConstraintLayout) rootView.findViewById(R.id.rateHotspot));
            if (rateHotspot != null) {
                rateHotspot.setOnClickListener(clickListener);
            }
        }
    }

    ShareRateController(ImageOptions options, View view) {
        super(options, view);
        // Both hotspots share this one listener instance.
        clickListener = new ViewClickListener(this, 0);
    }
}
