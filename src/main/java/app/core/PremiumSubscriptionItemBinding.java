/*
 * Data binding for the premium subscription item layout, exposing its card and its title, price
 * and detail text views. Callers get instances from inflate, which goes through ViewDataBinding's
 * generated-binding lookup with the default binding component.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalrotra.digitalclockweather.R;

public abstract class PremiumSubscriptionItemBinding extends ViewDataBinding {

    @NonNull
    public final CardView cardView;
    @NonNull
    public final TextView detailText;
    @NonNull
    public final TextView priceText;
    @NonNull
    public final TextView titleText;

    /**
     * Arguments arrive in a different order than the superclass takes them: the root view comes
     * first and the binding component last. Zero observable fields are registered.
     */
    protected PremiumSubscriptionItemBinding(View view, TextView detailText, TextView priceText, TextView titleText, CardView cardView, Object bindingComponent) {
        super(bindingComponent, view, 0);
        this.cardView = cardView;
        this.detailText = detailText;
        this.priceText = priceText;
        this.titleText = titleText;
    }

    @NonNull
    public static PremiumSubscriptionItemBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup container) {
        // attachToParent is false, so the container only supplies layout parameters and the caller
        // must add the returned root view itself.
        return (PremiumSubscriptionItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.premium_subscription_item, container,
                false, DataBindingUtil.getDefaultComponent());
    }
}
