/*
 * Activity-retained component that creates ActivityComponentBuilders sharing the application
 * component and this instance. It also exposes one ActivityRetainedLifecycle per component through
 * a DoubleCheck-wrapped provider.
 */
package com.zalrotra.apputilities;

import javax.inject.Provider;

import app.core.ActivityRetainedComponentBase;
import app.core.DialogBuilder;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.internal.DoubleCheck;

final class ActivityRetainedComponent extends ActivityRetainedComponentBase {
    private final ApplicationComponent applicationComponent;
    private final ActivityRetainedComponent self = this;
    private Provider<ActivityRetainedLifecycle> retainedProvider;

    ActivityRetainedComponent(ApplicationComponent applicationComponent) {
        this.applicationComponent = applicationComponent;
        // The raw provider builds a new RetainedLifecycleImpl on every get; DoubleCheck.provider
        // makes getActivityRetainedLifecycle repeat one instance.
        this.retainedProvider = DoubleCheck.provider(new InstanceProvider<ActivityRetainedLifecycle>());
    }

    @Override
    public DialogBuilder activityComponentBuilder() {
        // A new builder on every call, always with the same two parents.
        return new ActivityComponentBuilder(applicationComponent, self);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
        // Returns the same RetainedLifecycleImpl on every call for this component, created on the
        // first call.
        return retainedProvider.get();
    }

    /**
     * Builds a new RetainedLifecycleImpl on each get; the unchecked cast holds because it is only
     * used as a Provider of ActivityRetainedLifecycle.
     */
    private static final class InstanceProvider<T> implements Provider<T> {
        @SuppressWarnings("unchecked")
        @Override
        public T get() {
            return (T) new RetainedLifecycleImpl();
        }
    }
}
