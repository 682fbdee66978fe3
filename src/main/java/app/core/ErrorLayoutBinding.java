/*
 * Data binding for an error layout. Its root ConstraintLayout includes a premium carousel content
 * view, and the error button, message and group views are mapped by id. The layout has no
 * variables, so binding work just passes through to the included carousel binding. pendingFlags
 * records dirty bits: invalidateAll sets bit 2, a change of field 0 ORs in bit 1, and
 * executeBindings clears them. Every access to pendingFlags is made under the binding's own lock,
 * and each method forwards the matching call to the included binding.
 */
package app.core;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.zalrotra.digitalclockweather.R;

public final class ErrorLayoutBinding extends ContentBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdsMap;
    private long pendingFlags;

    static {
        // Five slots: the root at 0, the include at 1, and the three id-mapped views at 2 to 4.
        // The same count is passed to mapBindings below.
        ViewDataBinding.IncludedLayouts includedLayouts2 = new ViewDataBinding.IncludedLayouts(5);
        includedLayouts = includedLayouts2;
        // The include tagged at index 0 is inflated from premium_carousel_content_view, and its
        // binding is stored in slot 1.
        includedLayouts2.setIncludes(0, new String[]{"premium_carousel_content_view"}, new int[]{1}, new int[]{R.layout.premium_carousel_content_view});
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdsMap = sparseIntArray;
        // These views get slots only so mapBindings can find them; no fields are kept for them.
        sparseIntArray.put(R.id.btn_error, 2);
        sparseIntArray.put(R.id.txt_error_message, 3);
        sparseIntArray.put(R.id.group_error, 4);
    }

    public ErrorLayoutBinding(@NonNull View view, @Nullable DataBindingComponent dataBindingComponent) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 5, includedLayouts, viewIdsMap));
    }

    private ErrorLayoutBinding(@Nullable DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // Slot 1 holds the included carousel binding and slot 0 holds the root layout, matching
        // the table built in the static block.
        super(dataBindingComponent, view, (BaseCarouselBinding) bindings[1], (ConstraintLayout) bindings[0]);
        // Starts with every bit set; invalidateAll below replaces this with 2.
        this.pendingFlags = -1L;
        setContainedBinding(this.content);
        // Clears the tag mapBindings read from the root; setRootTag then stores this binding on
        // the view.
        this.layout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected final void executeBindings() {
        // Flags are reset before the include runs, so a change arriving during the include's
        // execution marks this binding dirty again.
        synchronized (this) {
            this.pendingFlags = 0L;
        }
        ViewDataBinding.executeBindingsOn(this.content);
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Only the own flags are read under the lock; the include reports its own pending
            // state.
            if (this.pendingFlags != 0) {
                return true;
            }
        }
        return this.content.hasPendingBindings();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs, so bit 1 from an earlier field change is cleared here.
            this.pendingFlags = 2L;
        }
        this.content.invalidateAll();
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected final boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        // Only field id 0 on local field 0 sets bit 1 and reports a change; every other pair is
        // ignored and returns false.
        if (localFieldId != 0) {
            return false;
        }
        if (fieldId == 0) {
            synchronized (this) {
                this.pendingFlags |= 1;
            }
            return true;
        }
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The include gets the same owner, so both bindings observe LiveData against one
        // lifecycle.
        this.content.setLifecycleOwner(lifecycleOwner);
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean setVariable(@Nullable int i, Object obj) {
        // No variables exist; every id is reported as set and nothing is stored.
        return true;
    }
}
