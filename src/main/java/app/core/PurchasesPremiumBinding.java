package app.core;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrotra.digitalclockweather.R;

/**
 * Binding for activity_purchases_premium (the carousel premium screen): its content and the
 * bottom panel.
 */
public final class PurchasesPremiumBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final PremiumLayoutBinding content;
    @NonNull
    public final View bottomPanel;

    private PurchasesPremiumBinding(View rootView, PremiumLayoutBinding content, View bottomPanel) {
        this.rootView = rootView;
        this.content = content;
        this.bottomPanel = bottomPanel;
    }

    @NonNull
    public static PurchasesPremiumBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent; the caller sets the root as its content view.
        View root = inflater.inflate(R.layout.activity_purchases_premium, null, false);
        int id = R.id.content;
        View content = ViewBindings.findChildViewById(root, id);
        if (content != null) {
            id = R.id.bottomPanel;
            View bottomPanel = ViewBindings.findChildViewById(root, id);
            if (bottomPanel != null) {
                return new PurchasesPremiumBinding(root, PremiumLayoutBinding.bind(content), bottomPanel);
            }
        }
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
