/*
 * Data binding for a subscription list item that binds no variables. The public constructor maps
 * the layout's five views once and hands them to the private constructor. After that, the only
 * state is a dirty flag that invalidateAll sets and executeBindings clears.
 */
package app.core;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalrotra.digitalclockweather.R;

public final class SubscriptionItemBinding extends PremiumSubscriptionItemBinding {
    /**
     * Read and written only under this instance's lock; a nonzero value means a rebind is pending.
     */
    private long dirtyFlags;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @Override
    public final boolean hasPendingBindings() {
        boolean z = false;
        synchronized (this) {
            if (dirtyFlags != 0) {
                z = true;
            }
        }
        return z;
    }

    @Override
    protected final void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so nothing marks this binding dirty.
        return false;
    }

    @Override
    public final boolean setVariable(@Nullable int variableId, Object variable) {
        // Reports every variable as accepted but stores none of them.
        return true;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1;
        }
        requestRebind();
    }

    static {
        // Slot 0 is the root CardView, and the four IDs take slots 1 to 4, which gives the 5 slots
        // mapped below.
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.title, 1);
        sparseIntArray.put(com.zalrotra.digitalclockweather.R.id.subscriptionTotal, 2);
        sparseIntArray.put(com.zalrotra.digitalclockweather.R.id.description, 3);
        sparseIntArray.put(com.zalrotra.digitalclockweather.R.id.arrow, 4);
    }

    public SubscriptionItemBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(root, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    // Receives the views mapped once by the public constructor
    private SubscriptionItemBinding(View root, DataBindingComponent bindingComponent, Object[] bindings) {
        // Slots are passed to the superclass in reverse order: 3 for description, 2 for
        // subscriptionTotal, 1 for title and 0 for the card view.
        super(root, (TextView) bindings[3], (TextView) bindings[2], (TextView) bindings[1],
                (CardView) bindings[0], bindingComponent);
        // Replaced by 1 straight away in invalidateAll below.
        dirtyFlags = -1;
        cardView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
