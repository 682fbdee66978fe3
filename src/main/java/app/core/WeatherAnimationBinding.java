/*
 * Binds a layout of eleven id'd views under a ConstraintLayout root. A static map gives each view
 * id a slot, and the constructor pulls the views from the mapped array, handing four of them to
 * the base class. A synchronized dirtyFlags field tracks whether a rebind is pending. No variables
 * are bound, so executeBindings only clears that flag.
 */
package app.core;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalrotra.digitalclockweather.R;

import net.elrilin.weather.animation.ui.AnimatedWeatherView;

public final class WeatherAnimationBinding extends BaseWeatherBinding {

    /**
     * Maps each view id to an array slot from 1 to 11, with slot 0 reserved for the root, hence
     * the 12 passed to mapBindings.
     */
    private static final SparseIntArray viewIdMap;
    /**
     * -1 marks the binding pending before the first invalidateAll; 0 means up to date.
     */
    private long dirtyFlags = -1L;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdMap = sparseIntArray;

        sparseIntArray.put(R.id.header, 1);
        sparseIntArray.put(R.id.btnClose, 2);
        sparseIntArray.put(R.id.txt_title, 3);
        sparseIntArray.put(R.id.txt_new_feature, 4);
        sparseIntArray.put(R.id.imgBg, 5);
        sparseIntArray.put(R.id.animationLayout, 6);
        sparseIntArray.put(R.id.animationView, 7);
        sparseIntArray.put(R.id.imgViewText, 8);
        sparseIntArray.put(R.id.imgDeviceTopPlaceholder, 9);
        sparseIntArray.put(R.id.imgDevice, 10);
        sparseIntArray.put(R.id.btn_download, 11);
    }

    public WeatherAnimationBinding(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Twelve slots: the root plus the eleven mapped ids, so adding an id to the map means
        // raising this count.
        this(view, bindingComponent,
                ViewDataBinding.mapBindings(
                        bindingComponent,
                        view,
                        12,
                        null,
                        viewIdMap));
    }

    private WeatherAnimationBinding(View view, DataBindingComponent component, Object[] args) {
        // The base class gets animationLayout (slot 6), btnClose (2), btn_download (11) and header
        // (1), in that order. Each cast must match the layout's view type, or construction fails
        // with ClassCastException.
        super(component, view,
                (FrameLayout) args[6],
                (ImageView) args[2],
                (Button) args[11],
                (View) args[1]);
        AnimatedWeatherView animationView = (AnimatedWeatherView) args[7];
        ImageView imgBg = (ImageView) args[5];
        ImageView imgDevice = (ImageView) args[10];
        ImageView imgDeviceTopPlaceholder = (ImageView) args[9];
        ImageView imgViewText = (ImageView) args[8];
        TextView txtNewFeature = (TextView) args[4];
        TextView txtTitle = (TextView) args[3];
        ((ConstraintLayout) args[0]).setTag(null);

        // Once the root's tag is cleared, the binding registers itself on the root view and
        // schedules its first binding pass.
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Clears the pending flag under the lock that invalidateAll uses; no views are written.
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value counts as pending, and requestRebind runs after the lock is
            // released.
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int field, Object fieldValue, int fieldId) {
        // No observable fields are tracked, so field changes never cause a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

}
