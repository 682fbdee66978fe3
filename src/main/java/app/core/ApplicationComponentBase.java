package app.core;

import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The application's root component, as Hilt's runtime sees it: each Hilt activity builds its
 * activity-retained component from here.
 */
public abstract class ApplicationComponentBase implements SingletonComponent, GeneratedComponent,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint {

    /** Injects the application, which has no injected fields. */
    public abstract void injectNothing();
}
