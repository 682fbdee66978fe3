package app.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrotra.digitalclockweather.R;

/**
 * The content of the premium table screen (activity_purchases_premium_table, R.id.header): header
 * image, badge and close button, feature list, plans, trial text and the links below them. Every
 * view is required.
 */
public final class PremiumHeaderBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final ImageView backgroundImage;
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final TextView badgeText;
    @NonNull
    public final RecyclerView featuresList;
    @NonNull
    public final TextView trialText;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final RecyclerView plansList;
    @NonNull
    public final TextView actionButton;
    @NonNull
    public final TextView linkButton;
    @NonNull
    public final TextView infoText;

    private PremiumHeaderBinding(View rootView, ImageView backgroundImage, ImageView closeButton,
                                 TextView badgeText, RecyclerView featuresList, TextView trialText,
                                 ProgressBar progressBar, RecyclerView plansList, TextView actionButton,
                                 TextView linkButton, TextView infoText) {
        this.rootView = rootView;
        this.backgroundImage = backgroundImage;
        this.closeButton = closeButton;
        this.badgeText = badgeText;
        this.featuresList = featuresList;
        this.trialText = trialText;
        this.progressBar = progressBar;
        this.plansList = plansList;
        this.actionButton = actionButton;
        this.linkButton = linkButton;
        this.infoText = infoText;
    }

    private static <T extends View> T require(View root, int id) {
        T view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }

    @NonNull
    public static PremiumHeaderBinding bind(@NonNull View root) {
        return new PremiumHeaderBinding(root,
                require(root, R.id.backgroundImage),
                require(root, R.id.closeButton),
                require(root, R.id.badgeText),
                require(root, R.id.featuresList),
                require(root, R.id.trialText),
                require(root, R.id.progressBar),
                require(root, R.id.plansList),
                require(root, R.id.actionButton),
                require(root, R.id.linkButton),
                require(root, R.id.infoText));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
