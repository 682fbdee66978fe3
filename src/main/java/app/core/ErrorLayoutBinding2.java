/*
 * Data-binding class for a layout whose root ConstraintLayout includes a premium table header and
 * holds an error button, message text and group. The constructor maps the inflated views into a
 * five-slot array and passes the header and root to the superclass. A dirty-flag word drives
 * rebinds. Invalidation, pending checks, lifecycle owner and execution are all forwarded to the
 * included header binding so the two stay in step.
 */
package app.core;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.zalrotra.digitalclockweather.BR;
import com.zalrotra.digitalclockweather.R;

public final class ErrorLayoutBinding2 extends PurchasesPremiumTableBinding {
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1;
    
    static {
        // Five slots: 0 is the root, 1 the included header, and 2 to 4 the error views registered
        // by id below.
        sIncludes = new IncludedLayouts(5);
        sIncludes.setIncludes(0, new String[]{"premium_table_content_view"}, new int[]{1}, new int[]{R.layout.premium_table_content_view});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_error, 2);
        sViewsWithIds.put(R.id.txt_error_message, 3);
        sViewsWithIds.put(R.id.group_error, 4);
    }

    public ErrorLayoutBinding2(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // mapBindings walks the view tree and fills the array, using the include table for slot 1
        // and the id map for slots 2 to 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ErrorLayoutBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (PremiumHeaderBinding) bindings[1]
            , (ConstraintLayout) bindings[0]);
        Button btnError = (Button) bindings[2];
        Group groupError = (Group) bindings[4];
        TextView txtErrorMessage = (TextView) bindings[3];
        // Marks the header binding as contained by this one, so its rebinds are driven through
        // this binding.
        setContainedBinding(this.headerBinding);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                // Flags are cleared before the header is bound, so a change arriving during
                // execution sets them again and is not lost.
                this.mDirtyFlags = 0L;
            }
        executeBindingsOn(this.headerBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending means either this binding is dirty or the header still has work.
        return this.headerBinding.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the invalidate-all marker, distinct from bit 0x1, which header
                // changes set.
                this.mDirtyFlags = 2L;
            }
        this.headerBinding.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeHeader((PremiumHeaderBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeHeader(PremiumHeaderBinding header, int fieldId) {
        // Only the catch-all field id marks the header dirty; specific property ids return false
        // and trigger no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    this.mDirtyFlags |= 0x1;
                }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.headerBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(@Nullable int variableId, Object variable) {
        // Returns true for every id and stores nothing.
        return true;
    }
}
