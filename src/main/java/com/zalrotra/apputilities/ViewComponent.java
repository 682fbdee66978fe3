/*
 * View-level component that fills the placesClientManager field of a PlacesAutoCompleteTextView
 * with the application's single GooglePlacesClientManager, the same instance ActivityComponent
 * gives AddLocationAutocompleteActivity.
 */
package com.zalrotra.apputilities;

import com.zalrotra.weatherinterface.autocomplete.PlacesAutoCompleteTextView;

import app.core.ViewComponentBase;

final class ViewComponent extends ViewComponentBase {
    private final ApplicationComponent applicationComponent;

    ViewComponent(
            ApplicationComponent applicationComponent) {
        this.applicationComponent = applicationComponent;
    }

    @Override
    public void bind(PlacesAutoCompleteTextView autocompletebox) {
        autocompletebox.placesClientManager = this.applicationComponent.locationProvider.get();
    }
}
