/*
 * Builds the app's four view models on request: getViewModelProviders maps each view model's
 * binary class name to a SwitchingProvider whose id selects the constructor. These providers are
 * not DoubleCheck-wrapped, so every get builds a new view model. MinuteForecastViewModel also
 * receives a new MinuteForecastLoader made from the application context, plus the SavedStateHandle
 * this component was built with. WeatherForecastViewModel receives the application's single
 * LocationDetector.
 */
package com.zalrotra.apputilities;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.zalrotra.digitalclockweather.ui.setup.InitialSetupViewModel;
import com.zalrotra.weatherinterface.WeatherForecastViewModel;
import com.zalrotra.weatherinterface.minuteforecast.MinuteForecastViewModel;
import com.zalrotra.weatherinterface.trypremiumdialog.TryPremiumActivityViewModel;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import javax.inject.Provider;

import app.core.MinuteForecastLoader;
import app.core.ViewModelComponentBase;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;

final class ViewModelComponent extends ViewModelComponentBase {
    private final ApplicationComponent applicationComponent;
    /**
     * One handle per component, shared by every MinuteForecastViewModel it builds.
     */
    private final SavedStateHandle savedStateHandle;

    private Provider<InitialSetupViewModel> initialSetupViewModel;
    private Provider<MinuteForecastViewModel> minuteForecastViewModelProvider;
    private Provider<TryPremiumActivityViewModel> tryPremiumActivityViewModelProvider;
    private Provider<WeatherForecastViewModel> weatherForecastViewModelProvider;

    ViewModelComponent(
            ApplicationComponent applicationComponent,
            ActivityRetainedComponent activityRetainedComponent,
            SavedStateHandle savedStateHandleParam) {

        this.applicationComponent = applicationComponent;
        this.savedStateHandle = savedStateHandleParam;

        // Ids 0 to 3 must match the switch cases in SwitchingProvider.get; for example
        // WeatherForecastViewModel uses id 3, which reaches the case that passes
        // prefsProvider.get().
        this.initialSetupViewModel = new ViewModelComponent.SwitchingProvider<InitialSetupViewModel>(applicationComponent, this, 0);
        this.minuteForecastViewModelProvider = new ViewModelComponent.SwitchingProvider<MinuteForecastViewModel>(applicationComponent, this, 1);
        this.tryPremiumActivityViewModelProvider = new ViewModelComponent.SwitchingProvider<TryPremiumActivityViewModel>(applicationComponent, this, 2);
        this.weatherForecastViewModelProvider = new ViewModelComponent.SwitchingProvider<WeatherForecastViewModel>(applicationComponent, this, 3);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Map<String, Provider<ViewModel>> getViewModelProviders() {
        // Keyed by binary class name, the keys of ActivityComponent.getViewModelKeys.
        return ImmutableMap.of(InitialSetupViewModel.class.getName(), (Provider) initialSetupViewModel,
                MinuteForecastViewModel.class.getName(), (Provider) minuteForecastViewModelProvider,
                TryPremiumActivityViewModel.class.getName(), (Provider) tryPremiumActivityViewModelProvider,
                WeatherForecastViewModel.class.getName(), (Provider) weatherForecastViewModelProvider);
    }

    /**
     * Holds the component so that ids needing its private helpers, such as id 1, can call them.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
        private final ApplicationComponent applicationComponent;
        private final ViewModelComponent viewModelComponent;
        private final int id;

        SwitchingProvider(
                ApplicationComponent applicationComponent, ViewModelComponent viewModelComponent, int id) {
            this.applicationComponent = applicationComponent;
            this.viewModelComponent = viewModelComponent;
            this.id = id;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T get() {
            switch (id) {
                case 0: // com.zalrotra.digitalclockweather.ui.setup.InitialSetupViewModel
                    return (T) new InitialSetupViewModel();
                case 1: // com.zalrotra.weatherinterface.minuteforecast.MinuteForecastViewModel
                    return (T) new MinuteForecastViewModel(
                            viewModelComponent.getDataStoreHelper(),
                            viewModelComponent.getSavedStateHandle());
                case 2: // com.zalrotra.weatherinterface.trypremiumdialog.TryPremiumActivityViewModel
                    return (T) new TryPremiumActivityViewModel();
                case 3: // com.zalrotra.weatherinterface.WeatherForecastViewModel
                    return (T) new WeatherForecastViewModel(
                            applicationComponent.prefsProvider.get()
                    );
                default:
                    // Reached only by an id with no case.
                    throw new AssertionError(id);
            }
        }
    }

    private SavedStateHandle getSavedStateHandle() {
        return this.savedStateHandle;
    }

    /**
     * A new loader on every call; it is not cached.
     */
    private MinuteForecastLoader getDataStoreHelper() {
        return new MinuteForecastLoader(ApplicationContextModule_ProvideContextFactory.provideContext(applicationComponent.applicationModule));
    }


}
