/*
 * Creates each view model by building a new view model component for that request and looking the
 * class up in the component's map of providers. create brings together three things: the
 * SavedStateHandle supplied by AbstractSavedStateViewModelFactory, a new RetainedLifecycleImpl,
 * and the map reached through the MultiViewModelFactory.ViewModelMapProvider entry point.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import javax.inject.Provider;

import dagger.hilt.EntryPoints;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;

/**
 * MultiViewModelFactory's half for the component's view models: each view model gets its own
 * view model component, built with its SavedStateHandle and a lifecycle that is cleared with the
 * view model, and is taken from that component by class name.
 */
final class ComponentViewModelFactory extends AbstractSavedStateViewModelFactory {
    private final ViewModelComponentBuilder creator;

    ComponentViewModelFactory(ViewModelComponentBuilder creator) {
        this.creator = creator;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    protected <T extends ViewModel> T create(@NonNull String key, @NonNull Class<T> modelClass,
                                             @NonNull SavedStateHandle handle) {
        RetainedLifecycleImpl lifecycle = new RetainedLifecycleImpl();
        // The handle and the lifecycle are given to the builder before build, so each component
        // gets this view model's own handle and lifecycle.
        Object component = creator.savedStateHandle(handle).module(lifecycle).build();
        Provider<ViewModel> provider = EntryPoints.get(component, MultiViewModelFactory.ViewModelMapProvider.class)
                .getViewModelProviders().get(modelClass.getName());
        if (provider == null) {
            throw new IllegalStateException("No view model " + modelClass.getName() + " in the view model component");
        }
        T viewModel = (T) provider.get();
        // When the view model is cleared its closeables run, which dispatches onCleared to the
        // lifecycle that its component was built with.
        viewModel.addCloseable(lifecycle::dispatchOnCleared);
        return viewModel;
    }
}
