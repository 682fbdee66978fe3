package com.zalrotra.apputilities;

import android.content.Context;

import app.core.ActivityRetainedBuilder;
import app.core.ApplicationComponentBase;
import app.core.ContextHolder;
import app.core.ContextUtils;
import app.core.DefaultModuleChecker;
import app.core.GooglePlacesClientManager;
import app.core.LocationDetector;
import app.core.ModuleChecker;
import app.core.Provider2;
import app.core.ProviderUtils;
import app.core.WeatherUtils;

/**
 * Root component. Each provider is a SwitchingProvider chosen by id and wrapped by
 * ProviderUtils.wrap.
 */
final class ApplicationComponent extends ApplicationComponentBase{
    final ContextHolder applicationModule;
    private final WeatherUtils moduleHelper;
    private final ApplicationComponent self = this;
    Provider2<ModuleChecker> settingsProvider;
    Provider2<GooglePlacesClientManager> locationProvider;
    Provider2<LocationDetector> prefsProvider;

    ApplicationComponent(ContextHolder applicationModule, WeatherUtils moduleHelper) {

        this.moduleHelper = moduleHelper;
        this.applicationModule = applicationModule;

        // Ids 0, 1 and 2 must match the cases in SwitchingProvider.get; an unknown id fails only
        // when get is called, not here.
        this.settingsProvider =
                ProviderUtils.wrap(
                        new SwitchingProvider<ModuleChecker>(this, 0));

        this.locationProvider =
                ProviderUtils.wrap(
                        new SwitchingProvider<GooglePlacesClientManager>(this, 1));

        this.prefsProvider =
                ProviderUtils.wrap(
                        new SwitchingProvider<LocationDetector>(this, 2));
    }

    @Override
    public ActivityRetainedBuilder getActivityRetainedBuilder() {
        // Each call gives a new builder bound to this component.
        return new ActivityRetainedComponentBuilder(self);
    }

    @Override
    public void injectNothing() {

    }

    private static final class SwitchingProvider<T> implements Provider2<T> {
        private final ApplicationComponent applicationComponent;
        private final int id;

        SwitchingProvider(ApplicationComponent applicationComponent, int id) {
            this.applicationComponent = applicationComponent;
            this.id = id;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T get() {
            switch (id) {
                case 0: {
                    // All three cases build from the context unwrapped from applicationModule.
                    Context context = ContextUtils.unwrap(applicationComponent.applicationModule);
                    return (T) new DefaultModuleChecker(context);
                }
                case 1:
                    return (T)
                            new GooglePlacesClientManager(ContextUtils.unwrap(applicationComponent.applicationModule));

                case 2:
                    return (T)
                            new LocationDetector(ContextUtils.unwrap(applicationComponent.applicationModule));

                default:
                    // Reached only for an id other than 0, 1 or 2.
                    throw new AssertionError(id);
            }
        }
    }


}
