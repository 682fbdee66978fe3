/*
 * Binds a premium plan card layout that holds no variables. The constructor maps the card's views
 * into slots. The dirtyFlags field alone records whether a rebind is pending, under a lock on
 * this.
 */
package app.core;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalrotra.digitalclockweather.R;

public final class PremiumPlanBinding extends BasePremiumBinding {

    /**
     * Maps each view id to its slot in the mapBindings result. Slot 0 is the root card, so the
     * array needs 5 entries.
     */
    private static final SparseIntArray viewIdMap;

    /**
     * Starts at -1 so the binding counts as pending before the first invalidateAll; only zero
     * means up to date.
     */
    private long dirtyFlags = -1L;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.title, 1);
        viewIdMap.put(com.zalrotra.digitalclockweather.R.id.subscriptionTotal, 2);
        viewIdMap.put(com.zalrotra.digitalclockweather.R.id.description, 3);
        viewIdMap.put(com.zalrotra.digitalclockweather.R.id.premium_save_icon, 4);
    }

    public PremiumPlanBinding(@NonNull View v, @Nullable DataBindingComponent bindingComponent) {
        // The 5 must cover slot 0 plus the four mapped ids; a mapped slot of 5 or more would fall
        // outside the array.
        this(v, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, v, 5, null, viewIdMap));
    }

    private PremiumPlanBinding(View v, DataBindingComponent bindingComponent, Object[] objArray) {
        // Slot 0 is the root CardView, handed to the base class.
        super(v, (CardView) objArray[0], bindingComponent);
        TextView textView = (TextView) objArray[3];
        ImageView imageView = (ImageView) objArray[4];
        TextView textView2 = (TextView) objArray[2];
        TextView textView3 = (TextView) objArray[1];
        // The root card's tag is cleared, then the binding registers itself on the root view so it
        // can be found from that view.
        cardView.setTag(null);
        this.setRootTag(v);

        // Marks the binding dirty and requests a rebind, so executeBindings runs and then clears
        // the flag.
        this.invalidateAll();
    }

    @Override
    protected final void executeBindings() {
        // Nothing is bound here; the method only clears dirtyFlags under the same lock that
        // invalidateAll takes.
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected final boolean onFieldChange(int field, Object fieldValue, int fieldId) {
        // No observable fields are registered, so no field change ever triggers a rebind.
        return false;
    }
}
