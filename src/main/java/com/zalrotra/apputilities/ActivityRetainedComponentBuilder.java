/*
 * Builds a new ActivityRetainedComponent on each build call, each sharing the one
 * ApplicationComponent given to the constructor; no setter has to be called first.
 */
package com.zalrotra.apputilities;

final class ActivityRetainedComponentBuilder implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
    private final ApplicationComponent applicationComponent;
    ActivityRetainedComponentBuilder(ApplicationComponent applicationComponent) {
        this.applicationComponent = applicationComponent;
    }

    @Override
    public dagger.hilt.android.components.ActivityRetainedComponent build() {
        return new ActivityRetainedComponent(applicationComponent);
    }
}
