/*
 * Adapts a stored owner to a Firebase ComponentFactory. Kind 0 passes the owner untyped to
 * Component.c. Any other kind casts the owner to CrashlyticsRegistrar, so the kind must match the
 * owner's type or create throws ClassCastException.
 */
package app.core;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.crashlytics.CrashlyticsRegistrar;

public final class ComponentFactoryImpl implements ComponentFactory {
    public final int kind;
    public final Object owner;

    public ComponentFactoryImpl(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        switch (kind) {
            case 0:
                return Component.c(owner, componentContainer);
            default:
                return CrashlyticsRegistrar.a((CrashlyticsRegistrar) owner, componentContainer);
        }
    }
}
