/*
 * View binding for the location layout. inflate builds the layout, looks up each required child by
 * id and hands the views to the private constructor, which keeps them in final fields. getRoot
 * returns the root view for attaching to the screen.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrotra.digitalclockweather.R;

/**
 * Binding for R.layout.location, the autocomplete location screen. Every bound view is required,
 * and a missing one makes inflate throw.
 */
public final class LocationBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final Toolbar actionbar;
    @NonNull
    public final AutoCompleteTextView auto;
    @NonNull
    public final Button button;
    @NonNull
    public final ProgressBar progress;

    private LocationBinding(@NonNull LinearLayout rootLayout, @NonNull Toolbar actionbar,
                            @NonNull AutoCompleteTextView auto, @NonNull Button button,
                            @NonNull ProgressBar progress) {
        this.rootLayout = rootLayout;
        this.actionbar = actionbar;
        this.auto = auto;
        this.button = button;
        this.progress = progress;
    }

    @NonNull
    public static LocationBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // A null parent with attachToRoot false gives a detached tree that the caller attaches
        // itself.
        View root = layoutInflater.inflate(R.layout.location, null, false);
        // The order of these ids must match the casts below: views[0] is the toolbar and views[3]
        // the progress bar.
        int[] ids = {R.id.actionbar, R.id.auto, R.id.button, R.id.progress};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(root, ids[i]);
            if (views[i] == null) {
                // The message names the resource of the id that was not found, which shows which
                // view the layout lacks.
                throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(ids[i])));
            }
        }
        // The root is cast to LinearLayout, so the layout's top view must be one.
        return new LocationBinding((LinearLayout) root, (Toolbar) views[0], (AutoCompleteTextView) views[1],
                (Button) views[2], (ProgressBar) views[3]);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }
}
