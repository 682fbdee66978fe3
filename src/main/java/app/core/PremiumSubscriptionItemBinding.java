package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrotra.digitalclockweather.R;

/**
 * Binding for the premium subscription item layout, exposing its card view and its title, detail
 * and price texts. The views are looked up directly (there is no generated data-binding mapper in
 * this build).
 */
public final class PremiumSubscriptionItemBinding implements ViewBinding {

    @NonNull
    public final CardView cardView;
    @NonNull
    public final TextView detailText;
    @NonNull
    public final TextView priceText;
    @NonNull
    public final TextView titleText;

    private PremiumSubscriptionItemBinding(TextView detailText, TextView priceText, TextView titleText, CardView cardView) {
        this.cardView = cardView;
        this.detailText = detailText;
        this.priceText = priceText;
        this.titleText = titleText;
    }

    @NonNull
    public static PremiumSubscriptionItemBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup container) {
        // attachToParent is false, so container only supplies layout parameters. The caller must
        // add the returned root view itself.
        View root = inflater.inflate(R.layout.premium_subscription_item, container, false);
        int id = R.id.description;
        TextView detailText = ViewBindings.findChildViewById(root, id);
        if (detailText != null) {
            id = R.id.subscriptionTotal;
            TextView priceText = ViewBindings.findChildViewById(root, id);
            if (priceText != null) {
                id = R.id.title;
                TextView titleText = ViewBindings.findChildViewById(root, id);
                if (titleText != null) {
                    return new PremiumSubscriptionItemBinding(detailText, priceText, titleText, (CardView) root);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    }

    @Override
    @NonNull
    public View getRoot() {
        return cardView;
    }
}
