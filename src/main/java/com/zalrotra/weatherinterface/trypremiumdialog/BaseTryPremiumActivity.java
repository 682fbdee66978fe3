/*
 * Hilt base activity that lazily creates an ActivityComponentManager and runs injection once its
 * context is available, through a listener registered in the constructor.
 */
package com.zalrotra.weatherinterface.trypremiumdialog;

import androidx.lifecycle.ViewModelProvider;

import app.core.ToolbarActivity;
import app.core.TryPremiumComponent;
import app.core.ViewModelFactoryEntry;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class BaseTryPremiumActivity extends ToolbarActivity implements GeneratedComponentManager<Object> {

    private volatile ActivityComponentManager componentManager;
    private final Object lock = new Object();
    private boolean injected = false;

    BaseTryPremiumActivity() {
        addOnContextAvailableListener(new ActivityContextListener(this));
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the volatile field and the lock make concurrent first calls
        // share one manager.
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The default factory is passed through ViewModelFactoryEntry.createFactory along with
        // this activity.
        return ViewModelFactoryEntry.createFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected final void inject() {
        // The flag makes repeated context callbacks inject only once.
        if (!injected) {
            injected = true;
            TryPremiumComponent component = (TryPremiumComponent) generatedComponent();
            // This cast throws ClassCastException unless the instance is a TryPremiumActivity.
            TryPremiumActivity activity = (TryPremiumActivity) this;
            component.injectNothing();
        }
    }
}
