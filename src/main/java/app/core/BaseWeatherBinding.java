/*
 * Exposes four views of the animated background screen as final, non-null fields. The generated
 * subclass finds them in the inflated layout and passes them in once, and no observed fields are
 * tracked.
 */
package app.core;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * What the data-binding compiler generates for activity_animation_demo (the animated background
 * screen): its animation frame, close and download buttons and header. WeatherAnimationBinding,
 * which DataBinderMapperImpl builds for the layout, binds them.
 */
public abstract class BaseWeatherBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout animationLayout;
    @NonNull
    public final ImageView btnClose;
    @NonNull
    public final Button btnDownload;
    @NonNull
    public final View header;

    /**
     * header is typed as a plain View, so any view fits there; the other three must match their
     * widget types.
     */
    protected BaseWeatherBinding(Object bindingComponent, View root, FrameLayout animationLayout,
            ImageView btnClose, Button btnDownload, View header) {
        super(bindingComponent, root, 0);
        this.animationLayout = animationLayout;
        this.btnClose = btnClose;
        this.btnDownload = btnDownload;
        this.header = header;
    }
}
