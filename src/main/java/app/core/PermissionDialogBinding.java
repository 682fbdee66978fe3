/*
 * Data binding for the permission dialog layout that binds no variables. The constructor maps the
 * layout's views once; after that, the only state is a dirty flag that invalidateAll sets and
 * executeBindings clears.
 */
package app.core;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalrotra.digitalclockweather.R;

public final class PermissionDialogBinding extends ConstraintBinding {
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
        // No observable fields are bound, so no change ever marks this binding dirty.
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
            // Marks a rebind as pending before asking for one, so hasPendingBindings is true until
            // executeBindings runs.
            dirtyFlags = 0x1;
        }
        requestRebind();
    }

    static {
        // Maps view IDs to binding slots 1 through 8; slot 0 holds the root ConstraintLayout,
        // which gives the 9 slots mapped in the constructor.
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.headerLayout, 1);
        sparseIntArray.put(R.id.header, 2);
        sparseIntArray.put(R.id.contentLayout, 3);
        sparseIntArray.put(R.id.subheader, 4);
        sparseIntArray.put(R.id.howTo, 5);
        sparseIntArray.put(R.id.subhowTo, 6);
        sparseIntArray.put(R.id.btnAllowInSettings, 7);
        sparseIntArray.put(R.id.btnCancel, 8);
    }

    public PermissionDialogBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // The root view is the first of the mapped bindings
        super(bindingComponent, root,
                (ConstraintLayout) ViewDataBinding.mapBindings(bindingComponent, root, 9, null, sViewsWithIds)[0]);
        // Replaced by 1 straight away in invalidateAll below.
        dirtyFlags = -1;
        constraintLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
