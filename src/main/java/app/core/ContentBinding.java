package app.core;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for activity_purchases_premium: the included carousel content plus the root layout. The
 * 1 passed to the base binding is its count of local observable fields.
 */
public abstract class ContentBinding extends ViewDataBinding {
    @NonNull
    public final BaseCarouselBinding content;
    @NonNull
    public final ConstraintLayout layout;

    protected ContentBinding(Object DataBindingComponent, View view, BaseCarouselBinding content, ConstraintLayout layout) {
        super(DataBindingComponent, view, 1);
        this.content = content;
        this.layout = layout;
    }
}
