/*
 * Collects the application context module and builds an ApplicationComponent; setApplicationModule
 * must be called before build.
 */
package com.zalrotra.apputilities;

import app.core.ApplicationComponentBase;
import app.core.WeatherRepository;
import app.core.WeatherUtils;
import dagger.hilt.android.internal.modules.ApplicationContextModule;

public final class ApplicationComponentBuilder {
    private WeatherUtils moduleHelper;

    private ApplicationContextModule applicationModule;

    ApplicationComponentBuilder() {
    }

    public void setApplicationModule(ApplicationContextModule applicationModule) {
        this.applicationModule = applicationModule;
    }

    public ApplicationComponentBase build() {
        // Fails when setApplicationModule was never called.
        WeatherRepository.requireFieldSet(ApplicationContextModule.class, this.applicationModule);
        // There is no setter for moduleHelper, so the first build creates a WeatherUtils and any
        // later build on this builder reuses it.
        if (this.moduleHelper == null) {
            this.moduleHelper = new WeatherUtils();
        }
        return new ApplicationComponent(applicationModule, moduleHelper);
    }
}
