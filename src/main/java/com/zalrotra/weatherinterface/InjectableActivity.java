package com.zalrotra.weatherinterface;

import androidx.lifecycle.ViewModelProvider;

import app.core.FutureForecastInjector;
import app.core.ToolbarActivity;
import app.core.ViewModelFactoryEntry;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Base activity that creates its Hilt ActivityComponentManager on first use and injects itself
 * once its context is available. The constructor registers the listener, the listener calls
 * injectOnce, and injectOnce gets the component through generatedComponent.
 */
abstract class InjectableActivity extends ToolbarActivity implements GeneratedComponentManager<Object> {

    // Lock object for thread-safe initialization
    private final Object componentLock = new Object();

    // Holder responsible for creating and maintaining the component
    private volatile ActivityComponentManager componentManager;

    private boolean injected = false;

    InjectableActivity() {
        addOnContextAvailableListener(new ActivityContextListener(this));
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the volatile read skips the lock once the manager exists, and
        // the second check inside the lock stops two threads from each creating one.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return ViewModelFactoryEntry.createFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected final void injectOnce() {
        if (!injected) {
            injected = true;
            FutureForecastInjector entryPoint = (FutureForecastInjector) generatedComponent();
            // Because of this cast, only a WeatherFutureForecastActivity subclass can be injected
            // here; any other subclass throws ClassCastException when its context arrives.
            entryPoint.injectWeatherFutureForecastActivity((WeatherFutureForecastActivity) this);
        }
    }
}
