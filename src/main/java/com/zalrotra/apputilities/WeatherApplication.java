/*
 * Supplies Hilt's application-level component. The manager builds it the first time
 * generatedComponent is asked for, using a builder that is given this application as its context
 * module. onCreate asks for the component before super.onCreate, so it exists before any other
 * start-up code runs.
 */
package com.zalrotra.apputilities;

import android.app.Application;

import app.core.ApplicationComponentBase;
import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * The app's Application (the manifest's android:name): it builds the ApplicationComponent, from
 * which Hilt's runtime gives each injectable screen its activity-retained and activity components.
 */
public class WeatherApplication extends Application implements GeneratedComponentManagerHolder {
    /**
     * The lambda runs only when the component is first needed, so it may capture this application
     * before onCreate.
     */
    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(() -> {
        ApplicationComponentBuilder builder = new ApplicationComponentBuilder();
        builder.setApplicationModule(new ApplicationContextModule(this));
        return builder.build();
    });

    @Override
    public final ApplicationComponentManager componentManager() {
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager.generatedComponent();
    }

    @Override
    public void onCreate() {
        ((ApplicationComponentBase) generatedComponent()).injectNothing();
        super.onCreate();
    }
}
