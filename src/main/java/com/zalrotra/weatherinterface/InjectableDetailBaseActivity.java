package com.zalrotra.weatherinterface;

import androidx.lifecycle.ViewModelProvider;

import app.core.ActivityComponentManager;
import app.core.ToolbarActivity;
import app.core.ValueProvider2;
import app.core.ViewModelFactoryEntry;
import app.core.WeatherDetailActivityInjector;

abstract class InjectableDetailBaseActivity extends ToolbarActivity implements ValueProvider2 {

    private volatile ActivityComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    InjectableDetailBaseActivity() {
        addOnContextAvailableListener(new DetailContextListener(this));
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return ViewModelFactoryEntry.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object get2() {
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
        if (!injected) {
            injected = true;
            ((WeatherDetailActivityInjector) get2()).injectWeatherDetailActivity((WeatherDetailActivity) this);
        }
    }
}
