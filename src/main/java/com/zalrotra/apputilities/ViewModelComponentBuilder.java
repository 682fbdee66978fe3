/*
 * Collects a SavedStateHandle and a lifecycle and then builds a ViewModelComponent;
 * savedStateHandle and module must both be called before build, in either order. The lifecycle is
 * only checked for presence; the component receives the handle and the two parent components.
 */
package com.zalrotra.apputilities;

import androidx.lifecycle.SavedStateHandle;

import java.util.Objects;

import app.core.WeatherRepository;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;

final class ViewModelComponentBuilder implements app.core.ViewModelComponentBuilder {

    private final ApplicationComponent applicationComponent;
    private final ActivityRetainedComponent activityRetainedComponent;

    private SavedStateHandle savedStateHandle;
    private ViewModelLifecycle viewModelLifecycle;

    ViewModelComponentBuilder(
            ApplicationComponent applicationComponent,
            ActivityRetainedComponent activityRetainedComponent) {
        this.applicationComponent = applicationComponent;
        this.activityRetainedComponent = activityRetainedComponent;
    }

    @Override
    public app.core.ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
        // Null is rejected here at once.
        this.savedStateHandle = Objects.requireNonNull(handle);
        return this;
    }

    @Override
    public app.core.ViewModelComponentBuilder module(RetainedLifecycleImpl module) {
        // A RetainedLifecycleImpl is stored as a ViewModelLifecycle, so it must be one.
        this.viewModelLifecycle = module;
        // Unlike savedStateHandle, a null module is accepted here and only rejected in build.
        return this;

    }

    @Override
    public dagger.hilt.android.components.ViewModelComponent build() {
        WeatherRepository.requireFieldSet(SavedStateHandle.class, savedStateHandle);
        WeatherRepository.requireFieldSet(ViewModelLifecycle.class, viewModelLifecycle);
        // Each build creates a new component with new view-model providers.
        return new ViewModelComponent(
                applicationComponent,
                activityRetainedComponent,
                savedStateHandle);
    }
}
