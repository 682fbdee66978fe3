package app.core;

import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The component of one view model: it hands out the view models by class name.
 */
public abstract class ViewModelComponentBase implements ViewModelComponent, GeneratedComponent,
        MultiViewModelFactory.ViewModelMapProvider {
}
