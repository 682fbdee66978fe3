package app.core;

import dagger.hilt.android.internal.managers.ViewComponentManager;

/**
 * Gathers the injector and entry-point interfaces into one type. It declares no members of its
 * own.
 */
public abstract class BaseActivity implements WeatherBgSelectionListener,
        WidgetConfigInjector,
        ForecastActivityInjector,
        PreferencesActivityInjector,
        RadarActivityInjector,
        ActivityBinder,
        LocationsActivityInjector,
        TryPremiumComponent,
        AboutActivityInjector,
        ViewModelFactoryEntry.ViewModelComponent,
        FragmentComponentEntryPoint,
        ViewComponentManager.a,
        DetailsActivityInjector {
}
