package app.core;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrotra.digitalclockweather.R;

/**
 * Binding for the premium table layout, exposing its root and the included header binding. The
 * views are looked up directly (there is no generated data-binding mapper in this build).
 */
public final class PurchasesPremiumTableBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final PremiumHeaderBinding headerBinding;

    private PurchasesPremiumTableBinding(ConstraintLayout rootLayout, PremiumHeaderBinding headerBinding) {
        this.headerBinding = headerBinding;
        this.rootLayout = rootLayout;
    }

    @NonNull
    public static PurchasesPremiumTableBinding inflate(@NonNull LayoutInflater inflater) {
        int layoutId = R.layout.activity_purchases_premium_table;
        // Inflated without a parent and not attached; the caller must add the root to a hierarchy.
        View root = inflater.inflate(layoutId, null, false);
        View header = ViewBindings.findChildViewById(root, R.id.header);
        if (header == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(R.id.header));
        }
        return new PurchasesPremiumTableBinding((ConstraintLayout) root, PremiumHeaderBinding.bind(header));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
