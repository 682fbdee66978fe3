package com.zalrotra.apputilities;

import app.core.ActivityRetainedBuilder;
import app.core.ActivityRetainedType;

/**
 * Each build returns a new ActivityRetainedComponent bound to the same application component.
 */
final class ActivityRetainedComponentBuilder implements ActivityRetainedBuilder {
    private final ApplicationComponent applicationComponent;
    ActivityRetainedComponentBuilder(ApplicationComponent applicationComponent) {
        this.applicationComponent = applicationComponent;
    }

    @Override
    public ActivityRetainedType build() {
        return new ActivityRetainedComponent(applicationComponent);
    }
}
