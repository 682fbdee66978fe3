/*
 * Builds a ViewComponent once a non-null view has been given through view. Only the application
 * component is passed on; the view and the other two constructor arguments are not stored or used.
 */
package com.zalrotra.apputilities;

import android.view.View;

import java.util.Objects;

import app.core.WeatherRepository;

final class ViewComponentBuilder implements dagger.hilt.android.internal.builders.ViewComponentBuilder {
    private final ApplicationComponent applicationComponent;
    private View view;

    ViewComponentBuilder(
            ApplicationComponent applicationComponent,
            ActivityRetainedComponent activityRetainedComponent,
            ActivityComponent activityCImpl) {
        this.applicationComponent = applicationComponent;
    }

    @Override
    public dagger.hilt.android.internal.builders.ViewComponentBuilder view(View view) {
        // Null is rejected here at once, so build's check only catches a view call that never
        // happened.
        this.view = Objects.requireNonNull(view);
        return this;
    }

    @Override
    public dagger.hilt.android.components.ViewComponent build() {
        // Fails when view was not called.
        WeatherRepository.requireFieldSet(View.class, view);
        return new ViewComponent(applicationComponent);
    }
}
