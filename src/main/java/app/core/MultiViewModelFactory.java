/*
 * Creates view models by routing on class name. Classes whose names are in the given set are built
 * by a ComponentViewModelFactory wrapping the component builder. Every other class goes to the
 * delegate factory. fromActivity obtains both the name set and the builder from the activity
 * through a Hilt entry point.
 */
package app.core;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import com.google.common.collect.ImmutableSet;

import dagger.hilt.EntryPoints;

public final class MultiViewModelFactory implements ViewModelProvider.Factory {

    private final Set<String> classNames;
    private final ViewModelProvider.Factory delegate;
    /**
     * Built once in the constructor and reused for every class whose name is in classNames.
     */
    private final AbstractSavedStateViewModelFactory savedStateFactory;

    public MultiViewModelFactory(
            @NonNull Set<String> classNames,
            @NonNull ViewModelProvider.Factory delegate,
            @NonNull ViewModelComponentBuilder creator) {
        this.classNames = classNames;
        this.delegate = delegate;
        this.savedStateFactory = new ComponentViewModelFactory(creator);
    }

    /**
     * The activity must be one Hilt can supply FactoryEntryPoint for; the key set and component
     * builder both come from that single lookup.
     */
    @NonNull
    public static MultiViewModelFactory fromActivity(
            @NonNull Activity activity, @NonNull ViewModelProvider.Factory delegate) {
        MultiViewModelFactory.FactoryEntryPoint hiltViewModelFactory =
                EntryPoints.get(activity, MultiViewModelFactory.FactoryEntryPoint.class);
        return new MultiViewModelFactory(
                hiltViewModelFactory.getViewModelKeys(), delegate, hiltViewModelFactory.getViewModelComponentBuilder());
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Matching uses Class.getName, so a nested class must be listed as Outer$Inner; unlisted
        // classes, and all classes when the set is empty, go to the delegate.
        if (classNames.contains(modelClass.getName())) {
            return savedStateFactory.create(modelClass);
        } else {
            return delegate.create(modelClass);
        }
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(
            @NonNull Class<T> modelClass, @NonNull CreationExtras extras) {
        if (classNames.contains(modelClass.getName())) {
            return savedStateFactory.create(modelClass, extras);
        } else {
            return delegate.create(modelClass, extras);
        }
    }

    /**
     * Hilt entry point supplying the view-model class names to route and the builder that creates
     * them.
     */
    interface FactoryEntryPoint {
        ImmutableSet<String> getViewModelKeys();

        ViewModelComponentBuilder getViewModelComponentBuilder();
    }

    public interface ViewModelMapProvider {
        Map<String, Provider<ViewModel>> getViewModelProviders();
    }
}
