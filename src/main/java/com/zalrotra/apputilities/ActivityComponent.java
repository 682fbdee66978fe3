/*
 * Activity-level component that holds the application and activity-retained components and uses
 * them to hand out view and view-model builders and to fill fields of particular activities. Each
 * inject method reads a provider on ApplicationComponent and passes the instance to a static
 * setter or assigns a field directly. Because those providers are DoubleCheck-wrapped, all
 * activities receive the same settings and location instances. getViewModelKeys names the view
 * models the factory may build, and provider and getViewModelComponentBuilder both make a
 * ViewModelComponentBuilder from the same two parent components.
 */
package com.zalrotra.apputilities;

import com.google.common.collect.ImmutableSet;
import com.zalrotra.digitalclockweather.skinning.weatherbackgrounds.WeatherBgActivityHelper;
import com.zalrotra.digitalclockweather.skinning.weatherbackgrounds.WeatherBgSelectionActivity;
import com.zalrotra.digitalclockweather.skinning.weathericons.WeatherIconsSettings;
import com.zalrotra.digitalclockweather.skinning.weathericons.WeatherIconsThemeSelectionActivity;
import com.zalrotra.digitalclockweather.ui.setup.InitialSetupViewModel;
import com.zalrotra.weatherinterface.ActivityFieldInjector;
import com.zalrotra.weatherinterface.WeatherDetailActivity;
import com.zalrotra.weatherinterface.WeatherForecastActivity;
import com.zalrotra.weatherinterface.WeatherForecastViewModel;
import com.zalrotra.weatherinterface.WeatherFutureForecastActivity;
import com.zalrotra.weatherinterface.autocomplete.AddLocationAutocompleteActivity;
import com.zalrotra.weatherinterface.minuteforecast.MinuteForecastViewModel;
import com.zalrotra.weatherinterface.trypremiumdialog.TryPremiumActivityViewModel;

import app.core.BaseActivity;
import app.core.RequestBuilderFactory;
import app.core.ViewModelFactoryEntry;

final class ActivityComponent extends BaseActivity {
    private final ApplicationComponent applicationComponent;
    private final ActivityRetainedComponent activityRetainedComponent;
    /**
     * Alias of this, handed to ViewComponentBuilder as the owning activity component.
     */
    private final ActivityComponent self = this;

    ActivityComponent(
            ApplicationComponent applicationComponent,
            ActivityRetainedComponent activityRetainedComponent) {
        this.applicationComponent = applicationComponent;
        this.activityRetainedComponent = activityRetainedComponent;
    }

    @Override
    public ViewModelFactoryEntry.ViewModelFactoryProvider provider() {
        // Pairs the key set with a new ViewModelComponentBuilder; each key needs a matching entry
        // in ViewModelComponent.getViewModelProviders.
        return RequestBuilderFactory.create(getViewModelKeys(),
                new ViewModelComponentBuilder(applicationComponent, activityRetainedComponent));
    }

    @Override
    public dagger.hilt.android.internal.builders.ViewComponentBuilder viewComponentBuilder() {
        // ViewComponentBuilder keeps only the application component; the other two arguments are
        // not stored.
        return new ViewComponentBuilder(applicationComponent, activityRetainedComponent, self);
    }

    @Override
    public ImmutableSet<String> getViewModelKeys() {
        // The view models that ViewModelComponent builds, by binary class name.
        return ImmutableSet.of(InitialSetupViewModel.class.getName(), MinuteForecastViewModel.class.getName(),
                TryPremiumActivityViewModel.class.getName(), WeatherForecastViewModel.class.getName());
    }

    @Override
    public app.core.ViewModelComponentBuilder getViewModelComponentBuilder() {
        // Each call returns a new builder; nothing is cached here.
        return new ViewModelComponentBuilder(applicationComponent, activityRetainedComponent);
    }

    /**
     * Activities with nothing to inject are routed here.
     */
    @Override
    public void injectNothing() {
    }

    @Override
    public void injectWeatherDetailActivity(WeatherDetailActivity weatherDetailActivity) {
        // The value comes from the application's settingsProvider, which DoubleCheck.provider makes
        // one shared instance.
        ActivityFieldInjector.setDetailData(weatherDetailActivity, this.applicationComponent.settingsProvider.get());
    }

    @Override
    public void injectWeatherForecastActivity(WeatherForecastActivity weatherDetailActivity) {
        // Same shared settings instance as the detail activity, passed through a different setter.
        ActivityFieldInjector.setForecastData(weatherDetailActivity, this.applicationComponent.settingsProvider.get());
    }

    @Override
    public void injectWeatherFutureForecastActivity(WeatherFutureForecastActivity weatherDetailActivity) {
        ActivityFieldInjector.setFutureForecastData(weatherDetailActivity, this.applicationComponent.settingsProvider.get());
    }

    /**
     * Writes the public field directly; ViewComponent.bind gives PlacesAutoCompleteTextView this
     * same GooglePlacesClientManager instance.
     */
    @Override
    public void bind(AddLocationAutocompleteActivity addLocationAutocompleteActivity) {
        addLocationAutocompleteActivity.placesClientManager = this.applicationComponent.locationProvider.get();
    }

    public void injectNothingElse() {
    }

    /**
     * Despite its name, this injects: it passes the shared settings instance to setActivityTheme.
     */
    @Override
    public void onBackgroundSelected(WeatherBgSelectionActivity weatherBgSelectionActivity) {
        WeatherBgActivityHelper.setActivityTheme(weatherBgSelectionActivity, this.applicationComponent.settingsProvider.get());
    }

    public void injectWeatherIconsThemeSelectionActivity(WeatherIconsThemeSelectionActivity weatherIconsThemeSelectionActivity) {
        WeatherIconsSettings.setThemeSettings(weatherIconsThemeSelectionActivity, this.applicationComponent.settingsProvider.get());
    }
}
