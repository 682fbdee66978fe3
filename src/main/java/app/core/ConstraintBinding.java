/*
 * Data-binding base for a layout whose root is exposed as a ConstraintLayout. Subclasses pass the
 * binding component and the root view, and zero is given as the observable field count.
 */
package app.core;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ConstraintBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout constraintLayout;

    protected ConstraintBinding(Object bindingComponent, View view, ConstraintLayout constraintLayout) {
        super(bindingComponent, view, 0);
        this.constraintLayout = constraintLayout;
    }
}
