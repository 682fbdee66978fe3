/*
 * Data-binding implementation for the minute forecast screen that draws a scaled, tinted weather
 * background into iconTop from the view model. setViewModel, invalidateAll and changes of the
 * observed background-id LiveData each set a bit in dirtyFlags and request a rebind.
 * executeBindings then takes and clears those bits under the lock, reads the model and decodes the
 * bitmap. The LiveData is re-registered on each pass so that its later changes come back through
 * onFieldChange.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.utilities.BitmapUtils;
import com.zalrotra.weatherinterface.minuteforecast.MinuteForecastViewModel;

public final class MinuteForecastBinding2 extends MinuteForecastBinding {

    @Nullable
    private static final SparseIntArray viewIdIndex;

    static {
        // Maps each layout view id to its slot in the 11-entry bindings array; slots 0 and 1 have
        // no entry here.
        viewIdIndex = new SparseIntArray();
        viewIdIndex.put(R.id.overlayLayout, 2);
        viewIdIndex.put(R.id.actionbar, 3);
        viewIdIndex.put(R.id.location, 4);
        viewIdIndex.put(R.id.forecastLayout, 5);
        viewIdIndex.put(R.id.minute_weather_title, 6);
        viewIdIndex.put(R.id.recycler, 7);
        viewIdIndex.put(R.id.btnPlayPause, 8);
        viewIdIndex.put(R.id.progress, 9);
        viewIdIndex.put(R.id.noDataLayout, 10);
    }

    /**
     * Bit 1 marks a background-id LiveData change, bit 2 a new view model and bit 4 a full
     * invalidation; executeBindings acts when any of them (mask 0x7) is set.
     */
    private long dirtyFlags;

    public MinuteForecastBinding2(@NonNull final View view, @Nullable final DataBindingComponent component) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 11, null, viewIdIndex));
    }

    private MinuteForecastBinding2(final DataBindingComponent component, final View view, final Object[] bindings) {
        super(component, view, (Toolbar) bindings[3], (ImageView) bindings[1], (ImageView) bindings[8], (ConstraintLayout) bindings[5], (TextView) bindings[4], (TextView) bindings[6], (LinearLayout) bindings[10], (ImageView) bindings[2], (ProgressBar) bindings[9], (RecyclerView) bindings[7]);
        this.dirtyFlags = -1L;
        this.iconTop.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(view);
        this.invalidateAll();
    }

    @Override
    public final void setViewModel(@Nullable final MinuteForecastViewModel viewModel) {
        this.minuteForecastViewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 2L;
        }
        // Variable id 4 is the same id that setVariable accepts for the view model.
        this.notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags;
        // Flags are copied and cleared atomically, so a change arriving during this pass sets
        // fresh bits and requests another pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final MinuteForecastViewModel viewModel = this.minuteForecastViewModel;
        Drawable drawable = null;
        boolean highlighted = false;
        int height = 0;
        int width = 0;
        Integer backgroundId = null;
        if ((dirtyFlags & 0x7L) != 0x0L) {
            LiveData<Integer> liveData = null;
            if (viewModel != null) {
                highlighted = viewModel.isHighlighted();
                height = viewModel.getBackgroundHeight();
                liveData = (LiveData<Integer>) viewModel.getBackgroundId();
                width = viewModel.getBackgroundWidth();
            }
            // Registering at local field id 0 makes later LiveData updates reach onFieldChange
            // with localFieldId 0, which sets bit 1.
            this.updateLiveDataRegistration(0, liveData);
            if (liveData != null) {
                backgroundId = liveData.getValue();
            }
        }
        if ((dirtyFlags & 0x7L) != 0x0L) {
            final ImageView iconTop = this.iconTop;
            final Boolean boxedHighlighted = highlighted;
            final Integer boxedWidth = width;
            final Integer boxedHeight = height;
            // The boxed width, height and highlight flag come from primitives and are never null,
            // so only a missing view model, LiveData or LiveData value skips drawing.
            if (backgroundId != null && boxedHighlighted != null && boxedWidth != null && boxedHeight != null) {
                final int backgroundIdValue = backgroundId;
                final boolean highlightedValue = boxedHighlighted;
                final int widthValue = boxedWidth;
                final int heightValue = boxedHeight;
                try {
                    final Context context = iconTop.getContext();
                    // A failed lookup or decode only prints the error and leaves drawable null, so
                    // the image view keeps its current picture.
                    try {
                        final int backgroundResId = WeatherBackgrounds.getBackgroundResId(backgroundIdValue);
                        final Bitmap bitmap = BitmapUtils.decodeSampledBitmap(context.getResources(), backgroundResId, widthValue, heightValue);
                        drawable = new BitmapDrawable(context.getResources(), bitmap);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (drawable != null) {
                        // mutate gives this drawable its own state so the colour filter does not
                        // reach other drawables sharing it; a highlighted model gets the dark
                        // filter, otherwise the light one.
                        if (highlightedValue) {
                            drawable.mutate().setColorFilter(BitmapUtils.getDarkColorFilter());
                        }
                        else {
                            drawable.mutate().setColorFilter(BitmapUtils.getLightColorFilter());
                        }
                        iconTop.setImageDrawable(drawable);
                    }
                }
                catch (Exception ex2) {
                    // Errors outside the decode step, such as applying the drawable, fall back to
                    // the splash_screen_nl image after logging.
                    AppLogger.log(iconTop.getContext(), "[wfa] [wbg] error loading background");
                    iconTop.setImageResource(R.drawable.splash_screen_nl);
                    ex2.printStackTrace();
                }
            }
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, but bit 4 alone still passes the 0x7 mask, so the next pass
            // redoes everything.
            this.dirtyFlags = 4L;
        }
        super.requestRebind();
    }

    @Override
    protected final boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Only field id 0 of the registered LiveData marks the background as dirty; other
        // notifications are ignored.
        if (localFieldId != 0) {
            return false;
        }
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final boolean setVariable(@Nullable final int variableId, final Object variable) {
        // Other variable ids are declined with false; a value of the wrong type for id 4 throws
        // ClassCastException.
        if (4 != variableId) {
            return false;
        }
        this.setViewModel((MinuteForecastViewModel) variable);
        return true;
    }
}
