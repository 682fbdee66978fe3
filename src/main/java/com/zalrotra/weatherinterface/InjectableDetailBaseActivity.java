/*
 * Base activity that builds its dependency component lazily and injects the WeatherDetailActivity
 * subclass once a context is available. The constructor registers a DetailContextListener, whose
 * callback calls inject, which fetches the component through generatedComponent and hands it this
 * activity.
 */
package com.zalrotra.weatherinterface;

import androidx.lifecycle.ViewModelProvider;

import app.core.DetailsActivityInjector;
import app.core.ToolbarActivity;
import app.core.ViewModelFactoryEntry;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

abstract class InjectableDetailBaseActivity extends ToolbarActivity implements GeneratedComponentManager<Object> {

    private volatile ActivityComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    InjectableDetailBaseActivity() {
        // Registered in the constructor so the callback is in place before the activity receives
        // its context.
        addOnContextAvailableListener(new DetailContextListener(this));
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so ViewModels requested through this activity go through
        // ViewModelFactoryEntry.
        return ViewModelFactoryEntry.createFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking on a volatile field creates only one ActivityComponentManager
        // even if several threads call this at once.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    protected final void inject() {
        // The flag turns repeated context callbacks into no-ops. The cast requires the concrete
        // subclass to be WeatherDetailActivity, otherwise it throws ClassCastException.
        if (!injected) {
            injected = true;
            ((DetailsActivityInjector) generatedComponent()).injectWeatherDetailActivity((WeatherDetailActivity) this);
        }
    }
}
