package com.zalrotra.apputilities;

import app.core.ActivityRetainedComponentBase;
import app.core.DialogBuilder;
import app.core.Provider2;
import app.core.ProviderUtils;
import app.core.RetainedInstance;
import app.core.ViewModuleDependencies;

/**
 * Holds the retained-instance provider and makes activity component builders bound to itself.
 */
final class ActivityRetainedComponent extends ActivityRetainedComponentBase {
    private final ApplicationComponent applicationComponent;
    private final ActivityRetainedComponent self = this;
    private Provider2<RetainedInstance> retainedProvider;

    ActivityRetainedComponent(ApplicationComponent applicationComponent) {
        this.applicationComponent = applicationComponent;
        // The raw provider builds a new ViewModuleDependencies on every get; ProviderUtils.wrap
        // decides whether getCachedInstance repeats one instance.
        this.retainedProvider = ProviderUtils.wrap(new InstanceProvider<RetainedInstance>());
    }

    @Override
    public DialogBuilder getActivityComponentBuilder() {
        return new ActivityComponentBuilder(applicationComponent, self);
    }

    @Override
    public RetainedInstance getCachedInstance() {
        return retainedProvider.get();
    }

    private static final class InstanceProvider<T> implements Provider2<T> {
        @SuppressWarnings("unchecked")
        @Override
        public T get() {
            // The cast is erased, so a mismatched T would fail at the caller, not here.
            return (T) new ViewModuleDependencies();
        }
    }
}
