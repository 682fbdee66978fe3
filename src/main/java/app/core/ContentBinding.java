package app.core;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for a header plus a content area. The 1 passed to the base binding is its count of local
 * observable fields.
 */
public abstract class ContentBinding extends ViewDataBinding {
    @NonNull
    public final HeaderBinding header;
    @NonNull
    public final ConstraintLayout content;

    protected ContentBinding(Object DataBindingComponent, View view, HeaderBinding header, ConstraintLayout content) {
        super(DataBindingComponent, view, 1);
        this.header = header;
        this.content = content;
    }
}
