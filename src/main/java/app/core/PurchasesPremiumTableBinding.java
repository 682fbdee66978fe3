/*
 * Abstract data-binding class for the premium table layout that exposes its root constraint layout
 * and the nested header binding. inflate() asks the data binding framework to inflate the layout,
 * and the framework returns a concrete subclass.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalrotra.digitalclockweather.R;

public abstract class PurchasesPremiumTableBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final PremiumHeaderBinding headerBinding;

    protected PurchasesPremiumTableBinding(Object dataBindingComponent, View root,
                               PremiumHeaderBinding headerBinding, ConstraintLayout rootLayout) {
        // The final argument is the local field count that ViewDataBinding observes for this
        // layout.
        super(dataBindingComponent, root, 1);
        this.headerBinding = headerBinding;
        this.rootLayout = rootLayout;
    }

    @NonNull
    public static PurchasesPremiumTableBinding inflate(@NonNull LayoutInflater inflater) {
        int layoutId = R.layout.activity_purchases_premium_table;
        // Inflates with no parent and attachToParent false, so the caller must attach the root
        // view itself.
        return (PurchasesPremiumTableBinding) ViewDataBinding.inflateInternal(
                inflater, layoutId, null, false, DataBindingUtil.getDefaultComponent());
    }
}
