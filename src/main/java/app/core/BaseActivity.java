/*
 * Abstract type that only gathers interfaces and declares no members of its own, so any concrete
 * subclass must supply what each listed interface requires, including the Hilt ActivityComponent
 * and GeneratedComponent markers.
 */
package app.core;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponent;

public abstract class BaseActivity implements WeatherBgSelectionListener,
        ForecastActivityInjector,
        ActivityBinder,
        TryPremiumComponent,
        ViewModelFactoryEntry.ViewModelComponent,
        MultiViewModelFactory.FactoryEntryPoint,
        FutureForecastInjector,
        ViewComponentManager.ViewComponentBuilderEntryPoint,
        DetailsActivityInjector,
        ActivityComponent,
        GeneratedComponent {
}
