package com.zalrotra.apputilities;

import com.zalrotra.digitalclockweather.skinning.weatherbackgrounds.WeatherBgActivityHelper;
import com.zalrotra.digitalclockweather.skinning.weatherbackgrounds.WeatherBgSelectionActivity;
import com.zalrotra.digitalclockweather.skinning.weathericons.WeatherIconsSettings;
import com.zalrotra.digitalclockweather.skinning.weathericons.WeatherIconsThemeSelectionActivity;
import com.zalrotra.weatherinterface.ActivityFieldInjector;
import com.zalrotra.weatherinterface.WeatherDetailActivity;
import com.zalrotra.weatherinterface.WeatherForecastActivity;
import com.zalrotra.weatherinterface.WeatherFutureForecastActivity;
import com.zalrotra.weatherinterface.autocomplete.AddLocationAutocompleteActivity;

import app.core.BaseActivity;
import app.core.RequestBuilderFactory;
import app.core.ViewBuilder;
import app.core.ViewModelBuilder;
import app.core.ViewModelFactories;

/**
 * Activity-level component. It hands out view and view-model builders bound to the same parents
 * and sets dependencies on specific activities.
 */
final class ActivityComponent extends BaseActivity {
    private final ApplicationComponent applicationComponent;
    private final ActivityRetainedComponent activityRetainedComponent;
    private final ActivityComponent self = this;

    ActivityComponent(
            ApplicationComponent applicationComponent,
            ActivityRetainedComponent activityRetainedComponent) {
        this.applicationComponent = applicationComponent;
        this.activityRetainedComponent = activityRetainedComponent;
    }

    @Override
    public ViewModelFactories.ViewModelFactoryProvider getHiltViewModelFactory() {
        // Each call makes a new ViewModelComponentBuilder.
        return RequestBuilderFactory.create(com.google.common.collect.f.k(),
                new ViewModelComponentBuilder(applicationComponent, activityRetainedComponent));
    }

    @Override
    public ViewBuilder getViewComponentBuilder() {
        // Passes this component as the third argument of the view builder.
        return new ViewComponentBuilder(applicationComponent, activityRetainedComponent, self);
    }

    @Override
    public com.google.common.collect.f getEmptyMap() {
        return com.google.common.collect.f.k();
    }

    @Override
    public ViewModelBuilder getViewModelComponentBuilder() {
        return new ViewModelComponentBuilder(applicationComponent, activityRetainedComponent);
    }

    @Override
    public void injectNothing() {
    }

    @Override
    public void injectWeatherDetailActivity(WeatherDetailActivity weatherDetailActivity) {
        // The value comes from the application's settingsProvider; whether that value is shared
        // depends on ProviderUtils.wrap.
        ActivityFieldInjector.injectDetailActivity(weatherDetailActivity, this.applicationComponent.settingsProvider.get());
    }

    @Override
    public void injectWeatherForecastActivity(WeatherForecastActivity weatherDetailActivity) {
        ActivityFieldInjector.injectForecastActivity(weatherDetailActivity, this.applicationComponent.settingsProvider.get());
    }

    @Override
    public void injectWeatherFutureForecastActivity(WeatherFutureForecastActivity weatherDetailActivity) {
        ActivityFieldInjector.injectFutureForecastActivity(weatherDetailActivity, this.applicationComponent.settingsProvider.get());
    }

    @Override
    public void bind(AddLocationAutocompleteActivity addLocationAutocompleteActivity) {
        // The field is assigned directly from another package, so placesClientManager has to stay
        // public.
        addLocationAutocompleteActivity.placesClientManager = this.applicationComponent.locationProvider.get();
    }

    @Override
    public void injectNothingElse() {
    }

    @Override
    public void onBackgroundSelected(WeatherBgSelectionActivity weatherBgSelectionActivity) {
        // Uses the same settingsProvider as the forecast activities.
        WeatherBgActivityHelper.setActivityTheme(weatherBgSelectionActivity, this.applicationComponent.settingsProvider.get());
    }

    @Override
    public void injectWeatherIconsThemeSelectionActivity(WeatherIconsThemeSelectionActivity weatherIconsThemeSelectionActivity) {
        WeatherIconsSettings.setThemeSettings(weatherIconsThemeSelectionActivity, this.applicationComponent.settingsProvider.get());
    }
}
