/*
 * Data-binding base for the item_native_ad layout. It holds the ad's container frame and two
 * bindable values, an item and its position, which a generated subclass sets and binds.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalrotra.digitalclockweather.R;

public abstract class NativeAdBinding extends ViewDataBinding {
    @Bindable
    protected ViewCache adItem;    @Bindable
    protected Integer adPosition;    @NonNull
    public final FrameLayout adContainer;    protected NativeAdBinding(Object _bindingComponent, View _root, FrameLayout adContainer) {
        // The 1 is the number of observable local fields the binding tracks.
        super(_bindingComponent, _root, 1);
        this.adContainer = adContainer;
    }

    public abstract void setAdItem(@Nullable ViewCache adItem);

    public abstract void setAdPosition(@Nullable Integer adPosition);

    @NonNull
    public static NativeAdBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller adds the root to a
        // container itself. The cast holds only if that layout's generated binding extends this
        // type.
        return (NativeAdBinding) ViewDataBinding.inflateInternal(
        inflater,
        R.layout.item_native_ad,
        null,
        false,
        DataBindingUtil.getDefaultComponent()
        );
    }
}
