/*
 * Data binding for a carousel screen layout with no variables or expressions. The constructor maps
 * the views into 15 slots, passes them to BaseCarouselBinding, clears their tags and marks
 * everything dirty. The dirtyFlags field, guarded by this object's lock, is the only state.
 * invalidateAll sets it and executeBindings clears it.
 */
package app.core;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.weatherinterface.carouselview.ViewPagerCarouselView;

public final class CarouselBinding extends BaseCarouselBinding {
    /**
     * Maps view ids to binding slots for views that mapBindings cannot find by tag: carousel_view
     * goes to slot 13 and restore_purchases to slot 14.
     */
    @Nullable
    private static final SparseIntArray viewIdToIndex = new SparseIntArray();
    /**
     * Non-zero means a rebind is pending. Starting at -1 makes hasPendingBindings report true
     * until the first executeBindings.
     */
    private long dirtyFlags = -1;

    static {
        viewIdToIndex.put(R.id.carousel_view, 13);
        viewIdToIndex.put(R.id.restore_purchases, 14);
    }

    public CarouselBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] views) {
        // mapBindings fills an array of 15 slots (0 to 14). Each slot must match its cast in the
        // private constructor; for example, slot 13 must hold the ViewPagerCarouselView.
        this(bindingComponent, views, ViewDataBinding.mapBindings(bindingComponent, views, 15, null, viewIdToIndex));
    }

    private CarouselBinding(DataBindingComponent bindingComponent, View[] views, Object[] bindings) {
        super(bindingComponent, views[0], (LinearLayout) bindings[10], (LinearLayout) bindings[5], (LinearLayout) bindings[4], (ViewPagerCarouselView) bindings[13], (ImageView) bindings[2], (ImageView) bindings[3], (ProgressBar) bindings[12], (RecyclerView) bindings[8], (TextView) bindings[14], (TextView) bindings[9], (TextView) bindings[7], (TextView) bindings[1], (TextView) bindings[0], (TextView) bindings[6], (TextView) bindings[11]);
        // Tags used to locate views during mapping are reset to null once each view is in its
        // field.
        this.bottomPanel.setTag((Object) null);
        this.secondLayout.setTag((Object) null);
        this.headerPanel.setTag((Object) null);
        this.backButton.setTag((Object) null);
        this.secondImage.setTag((Object) null);
        this.progressBar.setTag((Object) null);
        this.productList.setTag((Object) null);
        this.closeButton.setTag((Object) null);
        this.freeTrialText.setTag((Object) null);
        this.titleText.setTag((Object) null);
        this.infoText.setTag((Object) null);
        this.subtitleText.setTag((Object) null);
        this.sixthText.setTag((Object) null);
        // Attaches this binding to the root view or views.
        setRootTag(views);
        // Sets the dirty flag and schedules executeBindings, which here only resets the flag
        // because nothing is bound.
        invalidateAll();
    }

    @Override
    protected final void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so a field change never needs a rebind.
        return false;
    }

    @Override
    public final boolean setVariable(@Nullable int variableId, Object variable) {
        // Reports any variable id as handled without storing the value.
        return true;
    }
}
