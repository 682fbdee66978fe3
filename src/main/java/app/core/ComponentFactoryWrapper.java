/*
 * Component factory whose kind, fixed at construction, picks the static method that builds the
 * component from the container: kind 0 calls DefaultUserAgentPublisher.a, and every other value
 * calls RemoteConfigRegistrar.a.
 */
package app.core;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;
import com.google.firebase.remoteconfig.RemoteConfigRegistrar;

public final class ComponentFactoryWrapper implements ComponentFactory {
    public final int kind;

    public ComponentFactoryWrapper(final int kind) {
        this.kind = kind;
    }

    @Override
    public final Object create(final ComponentContainer componentContainer) {
        switch (this.kind) {
            case 0:
                return DefaultUserAgentPublisher.a(componentContainer);
            default:
                return RemoteConfigRegistrar.a(componentContainer);

        }
    }
}
