/*
 * Holds typed references to the ten views of the premium table content layout, so screen code
 * reaches them without findViewById. The fields are final and set only by this constructor. The
 * generated subclass calls it after it has found each view in the inflated roots, so code outside
 * reads the views straight off the binding and never looks them up again.
 */
package app.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * What the data-binding compiler generates for premium_table_content_view, the content of the
 * premium table screen (PurchasesPremiumTableBinding.headerBinding): header image, badge and close
 * button, feature list, plans, trial text and the links below them. PremiumTableContentViewBinding,
 * which DataBinderMapperImpl builds for the layout, binds them.
 */
public abstract class PremiumHeaderBinding extends ViewDataBinding {
    @NonNull
    public final TextView actionButton;
    @NonNull
    public final ImageView backgroundImage;
    @NonNull
    public final TextView badgeText;
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final RecyclerView featuresList;
    @NonNull
    public final TextView infoText;
    @NonNull
    public final TextView linkButton;
    @NonNull
    public final RecyclerView plansList;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView trialText;

    protected PremiumHeaderBinding(Object bindingComponent, View root, TextView actionButton,
            ImageView backgroundImage, TextView badgeText, ImageView closeButton,
            RecyclerView featuresList, TextView infoText, TextView linkButton, RecyclerView plansList,
            ProgressBar progressBar, TextView trialText) {
        // The final 0 is the count of observable local fields; none are observed, which matches
        // the subclass, whose onFieldChange always returns false.
        super(bindingComponent, root, 0);
        this.actionButton = actionButton;
        this.backgroundImage = backgroundImage;
        this.badgeText = badgeText;
        this.closeButton = closeButton;
        this.featuresList = featuresList;
        this.infoText = infoText;
        this.linkButton = linkButton;
        this.plansList = plansList;
        this.progressBar = progressBar;
        this.trialText = trialText;
    }
}
