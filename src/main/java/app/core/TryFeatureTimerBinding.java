/*
 * Inflates the try-feature timer layout without a parent and checks that seven required child
 * views exist before building the binding. Only the close button and the two text views are kept
 * as fields; the header image, main layout, title and try text are checked for presence only. A
 * missing view throws NullPointerException naming its resource, so this class and the layout must
 * change together.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrotra.digitalclockweather.R;

public final class TryFeatureTimerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView btnClose;

    @NonNull
    public final TextView txtNoThanks;

    @NonNull
    public final TextView txtWatchAd;

    /**
     * Private, so inflate is the only way to obtain an instance.
     */
    private TryFeatureTimerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClose,
                                   @NonNull TextView txtNoThanks, @NonNull TextView txtWatchAd) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.txtNoThanks = txtNoThanks;
        this.txtWatchAd = txtWatchAd;
    }

    @NonNull
    public final ConstraintLayout getRootLayout() {
        return rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static TryFeatureTimerBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with attachToRoot false leaves the view detached; the caller must attach
        // it.
        View root = inflater.inflate(R.layout.try_feature_timer_activity, null, false);
        // id is reused through every check so that the error message names whichever id was
        // missing.
        int id = R.id.btnClose;
        ImageView btnClose = ViewBindings.findChildViewById(root, id);
        if (btnClose == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        id = R.id.imgHeader;
        // Checked for presence only; no field keeps this view.
        if (ViewBindings.findChildViewById(root, id) == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        id = R.id.mainLayout;
        if (ViewBindings.findChildViewById(root, id) == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        id = R.id.txtNoThanks;
        TextView txtNoThanks = ViewBindings.findChildViewById(root, id);
        if (txtNoThanks == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        id = R.id.txtTitle;
        if (ViewBindings.findChildViewById(root, id) == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        id = R.id.txtTry;
        if (ViewBindings.findChildViewById(root, id) == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        id = R.id.txtWatchAd;
        TextView txtWatchAd = ViewBindings.findChildViewById(root, id);
        if (txtWatchAd == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        // The root must itself be a ConstraintLayout, otherwise this cast throws
        // ClassCastException.
        return new TryFeatureTimerBinding((ConstraintLayout) root, btnClose, txtNoThanks, txtWatchAd);
    }
}
