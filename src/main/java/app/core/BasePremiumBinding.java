/*
 * Keeps the single plan card view of a subscription row for the binding's users.
 */
package app.core;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

/**
 * What the data-binding compiler generates for premium_purchase_item_subscription: the plan card.
 * PremiumPlanBinding, which DataBinderMapperImpl builds for the layout, binds it.
 */
public abstract class BasePremiumBinding extends ViewDataBinding {
    @NonNull
    public final CardView cardView;

    protected BasePremiumBinding(View root, CardView cardView, Object bindingComponent) {
        // The constructor takes root first and bindingComponent last, then passes them to
        // ViewDataBinding in its own order, with 0 observed fields.
        super(bindingComponent, root, 0);
        this.cardView = cardView;
    }
}
