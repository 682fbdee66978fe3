/*
 * Base activity that builds its dependency component lazily and injects the
 * WeatherForecastActivity subclass once a context is available. The constructor registers a
 * ForecastContextListener, whose callback calls inject, which obtains the component from get2 and
 * passes it this activity.
 */
package com.zalrotra.weatherinterface;

import androidx.lifecycle.ViewModelProvider;

import app.core.ActivityComponentManager;
import app.core.BaseForecastActivity;
import app.core.ValueProvider2;
import app.core.ViewModelFactoryEntry;
import app.core.WeatherForecastActivityInjector;

abstract class InjectableForecastBaseActivity extends BaseForecastActivity implements ValueProvider2 {

    private volatile ActivityComponentManager componentManager;

    private final Object componentLock = new Object();
    private boolean injected = false;

    InjectableForecastBaseActivity() {
        // Registered in the constructor so the callback is in place before the activity receives
        // its context.
        addOnContextAvailableListener(new ForecastContextListener(this));
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // ViewModels requested through this activity use the factory returned by
        // ViewModelFactoryEntry, built on the default one.
        return ViewModelFactoryEntry.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object get2() {
        // Double-checked locking on the volatile field creates at most one
        // ActivityComponentManager, even under concurrent calls.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager.get2();
    }

    protected final void inject() {
        // The flag runs injection once. The cast only works when the concrete subclass is
        // WeatherForecastActivity.
        if (!injected) {
            injected = true;
            ((WeatherForecastActivityInjector) get2()).injectWeatherForecastActivity((WeatherForecastActivity) this);
        }
    }
}
