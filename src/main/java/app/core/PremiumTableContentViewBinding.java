/*
 * Finds the content views by id and hands them to PremiumHeaderBinding, then keeps a single dirty
 * flag so the data-binding runtime knows whether a pass is pending. Construction runs from the
 * public constructor through mapBindings over the roots into the private constructor. That
 * constructor casts each slot to its view type, tags the roots and marks everything dirty. As no
 * variables exist, setVariable accepts anything and executeBindings only resets the flag.
 */
package app.core;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.digitalclockweather.R;

/**
 * What the data-binding compiler generates for premium_table_content_view (a merge layout, so it
 * binds an array of roots): the views of PremiumHeaderBinding, found by id. It has no variables,
 * so a binding pass only clears the dirty flag.
 */
public final class PremiumTableContentViewBinding extends PremiumHeaderBinding {
    /**
     * Maps each view id to its slot in the array that mapBindings returns; these slot numbers must
     * match the indexes cast in the private constructor.
     */
    private static final SparseIntArray viewIdIndexes = new SparseIntArray();

    static {
        // slot 0 is the root
        viewIdIndexes.put(R.id.actionButton, 1);
        viewIdIndexes.put(R.id.backgroundImage, 2);
        viewIdIndexes.put(R.id.badgeText, 3);
        viewIdIndexes.put(R.id.closeButton, 4);
        viewIdIndexes.put(R.id.featuresList, 5);
        viewIdIndexes.put(R.id.infoText, 6);
        viewIdIndexes.put(R.id.linkButton, 7);
        viewIdIndexes.put(R.id.plansList, 8);
        viewIdIndexes.put(R.id.progressBar, 9);
        viewIdIndexes.put(R.id.trialText, 10);
    }

    /**
     * Starts at -1, with all bits set, so a pass counts as pending before invalidateAll first
     * runs; every read and write holds this object's lock.
     */
    private long dirtyFlags = -1;

    public PremiumTableContentViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // 11 is the slot count: slot 0 for the root plus the ten ids above.
        this(bindingComponent, roots, ViewDataBinding.mapBindings(bindingComponent, roots, 11, null, viewIdIndexes));
    }

    private PremiumTableContentViewBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0], (TextView) bindings[1], (ImageView) bindings[2],
                (TextView) bindings[3], (ImageView) bindings[4], (RecyclerView) bindings[5],
                (TextView) bindings[6], (TextView) bindings[7], (RecyclerView) bindings[8],
                (ProgressBar) bindings[9], (TextView) bindings[10]);
        ((View) bindings[0]).setTag(null);
        // Tags the roots with this binding so the runtime can find it from them; invalidateAll
        // then schedules the first pass.
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // With no variables declared, every id is reported as handled and the value is dropped.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag is the whole pass, so hasPendingBindings returns false until
            // invalidateAll runs again.
            dirtyFlags = 0;
        }
    }
}
