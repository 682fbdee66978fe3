/*
 * Inflates the premium feature list item layout and binds it through the ViewBinding interface.
 * The static inflate method is the only way to build an instance: it checks that four child views
 * exist, then keeps only the icon and title. If any of them is missing, it throws instead of
 * returning a partial binding.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrotra.digitalclockweather.R;

public final class PremiumFeatureItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView title;

    private PremiumFeatureItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
                                      @NonNull TextView title) {
        this.rootView = rootView;
        this.icon = icon;
        this.title = title;
    }

    /**
     * Returns the same object as getRoot, typed as ConstraintLayout so callers need no cast.
     */
    @NonNull
    public final ConstraintLayout getRootLayout() {
        return rootView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static PremiumFeatureItemBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent) {
        // With attachToParent false the caller adds the root itself, while the parent still
        // supplies layout params.
        View root = inflater.inflate(R.layout.wcvi_premium_feature_item, parent, false);
        // id always names the view being looked up, so the exception message names the first
        // missing one.
        int id = R.id.imgFree;
        // imgFree and imgPro are required but not kept in the binding.
        if (((ImageView) ViewBindings.findChildViewById(root, R.id.imgFree)) != null) {
            id = R.id.imgIcon;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(root, R.id.imgIcon);
            if (icon != null) {
                id = R.id.imgPro;
                if (((ImageView) ViewBindings.findChildViewById(root, R.id.imgPro)) != null) {
                    id = R.id.txtTitle;
                    TextView title = (TextView) ViewBindings.findChildViewById(root, R.id.txtTitle);
                    if (title != null) {
                        // The cast assumes the layout's top-level element is a ConstraintLayout.
                        return new PremiumFeatureItemBinding((ConstraintLayout) root, icon, title);
                    }
                }
            }
        }
        // Reached only when a lookup returns null; for example, if imgIcon is absent, id still
        // holds R.id.imgIcon and its resource name is reported.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
