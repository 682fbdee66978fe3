/*
 * Builds an ActivityComponent from the application and activity-retained components given to its
 * constructor. The activity passed to activity is only checked for presence in build and is not
 * passed on to the component.
 */
package com.zalrotra.apputilities;

import android.app.Activity;

import java.util.Objects;

import app.core.DialogBuilder;
import app.core.WeatherRepository;

/**
 * Builds an ActivityComponent; activity must be called before build.
 */
final class ActivityComponentBuilder implements DialogBuilder {
    private final ApplicationComponent applicationComponent;
    private final ActivityRetainedComponent activityRetainedComponent;

    private Activity activity;

    ActivityComponentBuilder(ApplicationComponent applicationComponent,
                             ActivityRetainedComponent activityRetainedComponent) {
        this.applicationComponent = applicationComponent;
        this.activityRetainedComponent = activityRetainedComponent;
    }

    @Override
    public DialogBuilder activity(Activity activity) {
        // requireNonNull throws NullPointerException at once on null, so the check in build only
        // catches a builder whose activity was never called.
        this.activity = Objects.requireNonNull(activity);
        return this;
    }

    @Override
    public dagger.hilt.android.components.ActivityComponent build() {
        // Fails when activity was not called; after that the activity is not used.
        WeatherRepository.requireFieldSet(Activity.class, activity);
        return new ActivityComponent(
                applicationComponent, activityRetainedComponent);
    }
}
