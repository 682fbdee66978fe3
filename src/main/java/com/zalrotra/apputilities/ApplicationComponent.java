/*
 * Application-wide component whose constructor sets up three lazily built singletons: an
 * AssetPacksManager served as ModuleChecker, a GooglePlacesClientManager and a LocationDetector.
 * Each is made from the application context the first time its provider is read. Activity, view
 * and view-model components reach them through the package-visible provider fields, so every
 * consumer of one ApplicationComponent shares the same instances.
 */
package com.zalrotra.apputilities;

import android.content.Context;

import javax.inject.Provider;

import app.core.ApplicationComponentBase;
import app.core.AssetPacksManager;
import app.core.GooglePlacesClientManager;
import app.core.LocationDetector;
import app.core.ModuleChecker;
import app.core.WeatherUtils;
import dagger.internal.DoubleCheck;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;

/**
 * Root component. Each provider is a SwitchingProvider chosen by id and wrapped by
 * DoubleCheck.provider.
 */
final class ApplicationComponent extends ApplicationComponentBase{
    final ApplicationContextModule applicationModule;
    private final WeatherUtils moduleHelper;
    private final ApplicationComponent self = this;
    /**
     * Package-visible so child components can read these providers directly.
     */
    Provider<ModuleChecker> settingsProvider;
    Provider<GooglePlacesClientManager> locationProvider;
    Provider<LocationDetector> prefsProvider;

    ApplicationComponent(ApplicationContextModule applicationModule, WeatherUtils moduleHelper) {

        this.moduleHelper = moduleHelper;
        this.applicationModule = applicationModule;

        // Id 0 selects the AssetPacksManager case; each id here must match a case in
        // SwitchingProvider.get, or the first get throws AssertionError.
        this.settingsProvider =
                DoubleCheck.provider(
                        new SwitchingProvider<ModuleChecker>(this, 0));

        this.locationProvider =
                DoubleCheck.provider(
                        new SwitchingProvider<GooglePlacesClientManager>(this, 1));

        this.prefsProvider =
                DoubleCheck.provider(
                        new SwitchingProvider<LocationDetector>(this, 2));
    }

    @Override
    public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
        // Gives each retained component a reference to this component, its only parent.
        return new ActivityRetainedComponentBuilder(self);
    }

    @Override
    public void injectNothing() {

    }

    /**
     * One provider class serves all three bindings, with id choosing what to build; the unchecked
     * cast is right only while an id is paired with its matching type parameter.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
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
                    // DoubleCheck calls this at most once per provider, so the context is read
                    // once per binding.
                    Context context = ApplicationContextModule_ProvideContextFactory.provideContext(applicationComponent.applicationModule);
                    return (T) new AssetPacksManager(context);
                }
                case 1:
                    return (T)
                            new GooglePlacesClientManager(ApplicationContextModule_ProvideContextFactory.provideContext(applicationComponent.applicationModule));

                case 2:
                    return (T)
                            new LocationDetector(ApplicationContextModule_ProvideContextFactory.provideContext(applicationComponent.applicationModule));

                default:
                    // Reached only by an id with no case.
                    throw new AssertionError(id);
            }
        }
    }


}
