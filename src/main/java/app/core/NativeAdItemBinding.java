/*
 * Binds a native ad view into a FrameLayout container. The item's ViewCache supplies a StateFlow
 * of ad views keyed by position, and the position picks which view is shown. Setting either
 * variable, or a new value in that flow, sets a bit in dirtyFlags and requests a rebind.
 * executeBindings then takes and clears the bits under the lock and, if any bit was set,
 * re-registers the flow and swaps the cached view into the container.
 */
package app.core;

import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;

import kotlinx.coroutines.flow.MutableStateFlow;

import com.zalrotra.digitalclockweather.R;

/**
 * DataBinding-generated binding class for the ad data.
 */
public final class NativeAdItemBinding extends NativeAdBinding {
    /**
     * Pending-change bits, guarded by synchronized(this): 1 for a new flow value, 2 for adItem, 4
     * for adPosition and 8 for invalidateAll.
     */
    private long dirtyFlags = -1;
    public NativeAdItemBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        super(bindingComponent, root, (FrameLayout) ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null)[0]);
        this.adContainer.setTag(null);
        setRootTag(root);
        // Marks everything dirty so that the first executeBindings always runs the bind block.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) return true;
        }
        return false;
    }

    /**
     * Only fieldId 0 counts as a change of the flow's value. Other ids return false.
     */
    private boolean onChangeAdItemNativeAds1(MutableStateFlow<SparseArray<View>> AdItemNativeAds, int fieldId) {
        if (fieldId != 0) return false;
        synchronized (this) {
            dirtyFlags |= 1L;
            return true;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAdItemNativeAds1((MutableStateFlow<SparseArray<View>>) object, fieldId);
        }
        return false;
    }

    @Override
    public void setAdItem(@Nullable ViewCache AdItem) {
        this.adItem = AdItem;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setAdPosition(@Nullable Integer AdPosition) {
        this.adPosition = AdPosition;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ViewCache adItem = this.adItem;
        Integer adPosition = this.adPosition;
        int adPositionSafeUnbox = 0;
        MutableStateFlow<SparseArray<View>> adItemNativeAds = null;
        SparseArray<View> adItemNativeAdsValue = null;
        // Mask 0xf covers all four bits, so any change rebinds both steps. The flow is registered
        // as local field 0 even when it is null, so a new ViewCache replaces the old subscription.
        // A null position unboxes to 0.
        if ((dirtyFlags & 0xfL) != 0) {
            if (adItem != null) {
                adItemNativeAds = adItem.getViews();
            }
            ViewDataBindingKtx.updateStateFlowRegistration(this, 0, adItemNativeAds);
            adPositionSafeUnbox = ViewDataBinding.safeUnbox(adPosition);
            if (adItemNativeAds != null) {
                adItemNativeAdsValue = adItemNativeAds.getValue();
            }
        }
        if ((dirtyFlags & 0xfL) != 0) {
            // Show the ad view cached for this position in the container
            FrameLayout view = this.adContainer;
            try {
                TaggedLogger logger = TaggedLogger.tree;
                logger.log("BaseNativeAdViewHolder Listener position " + adPositionSafeUnbox);
                if (adItemNativeAdsValue != null) {
                    // If there is no flow value or no view at this position, the container is left
                    // as it is and an earlier ad stays visible. For position 3, with views stored
                    // at keys 1 and 3, the key-3 view is shown.
                    View adView = (View) adItemNativeAdsValue.get(adPositionSafeUnbox);
                    if (adView != null) {
                        View ctaButton = (Button) adView.findViewById(R.id.native_cta);
                        if (ctaButton != null) {
                            ctaButton.setBackgroundTintList(null);
                        }
                        logger.log("BaseNativeAdViewHolder  position " + adPositionSafeUnbox + " bind ad ");
                        // Old children are removed before the view is added, so the container
                        // holds at most one ad view.
                        view.removeAllViews();
                        view.addView(adView);
                        view.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Throwable throwable) {
                // Any Throwable from the display step is caught and only wrapped by
                // ResultKt.createFailure, so it never leaves executeBindings.
                kotlin.ResultKt.createFailure(throwable);
            }
        }
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setAdItem((ViewCache) variable);
        }
        else if (3 == variableId) {
            setAdPosition((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

}
